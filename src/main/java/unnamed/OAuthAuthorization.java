/*
 * Holds OAuth consumer keys and an optional access token, taken from an AuthConfiguration. equals
 * and hashCode are based on the key, the secret and the token, and toString masks the secret. The
 * constructor also replaces a static HTTP transport that all instances share, so the most recently
 * built instance decides which transport is used.
 */
package unnamed;

import java.io.Serializable;
import java.util.Random;

public final class OAuthAuthorization implements Serializable, SerializableMarker, OAuthKeyHolder {

    public String consumerKey = "";
    public String consumerSecret;
    // for OAuth
    public AccessToken oauthToken = null;

    /**
     * This is static, so each new instance overwrites the transport for every other instance.
     */
    public static transient HttpTransport httpClient;

    public final AuthConfiguration conf;

    static {
        LoggingSupport.INSTANCE.getClass();
        new Random();
    }

    public OAuthAuthorization(AuthConfiguration conf) {
        this.conf = conf;
        httpClient = HttpTransports.create(conf.getSecurity());

        // The client id becomes the consumer key and the path becomes the consumer secret.
        setOAuthKeys(conf.getClientId(), conf.getPath());

        // A token is built only when both the token and the server URL are present; otherwise
        // oauthToken stays null.
        if ((conf.getToken() != null) && conf.getServerUrl() != null) {
            oauthToken = new AccessToken(conf.getToken(), conf.getServerUrl());
        }
    }

    @Override
    public final void setOAuthKeys(String consumerKey, String consumerSecret) {
        // Null keys become empty strings, which lets equals and hashCode call consumerKey methods
        // without a null check.
        this.consumerKey = consumerKey == null ? "" : consumerKey;
        this.consumerSecret = consumerSecret == null ? "" : consumerSecret;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OAuthKeyHolder) {
                OAuthAuthorization other = (OAuthAuthorization) o;
                return (consumerKey.equals(other.consumerKey) && (consumerSecret != null ? consumerSecret.equals(other.consumerSecret) : other.consumerSecret == null)) && (oauthToken != null ? oauthToken.equals(other.oauthToken) : other.oauthToken == null);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // This combines the key, secret and token with the multiplier 31, counting a null as 0:
        // ((key*31) + secret)*31 + token. It uses the same fields that equals compares.
        int hash = consumerKey.hashCode() * 31;
        String it = consumerSecret;
        hash = (hash + (it != null ? it.hashCode() : 0)) * 31;
        AccessToken it2 = oauthToken;
        return hash + (it2 != null ? it2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The secret is never printed; a fixed mask appears in its place, while the key and token
        // are shown as they are.
        StringBuilder sb = (new StringBuilder("OAuthAuthorization{consumerKey='")).append(consumerKey).append('\'').append(", consumerSecret='******************************************', oauthToken=");
        AccessToken token = oauthToken;
        sb.append(token).append('}');

        return sb.toString();
    }

    @Override
    public final void clear() {
        throw null;
    }
}
