/*
 * Holds the customer-service switch ("1" on) and the helper email as strings, null until set.
 */
package com.melleria.config.entity;

public class CustomerServiceConfig {

    private String openSwitch;
    private String email;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public String getEmail() {
        return email;
    }
}
