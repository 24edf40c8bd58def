/*
 * Encrypts text to Base64 and back with AES-GCM. encrypt draws a fresh 12-byte IV on each call and
 * outputs the IV followed by the ciphertext and its 16-byte tag; decrypt splits the same layout,
 * so both sides must share this framing and the key resource.
 */
package com.melleria.base.utils;

import android.util.Base64;

import com.melleria.sdk.framework.BaseFramework;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 请求与应答数据的 AES 加解密：AES/GCM，随机 IV 放在密文前，整体为 Base64 文本；密钥取自字符串资源 melleria_aes_key
 */
public class AesUtil {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            // Example: 5 UTF-8 bytes give 21 encrypted bytes (5 plus the 16-byte tag), 33 with the
            // IV, and 44 Base64 characters.
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    public static String decrypt(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.NO_WRAP);
            // The first 12 bytes are the IV and the rest is ciphertext plus tag; a changed byte
            // fails the tag check and, like bad Base64, ends up as IllegalStateException.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        String key = ResUtil.getString(BaseFramework.getInstance().getHostContext(), "melleria_aes_key");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes are used directly, so their length must be 16, 24 or 32 for AES;
        // the resource is read again on every call.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
