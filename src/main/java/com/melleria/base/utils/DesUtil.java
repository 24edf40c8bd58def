/*
 * Wraps the native string routines of MEncrypt in static helpers that never throw. Each method
 * passes its input straight to one native call. Any exception is logged through MLog.e and turned
 * into a null return. The one-argument methods take no key, the two-argument overloads forward
 * signkey, and decryptConfig is a separate keyless entry point for config text.
 */
package com.melleria.base.utils;

import com.melleria.encrypt.MEncrypt;
import com.melleria.sdk.log.MLog;

public class DesUtil {

    /**
     * 加密
     *
     * @param encodeString 加密字符串
     */
    public static String encrypt(String encodeString) {
        try {
            return MEncrypt.ADesDecodeNative(encodeString);
        } catch (Exception e) {
            // A failure shows up only as null, with the cause left in the log, so every caller
            // must check for null before using the string.
            MLog.e(e);

            return null;
        }
    }

    /**
     * 解密
     *
     * @param decodeString 解密字符串
     */
    public static String decrypt(String decodeString) {
        try {
            return MEncrypt.ADesDecodeNative(decodeString);
        } catch (Exception e) {
            MLog.e(e);

            return null;
        }
    }

    /**
     * 加密
     *
     * @param encodeString 加密字符串
     */
    public static String encrypt(String encodeString, String signkey) {
        try {
            return MEncrypt.CDesEncodeNative(encodeString, signkey);
        } catch (Exception e) {
            MLog.e(e);

            return null;
        }
    }

    /**
     * 解密
     *
     * @param decodeString 解密字符串
     */
    public static String decrypt(String decodeString, String signkey) {
        try {
            return MEncrypt.CDesDecodeNative(decodeString, signkey);
        } catch (Exception e) {
            MLog.e(e);

            return null;
        }
    }

    /**
     * 解密
     *
     * @param decodeString 解密字符串
     */
    public static String decryptConfig(String decodeString) {
        try {
            return MEncrypt.BDesEncodeNative(decodeString);
        } catch (Exception e) {
            MLog.e(e);

            return null;
        }
    }
}
