/*
 * Holds the string switch values that config entities compare against: "1" means on and "0" means
 * off.
 */
package com.melleria.config.constant;

public class ConfigConstants {
    public final static String CONFIG_CLOSE = "0";
    public final static String CONFIG_OPEN = "1";
}
