/*
 * Loads one public key when the class initializes, from the PKCS12 keystore resource datacert.p12
 * under the alias datakey. encrypt uses that key for RSA with PKCS#1 padding and returns the
 * result as Base64 text.
 */
package se.nornevan.software.trafficbuilder.controlled;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * Encrypts text with the public key of the bundled PKCS12 keystore.
 */
public class RsaEncryptor {

    private static final char[] keystorePassword = "KEYSTORE_PASSWORD".toCharArray();

    /**
     * Null when loading failed; the static block only prints the exception, and encrypt then
     * initializes its cipher with null.
     */
    private static final Key publicKey;

    static {
        Key key;
        try {
            key = loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
            key = null;
        }
        publicKey = key;
    }

    private static Key loadPublicKey() throws Exception {
        KeyStore keystore = KeyStore.getInstance("PKCS12");
        try (InputStream in = RsaEncryptor.class.getClassLoader().getResourceAsStream("datacert.p12")) {
            keystore.load(in, keystorePassword);
        }

        Certificate cert = keystore.getCertificate("datakey");
        return cert.getPublicKey();
    }

    /**
     * Encodes the text as UTF-8 bytes and encrypts them in one doFinal block, so the bytes must
     * fit one RSA block: the key size in bytes minus 11 for this padding.
     */
    public static String encrypt(String unencrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(unencrypted.getBytes("UTF8"));
        return Base64.encodeBase64String(encryptedBytes);
    }

}
