/*
 * Static helpers that AES-CBC encrypt a string into Base64 text and decrypt Base64 text back into
 * a string, using UTF-8 on both sides. Each call builds a fresh Cipher from the fixed key and IV,
 * so calls share no cipher state. Failures are wrapped as unchecked exceptions:
 * IllegalStateException when encrypting and IllegalArgumentException when decrypting.
 */
package com.ralvibex.zyh.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数与返回内容的加解密（AES/CBC/PKCS5Padding，Base64 文本）
 */
public class AES {

    private static final String KEY = "Q6WOGB0XqnvIEqmJ";
    private static final String IV = "sXdjyPjUkHYfBmHt";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plain) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
            // PKCS5 padding rounds up to whole 16-byte blocks. For example, 5 input bytes give 16
            // cipher bytes and 24 Base64 characters.
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String b64) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE);
            // trim removes surrounding whitespace such as a trailing newline, which the strict
            // basic Base64 decoder would reject.
            byte[] out = cipher.doFinal(Base64.getDecoder().decode(b64.trim()));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Key and IV are each 16 UTF-8 bytes, which makes this AES-128 and gives the 16-byte IV
        // that CBC needs.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
