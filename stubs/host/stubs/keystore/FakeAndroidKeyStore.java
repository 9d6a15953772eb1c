/*
 * Stand-in for the device's "AndroidKeyStore" JCA provider (a host service Robolectric lacks).
 * It serves what utils/LookitKeystore calls: KeyStore.getInstance("AndroidKeyStore") with
 * load/containsAlias/getEntry/deleteEntry, and KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
 * initialized with an android.security.KeyPairGeneratorSpec. The RSA pair is made by the JDK and kept
 * in memory under the spec's alias; its public key sits in a minimal self-signed certificate.
 * install() registers it (the start and the tests call it where the device would have it).
 */
package stubs.keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * On a device the provider is there from process start and its keys survive restarts; here it
 * exists only after install() and keeps its entries in this object's memory, so a replaced
 * provider takes its keys with it.
 */
public class FakeAndroidKeyStore extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** alias -> entry; one store per provider, as the device keeps one per app. */
    final Map<String, KeyStore.PrivateKeyEntry> entries =
            Collections.synchronizedMap(new LinkedHashMap<String, KeyStore.PrivateKeyEntry>());
    final Map<String, Date> created = Collections.synchronizedMap(new LinkedHashMap<String, Date>());

    public FakeAndroidKeyStore() {
        super(NAME, 1.0, "in-memory stand-in for the Android keystore");
        final FakeAndroidKeyStore provider = this;
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) {
                return new Store(provider);
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) {
                return new Generator(provider);
            }
        });
    }

    /**
     * Registers the provider, replacing one left by another class loader (another Robolectric
     * sandbox), whose spec class would not match this one.
     */
    public static synchronized FakeAndroidKeyStore install() {
        Provider current = Security.getProvider(NAME);
        if (current instanceof FakeAndroidKeyStore) {
            return (FakeAndroidKeyStore) current;
        }
        if (current != null) {
            Security.removeProvider(NAME);
        }
        FakeAndroidKeyStore provider = new FakeAndroidKeyStore();
        Security.addProvider(provider);
        return provider;
    }

    /** The public key in the smallest certificate KeyStore.PrivateKeyEntry accepts. */
    public static class MinimalCertificate extends Certificate {
        final PublicKey publicKey;
        final X500Principal subject;
        final BigInteger serial;
        final Date notBefore;
        final Date notAfter;

        MinimalCertificate(PublicKey publicKey, X500Principal subject, BigInteger serial,
                           Date notBefore, Date notAfter) {
            super("X.509");
            this.publicKey = publicKey;
            this.subject = subject;
            this.serial = serial;
            this.notBefore = notBefore;
            this.notAfter = notAfter;
        }

        @Override
        public byte[] getEncoded() {
            // The device's keystore certificate encodes as a DER X.509 certificate; this gives
            // only the public key's encoding, which CertificateFactory cannot parse as a
            // certificate.
            return publicKey.getEncoded();
        }

        /** Self-signed: only its own key verifies it. */
        @Override
        public void verify(PublicKey key) throws SignatureException {
            // Checks key equality only, where an X.509 certificate checks its signature over the
            // certificate's contents.
            if (!publicKey.equals(key)) {
                throw new SignatureException("certificate not signed by this key");
            }
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            verify(key);
        }

        @Override
        public String toString() {
            return "MinimalCertificate[" + subject + ", serial " + serial + ", " + notBefore + " - " + notAfter + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    public static class Store extends KeyStoreSpi {
        final FakeAndroidKeyStore provider;

        Store(FakeAndroidKeyStore provider) {
            this.provider = provider;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The JDK private key returned here gives its PKCS#8 bytes from getEncoded, while a
            // device keystore private key gives null.
            KeyStore.PrivateKeyEntry entry = provider.entries.get(alias);
            return entry == null ? null : entry.getPrivateKey();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry entry = provider.entries.get(alias);
            return entry == null ? null : entry.getCertificateChain();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry entry = provider.entries.get(alias);
            return entry == null ? null : entry.getCertificate();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return provider.created.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("only private keys with a certificate are kept");
            }
            provider.entries.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
            provider.created.put(alias, new Date());
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not kept");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // The device's keystore keeps a trusted certificate here and reports it as a
            // certificate entry; this stub throws, and engineIsCertificateEntry always gives
            // false.
            throw new KeyStoreException("certificate entries are not kept");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            provider.entries.remove(alias);
            provider.created.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (provider.entries) {
                return Collections.enumeration(new java.util.ArrayList<>(provider.entries.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return provider.entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return provider.entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return provider.entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (provider.entries) {
                for (Map.Entry<String, KeyStore.PrivateKeyEntry> e : provider.entries.entrySet()) {
                    if (e.getValue().getCertificate().equals(cert)) {
                        return e.getKey();
                    }
                }
            }
            return null;
        }

        /** As on the device, entries need no password: getEntry(alias, null) gives the pair. */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            return provider.entries.get(alias);
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the Android keystore is not written to a stream");
        }

        /** The device's keystore is loaded with no stream; there is nothing to read. */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("the Android keystore is loaded with null");
            }
        }
    }

    public static class Generator extends KeyPairGeneratorSpi {
        final FakeAndroidKeyStore provider;
        KeyPairGeneratorSpec spec;
        int keySize = 2048;
        SecureRandom random;

        Generator(FakeAndroidKeyStore provider) {
            this.provider = provider;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // The device's generator throws IllegalArgumentException for a bare key size; this one
            // keeps the size, yet generateKeyPair still fails without a spec.
            this.keySize = keysize;
            this.random = random;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            // The device's generator also takes a KeyGenParameterSpec; here only the older
            // KeyPairGeneratorSpec is accepted.
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyPairGeneratorSpec is needed");
            }
            this.spec = (KeyPairGeneratorSpec) params;
            if (spec.getKeySize() > 0) {
                this.keySize = spec.getKeySize();
            }
            this.random = random;
        }

        /** Makes the pair and stores it under the spec's alias, as the device does. */
        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("initialize with a KeyPairGeneratorSpec first");
            }
            KeyPair pair;
            try {
                KeyPairGenerator jdk = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                if (random != null) {
                    jdk.initialize(keySize, random);
                } else {
                    jdk.initialize(keySize);
                }
                pair = jdk.generateKeyPair();
            } catch (NoSuchAlgorithmException | java.security.NoSuchProviderException e) {
                throw new IllegalStateException(e);
            }
            Certificate cert = new MinimalCertificate(pair.getPublic(), spec.getSubjectDN(),
                    spec.getSerialNumber(), spec.getStartDate(), spec.getEndDate());
            provider.entries.put(spec.getKeystoreAlias(),
                    new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{cert}));
            provider.created.put(spec.getKeystoreAlias(), new Date());
            return pair;
        }
    }

    /** Runs by itself: registers the provider and opens its store, as LookitKeystore.getKeyStore does. */
    public static void main(String[] args) throws Exception {
        install();
        KeyStore ks = KeyStore.getInstance(NAME);
        ks.load(null);
        System.out.println(NAME + " installed; aliases: " + ks.size());
    }
}
