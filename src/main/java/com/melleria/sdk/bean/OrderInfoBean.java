/*
 * Read-only order holder; with no setters, its string fields are set only reflectively or remain
 * null.
 */
package com.melleria.sdk.bean;

/**
 * SDK 记录的订单：价格（分）、币种与支付渠道
 */
public class OrderInfoBean {

    private String price;
    private String currency;
    private String payChannel;

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPayChannel() {
        return payChannel;
    }
}
