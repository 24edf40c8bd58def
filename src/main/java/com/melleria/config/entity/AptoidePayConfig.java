/*
 * A config section that IConfig names; no built code reads its values yet.
 */
package com.melleria.config.entity;

public class AptoidePayConfig {
}
