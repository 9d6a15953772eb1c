/*
 * Protects strings with an RSA key pair held in the Android keystore under one fixed alias.
 * encrypt creates the pair on first use through createKeys, encrypts the UTF-8 bytes with the
 * certificate's public key and returns Base64 text. decrypt reverses this with the private key but
 * never creates keys, so it gives null when none exist. Except for getKeyStore and the two raw
 * cipher helpers, failures are logged and reported as null or false rather than thrown.
 * decryptInBackground runs decrypt off the main thread and hands the result to a KeystoreListener.
 */
package com.taldavo.lwRvCam.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class LookitKeystore {

    /**
     * Receives the encrypted input together with its decrypted text, which is null when decryption
     * failed.
     */
    public interface KeystoreListener {
        void onKeyDecrypted(String encryptedValue, String decryptedValue);
    }

    private static class DecryptTask extends AsyncTask<String, Void, String> {

        public KeystoreListener listener;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes fields set in the one
         * visible in the other.
         */
        public String encryptedValue;

        DecryptTask(KeystoreListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(String... keystoreValue) {
            this.encryptedValue = keystoreValue[0];

            // Runs on the worker thread, and its result is passed to onPostExecute.
            return LookitKeystore.decrypt(this.encryptedValue);
        }

        @Override
        public void onPostExecute(String decrypted) {
            super.onPostExecute(decrypted);
            // Runs on the main thread; the listener must not be null.
            listener.onKeyDecrypted(this.encryptedValue, decrypted);
        }
    }

    public static KeyStore getKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded, with a null parameter, before any lookup; otherwise
        // its methods throw KeyStoreException.
        keyStore.load(null);
        return keyStore;
    }

    public static boolean containsKeyAlias(String alias) {
        try {
            KeyStore keyStore = getKeyStore();
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure reports false, the same as a missing alias.
        return false;
    }

    public static KeyStore.Entry createKeys(Context context) {
        KeyStore.Entry entry = null;
        try {
            KeyStore keyStore = getKeyStore();
            // Keys are generated only once; later calls return the existing entry.
            if (!keyStore.containsAlias("com.aldafen.lwRvCam")) {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                Calendar start = Calendar.getInstance(Locale.ENGLISH);
                Calendar end = Calendar.getInstance(Locale.ENGLISH);
                // The self-signed certificate is valid from now for one year.
                end.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context);
                builder.setAlias("com.aldafen.lwRvCam");
                builder.setSubject(new X500Principal("CN=Sample Name, O=Sample Org"));
                builder.setSerialNumber(BigInteger.ONE);
                builder.setStartDate(start.getTime());
                builder.setEndDate(end.getTime());
                KeyPairGeneratorSpec keyPairGeneratorSpec = builder.build();
                keyPairGenerator.initialize(keyPairGeneratorSpec);
                // generateKeyPair stores the pair under the alias as a side effect, so the
                // returned pair is not kept.
                keyPairGenerator.generateKeyPair();
            }

            // Android keystore entries have no password, so the protection parameter is null; on
            // any failure the method returns null.
            entry = keyStore.getEntry("com.aldafen.lwRvCam", null);
       } catch (Exception e) {
            e.printStackTrace();
        }

        return entry;
    }

    public static byte[] rsaEncrypt(PublicKey publicKey, byte[] secret)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS#1 v1.5 padding limits the input to the key's byte length minus 11, for example 245
        // bytes with a 2048-bit key; longer input throws IllegalBlockSizeException.
        Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return inputCipher.doFinal(secret);
    }

    public static byte[] rsaDecrypt(PrivateKey privateKey, byte[] secret)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, privateKey);
        return output.doFinal(secret);
    }

    public static String encrypt(Context context, String str) {
        String encrypted = null;

        KeyStore.Entry entry = createKeys(context);

        // If the entry could not be created or read, the method returns null.
        if (entry instanceof KeyStore.PrivateKeyEntry) {
            PublicKey publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();

            byte[] encryptedKeyBase64Encoded = null;
            try {
                encryptedKeyBase64Encoded = Base64.encode(rsaEncrypt(publicKey,
                        str.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                // A cipher failure, such as input too long for one RSA block, is logged and gives
                // null.
                e.printStackTrace();
            }
            if (encryptedKeyBase64Encoded != null) {
                encrypted = new String(encryptedKeyBase64Encoded);
            }
        }

        return encrypted;
    }

    public static String decrypt(String encryptedStr) {
        String decrypted = null;
        try {
            KeyStore keyStore = getKeyStore();
            // Looks up the existing entry only; without one the result is null.
            KeyStore.Entry entry = keyStore.getEntry("com.aldafen.lwRvCam", null);

            if (entry instanceof KeyStore.PrivateKeyEntry) {
                PrivateKey privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                // Reverses the Base64 produced by encrypt; non-Base64 input throws
                // IllegalArgumentException, which the outer catch turns into null.
                byte[] encryptedStrBytes = Base64.decode(encryptedStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

                byte[] decrypt;
                try {
                    decrypt = rsaDecrypt(privateKey, encryptedStrBytes);
                } catch (NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                    e.printStackTrace();
                    // Any cipher failure, such as a value encrypted under a key pair that has
                    // since been removed, returns null.
                    return null;
                }
                // Android's default charset is UTF-8, matching the bytes that encrypt used.
                decrypted = new String(decrypt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Removes the app's key pair from the keystore.
     *
     * */
    public static void removeKeys() {
        try {
            KeyStore keyStore = getKeyStore();
            // After deletion, values encrypted earlier can no longer be decrypted, and the next
            // encrypt creates a new pair.
            if (containsKeyAlias("com.aldafen.lwRvCam")) {
                keyStore.deleteEntry("com.aldafen.lwRvCam");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the value on a background thread and reports the result to the listener.
     *
     * */
    public static void decryptInBackground(final String encryptedValue, KeystoreListener listener) {
        // Each call uses a new task because an AsyncTask instance can run only once.
        new DecryptTask(listener).execute(encryptedValue);
    }
}
