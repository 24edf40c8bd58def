package com.melleria.sdk.bean;

/**
 * 设备信息；SdkConfigManager 只保存它
 */
public class DeviceInfoBean {
}
