/*
 * Builds an SSL socket factory for mutual TLS from three PEM files. A CA certificate is used to
 * verify the server, and a client certificate plus private key are presented to the server. Each
 * file is parsed with BouncyCastle. The CA goes into an in-memory trust store and the client pair
 * into an in-memory key store, and both feed a TLSv1.2 SSLContext. Any failure, such as a missing
 * file, a wrong PEM type or a wrong password, is printed and the method returns null, so callers
 * must check for null.
 */
package com.lorvovik.virtuino_hmi;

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

public class SslUtil {
    public static SSLSocketFactory getSocketFactory(final String caCrtFile, final String crtFile, final String keyFile,
                                                    final String password) {
        try {


            // Registers the provider under the name "BC" that the converters below ask for. Adding
            // it again on later calls has no effect once it is installed.
            Security.addProvider(new BouncyCastleProvider());

            // Load CA certificate
            JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider( "BC" );

            PEMParser reader = new PEMParser( new FileReader(caCrtFile) );
            X509CertificateHolder caCertHolder;
            try {
                // The cast takes the first PEM object in the file to be a certificate. Anything
                // else throws ClassCastException and leads to the null return.
                caCertHolder = (X509CertificateHolder) reader.readObject();
            } finally {
                reader.close();
            }
            X509Certificate caCert = converter.getCertificate( caCertHolder );

            // Load client certificate
            reader = new PEMParser( new FileReader(crtFile) );
            X509CertificateHolder certHolder;
            try {
                certHolder = (X509CertificateHolder) reader.readObject();
            } finally {
                reader.close();
            }
            X509Certificate cert = converter.getCertificate( certHolder );

            // Load client private key
            reader = new PEMParser( new FileReader(keyFile) );
            Object keyObject;
            try {
                keyObject = reader.readObject();
            } finally {
                reader.close();
            }

            // The password is used for three things: decrypting an encrypted PEM key, and serving
            // as both the entry password and the factory password for the client key store. Those
            // last two must match for KeyManagerFactory.init to unlock the key.
            PEMDecryptorProvider pemDecryptorProvider = new JcePEMDecryptorProviderBuilder().build (password.toCharArray());

            JcaPEMKeyConverter pemKeyConverter = new JcaPEMKeyConverter().setProvider( "BC" );

            KeyPair key;

            // An encrypted key pair is decrypted with the password. Any other object is cast to
            // PEMKeyPair directly, so a file holding some other PEM object ends in
            // ClassCastException and null.
            if (keyObject instanceof PEMEncryptedKeyPair) {
                key = pemKeyConverter.getKeyPair( ((PEMEncryptedKeyPair)keyObject).decryptKeyPair( pemDecryptorProvider) );
            } else {
                key = pemKeyConverter.getKeyPair( (PEMKeyPair)keyObject );
            }
            // CA certificate is used to authenticate server
            KeyStore caKeyStore = KeyStore.getInstance( KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store in memory instead of reading one.
            caKeyStore.load( null, null);
            caKeyStore.setCertificateEntry( "ca-certificate",caCert );

            TrustManagerFactory tmf = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm());
            tmf.init( caKeyStore );

            // client key and certificates are sent to server so it can authenticate us
            KeyStore clientKeyStore = KeyStore.getInstance( KeyStore.getDefaultType());
            clientKeyStore.load( null, null);
            clientKeyStore.setCertificateEntry("certificate",cert);
            clientKeyStore.setKeyEntry("private-key",key.getPrivate(), password.toCharArray(),new java.security.cert.Certificate[]{cert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm());
            kmf.init( clientKeyStore, password.toCharArray());



            SSLContext context = SSLContext.getInstance( "TLSv1.2" );
            // A null random source makes the context use its default SecureRandom.
            context.init( kmf.getKeyManagers(),tmf.getTrustManagers(), null);


            return context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
