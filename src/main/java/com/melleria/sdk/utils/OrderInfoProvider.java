/*
 * Answers order lookups synchronously on the calling thread; the callback is always completed with
 * null, whatever the id, so cb must be non-null.
 */
package com.melleria.sdk.utils;

import com.melleria.sdk.bean.OrderInfoBean;
import com.melleria.sdk.framework.callback.OptCallBack;

/**
 * 按订单号查找 SDK 记录的订单
 */
public class OrderInfoProvider {
    private static final OrderInfoProvider INSTANCE = new OrderInfoProvider();

    public static OrderInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 订单由支付插件记录；这些源码中没有支付插件，所以没有记录的订单，cb 得到 null
     */
    public void fetchOrderInfoById(String orderId, OptCallBack<OrderInfoBean> cb) {
        cb.onComplete(null);
    }
}
