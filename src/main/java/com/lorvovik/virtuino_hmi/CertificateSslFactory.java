/*
 * Builds TLS socket factories from PEM files read with Bouncy Castle: the mutual variant trusts
 * one CA certificate and presents one client certificate with its private key, while the
 * server-trust variant only trusts the CA. Each path is parsed by its own PEMParser, only the
 * first PEM object in a file is read, and it is converted to a JCA certificate or key. These go
 * into fresh in-memory KeyStores that back a TrustManagerFactory and, in the mutual case, a
 * KeyManagerFactory, which then initialise a TLSv1.2 SSLContext. Neither method throws: any
 * failure prints a stack trace and yields null.
 */
package com.lorvovik.virtuino_hmi;

import android.os.Build;

import java.io.FileReader;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;

public final class CertificateSslFactory {


    /**
     * Callers must check for null, since every exception in the body is swallowed, for example a
     * missing file, a PEM object of the wrong type or a null password. The password is read even
     * when the key file is unencrypted, because it also protects the in-memory key entry.
     */
    public static SSLSocketFactory createMutualTlsSocketFactory(
            String caCertPath,
            String clientCertPath,
            String privateKeyPath,
            String privateKeyPassword
    ) {
        try {
            // Registers Bouncy Castle so the "BC" provider name used below resolves;
            // Security.addProvider leaves the list unchanged when a provider of that name is
            // already installed, so repeated calls do not stack up entries.
            Security.addProvider(new BouncyCastleProvider());

            JcaX509CertificateConverter certificateConverter = null;
            // From Android P onward the converter uses the default JCA providers; on older
            // releases it is pinned to the "BC" provider registered above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                certificateConverter = new JcaX509CertificateConverter();
            } else {
                certificateConverter = new JcaX509CertificateConverter().setProvider("BC");
            }
            PEMParser caCertPemParser = new PEMParser(new FileReader(caCertPath));
            Object caCertObject;
            try {
                // Only the first PEM object is taken, so a bundle of several certificates
                // contributes just its first; the finally block closes the reader even if parsing
                // throws.
                caCertObject = caCertPemParser.readObject();
            } finally {
                caCertPemParser.close();
            }
            // The cast throws ClassCastException if the first object is a key or another
            // non-certificate block, which ends in a null return.
            X509Certificate caCert = certificateConverter.getCertificate((X509CertificateHolder) caCertObject);

            PEMParser clientCertPemParser = new PEMParser(new FileReader(clientCertPath));
            Object clientCertObject;
            try {
                clientCertObject = clientCertPemParser.readObject();
            } finally {
                clientCertPemParser.close();
            }
            X509Certificate clientCert = certificateConverter.getCertificate((X509CertificateHolder) clientCertObject);

            PEMParser privateKeyPemParser = new PEMParser(new FileReader(privateKeyPath));
            Object privateKeyObject;
            try {
                privateKeyObject = privateKeyPemParser.readObject();
            } finally {
                privateKeyPemParser.close();
            }
            // toCharArray on a null password throws here, so a password string is required even
            // for plain keys.
            PEMDecryptorProvider decryptor = new JcePEMDecryptorProviderBuilder().build(privateKeyPassword.toCharArray());

            JcaPEMKeyConverter keyConverter = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                keyConverter = new JcaPEMKeyConverter();
            } else {
                keyConverter = new JcaPEMKeyConverter().setProvider("BC");
            }
            // An encrypted PEM key pair is decrypted with the password first; anything else must
            // be a PEMKeyPair, and any other parsed type fails the cast and ends in a null return.
            KeyPair privateKeyPair = (privateKeyObject instanceof PEMEncryptedKeyPair)
                    ? keyConverter.getKeyPair(((PEMEncryptedKeyPair) privateKeyObject).decryptKeyPair(decryptor))
                    : keyConverter.getKeyPair((PEMKeyPair) privateKeyObject);

            // Create KeyStore
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store; without this call
            // setCertificateEntry throws because the store is uninitialised.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca-certificate", caCert);

            // Create TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting trust managers accept only chains that lead to this single CA entry,
            // not the platform's default roots.
            trustManagerFactory.init(trustStore);


            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("certificate", clientCert);
            // The key entry carries the client certificate as a one-element chain, so only the
            // leaf certificate is presented in the handshake.
            keyStore.setKeyEntry("private-key",
                    privateKeyPair.getPrivate(),
                    privateKeyPassword.toCharArray(),
                    new Certificate[]{clientCert});

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password must be passed here as was used for the key entry, or the factory
            // cannot recover the key and init fails.
            keyManagerFactory.init(keyStore, privateKeyPassword.toCharArray());


            // The null SecureRandom argument below makes init fall back to the default randomness
            // source.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so null signals any setup failure.
        return null;
    }

    /**
     * Same CA loading as the mutual variant, but without key managers the client has no
     * certificate to present; the factory only verifies the server against the CA, and any failure
     * again yields null.
     */
    public static SSLSocketFactory createServerTrustSocketFactory(String caCertPath) {
        try {
            Security.addProvider(new BouncyCastleProvider());

            JcaX509CertificateConverter certificateConverter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                certificateConverter = new JcaX509CertificateConverter();
            } else {
                certificateConverter = new JcaX509CertificateConverter().setProvider("BC");
            }
            PEMParser caCertPemParser = new PEMParser(new FileReader(caCertPath));
            Object caCertObject;
            try {
                caCertObject = caCertPemParser.readObject();
            } finally {
                caCertPemParser.close();
            }
            X509Certificate caCert = certificateConverter.getCertificate((X509CertificateHolder) caCertObject);



            // Create KeyStore
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca-certificate", caCert);
            // Create TrustManagerFactory 
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
