/*
 * Response holder without setters, so its three fields stay null unless filled reflectively, as a
 * JSON parser does.
 */
package com.melleria.sdk.bean;

/**
 * 账号服务的应答：status 为 "0" 时成功，数据在 encryptedData 中（AES）
 */
public class BaseResponseBean {

    private String status;
    private String message;
    private String encryptedData;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEncryptedData() {
        return encryptedData;
    }
}
