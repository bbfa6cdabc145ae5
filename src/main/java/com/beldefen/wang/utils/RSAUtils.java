/*
 * Loads the RSA public key from the PEM stream on every call, runs the data through
 * RSA/ECB/PKCS1Padding in consecutive blocks and joins the outputs. Encryption takes UTF-8 text
 * and returns NO_WRAP Base64; decryption takes Base64 and returns UTF-8 text. Both close the given
 * stream.
 */
package com.beldefen.wang.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (assets/public_key.pem): the app encrypts what it sends, and
 * decrypts what the server encrypted with its private key. Long texts go in key-sized blocks.
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encryptData1(InputStream pemPublicKey, String plain) throws IOException {
        try {
            RSAPublicKey key = loadPublicKey(pemPublicKey);
            byte[] data = plain.getBytes("UTF-8");
            // PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key (256 bytes) encrypts
            // at most 245 plain bytes at a time; 600 bytes go as 245, 245 and 110, giving three
            // 256-byte blocks, 768 bytes in all.
            int block = key.getModulus().bitLength() / 8 - 11;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(doBlocks(cipher, data, block), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Key, cipher and padding errors reach callers as IOException, so they handle one
            // checked type.
            throw new IOException(e);
        }
    }

    public static String decryptByPublicKey(String cipherText, InputStream pemPublicKey) throws Exception {
        RSAPublicKey key = loadPublicKey(pemPublicKey);
        byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Each cipher block is exactly the modulus length, so 768 decoded bytes from a 2048-bit
        // key split into three 256-byte blocks.
        return new String(doBlocks(cipher, data, key.getModulus().bitLength() / 8), "UTF-8");
    }

    private static byte[] doBlocks(Cipher cipher, byte[] data, int block) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input runs no block and gives an empty array; the last block is shorter when the
        // length is not a multiple of block.
        for (int offset = 0; offset < data.length; offset += block) {
            byte[] part = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static RSAPublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            SetHeadUtil.copyStream(in, out);
        } finally {
            in.close();
        }
        // Drops the dash-framed BEGIN and END lines and all whitespace, leaving the Base64 of the
        // X.509 key.
        String pem = out.toString("UTF-8").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
    }
}
