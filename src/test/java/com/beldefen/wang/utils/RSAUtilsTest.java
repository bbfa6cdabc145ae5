/*
 * Checks RSA round trips, under Robolectric, between the app's public_key.pem asset and a PKCS#8
 * private key read from disk. One test encrypts with RSAUtils.encryptData1 and decrypts each block
 * with the private key. The other encrypts with the private key and expects
 * RSAUtils.decryptByPublicKey to give the text back.
 */
package com.beldefen.wang.utils;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The shipped public key against the stand-in server's private half.
 */
@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    private static PrivateKey privateKey() throws Exception {
        // Strips the PEM armour lines and all whitespace, leaving only the Base64 body that
        // PKCS8EncodedKeySpec decodes.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/private_key.pem")), "UTF-8")
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
    }

    private static InputStream publicKey() throws Exception {
        return RuntimeEnvironment.getApplication().getAssets().open("public_key.pem");
    }

    @Test
    public void whatTheAppEncryptsOnlyThePrivateKeyOpens() throws Exception {
        // longer than one RSA block, as a token is
        String plain = "a-token-that-is-longer-than-one-block-" + new String(new char[120]).replace('\0', 'x');
        String sent = RSAUtils.encryptData1(publicKey(), plain);
        assertNotEquals(plain, sent);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        byte[] data = Base64.decode(sent, Base64.DEFAULT);
        StringBuilder opened = new StringBuilder();
        // Takes 128-byte steps because each ciphertext block of a 1024-bit key is 128 bytes,
        // whatever the plain chunk held.
        for (int i = 0; i < data.length; i += 128) {
            opened.append(new String(cipher.doFinal(data, i, 128), "UTF-8"));
        }
        assertEquals(plain, opened.toString());
    }

    @Test
    public void whatTheServerSignsThePublicKeyOpens() throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // With the private key, the cipher pads in the signature style, which is the form the
        // public key can open.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey());
        String token = Base64.encodeToString(cipher.doFinal("token-42".getBytes("UTF-8")), Base64.NO_WRAP);
        assertEquals("token-42", RSAUtils.decryptByPublicKey(token, publicKey()));
    }
}
