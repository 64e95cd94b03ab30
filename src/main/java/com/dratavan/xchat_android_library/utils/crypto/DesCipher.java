/*
 * Encrypts and decrypts strings with DES in ECB mode under a fixed built-in key, carrying the
 * ciphertext as Base64 text without line breaks. Both directions get a fresh Cipher from cipher,
 * so calls share no cipher state, and both turn any exception into a null result.
 */
package com.dratavan.xchat_android_library.utils.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 与服务端约定的DES（ECB/PKCS5Padding）加解密，密文为Base64文本。
 */
public class DesCipher {
    private static final String KEY = "xchat_pw";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** 失败时为null */
    public static String encrypt(String text) {
        try {
            // The UTF-8 bytes are padded with PKCS5 to whole 8-byte DES blocks, so a 5-byte text
            // encrypts to 8 bytes and an 8-byte text to 16.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** 不是本密钥的密文时为null */
    public static String decrypt(String cipherText) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(UTF_8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }
}
