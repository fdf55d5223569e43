/*
 * Encrypts a string under a password into Base64 AES text and decrypts it back. The password is
 * hashed with SHA-256 into the key. The UTF-8 bytes go through AES in CBC mode with PKCS7 padding,
 * and the ciphertext is Base64-encoded without line breaks; decrypt undoes these steps in reverse
 * order. Both string methods use the same fixed IV, so output from encrypt decrypts only with the
 * same password. The byte-level methods take any key and IV, build a new Cipher on each call and
 * share no state.
 */
package com.sysadex.sevennujoom.android.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密简易助手，用来加解密字符串，并且固定使用AES加密
 */
public final class CryptoUtil {

    private static final String UTF8_CHARSET = "UTF-8";
    /**
     * With 16-byte AES blocks, PKCS7 padding rounds the output up to the next multiple of 16 and
     * always adds at least one byte: 5 plain bytes give 16 cipher bytes, and 16 plain bytes give
     * 32.
     */
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final String SHA256_ALGORITHM = "SHA-256";
    /**
     * Its 16 bytes match the AES block size, which CBC requires of an IV. encrypt and decrypt both
     * pass this same array, so their pairing depends on it staying unchanged.
     */
    private static final byte[] ZERO_IV = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * The same password always yields the same 32-byte SHA-256 digest, so the key is AES-256 and
     * can be rebuilt for decryption without storing it.
     */
    private static SecretKeySpec deriveKey(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance(SHA256_ALGORITHM);
        byte[] bytes = password.getBytes(UTF8_CHARSET);
        digest.update(bytes, 0, bytes.length);

        byte[] key = digest.digest();
        return new SecretKeySpec(key, "AES");
    }

    /**
     * 使用password作为密钥加密字符串
     *
     * @param password
     * @param message
     * @return 字符串输出为Base64字符串
     */
    public static String encrypt(String password, String message) throws GeneralSecurityException {
        try {
            // The string is encoded as UTF-8 before encryption, and decrypt decodes as UTF-8, so
            // non-ASCII text survives the round trip.
            return Base64.encodeToString(encryptBytes(deriveKey(password), ZERO_IV, message.getBytes(UTF8_CHARSET)), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Wrapping the encoding error lets callers catch only GeneralSecurityException.
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * 使用keySpec加密字节数据
     *
     * @param keySpec
     * @param iv
     * @param plainBytes
     * @throws GeneralSecurityException
     */
    public static byte[] encryptBytes(SecretKeySpec keySpec, byte[] iv, byte[] plainBytes) throws GeneralSecurityException {
        // A Cipher is created per call and never kept in a field, so concurrent callers do not
        // share cipher state.
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));

        return cipher.doFinal(plainBytes);
    }

    /**
     * 使用password字符串作为密钥解密字符串
     *
     * @param password
     * @param encrypted
     * @throws GeneralSecurityException
     */
    public static String decrypt(String password, String encrypted) throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            // Decoding uses the same NO_WRAP flag as encrypt. Input that is not valid Base64 makes
            // android.util.Base64 throw IllegalArgumentException, which is not wrapped here.
            byte[] binaryData = Base64.decode(encrypted, Base64.NO_WRAP);
            // A wrong password or damaged text normally fails the padding check in doFinal and
            // surfaces as a GeneralSecurityException subtype.
            byte[] data = decryptBytes(key, ZERO_IV, binaryData);

            return new String(data, UTF8_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * 使用keySpec解密字节数据
     *
     * @param keySpec
     * @param iv
     * @param encryptedBytes
     * @throws GeneralSecurityException
     */
    public static byte[] decryptBytes(SecretKeySpec keySpec, byte[] iv, byte[] encryptedBytes) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

        return cipher.doFinal(encryptedBytes);
    }
}
