/*
 * Both public methods build their cipher through cipher(), so the key and IV bytes are formed the
 * same way on each side. Mind the argument order: decrypt takes the data before the IV, while
 * encrypt takes the IV before the plain text.
 */
package com.sp.sdk.utils;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a text key and a text IV (their UTF-8 bytes, 16 each). The cipher text
 * travels as Base64. Both methods return null when the cipher fails.
 */
public class AESEncryptor {

    public static String encrypt(String key, String iv, String plain) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            // A null key, iv or plain throws inside the try, so the result is null rather than an
            // exception.
            byte[] encrypted = cipher.doFinal(plain.getBytes("utf-8"));
            return new String(Base64.encodeBase64(encrypted), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String key, String data, String iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            // Base64 is undone before the cipher runs; a wrong key, IV or padding throws and
            // yields null.
            byte[] original = cipher.doFinal(Base64.decodeBase64(data.getBytes("utf-8")));
            return new String(original, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // The key's UTF-8 length selects the AES variant (16 bytes give AES-128); a key or IV of
        // an unusable length makes init throw.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("utf-8"));
        // A new Cipher per call, so the methods share no state between calls or threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
