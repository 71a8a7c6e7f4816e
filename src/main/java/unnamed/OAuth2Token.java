/*
 * Serializable pair of a token type and an access token whose equality and hash both use both
 * fields.
 */
package unnamed;

import java.io.Serializable;

public final class OAuth2Token implements Serializable {
    public String tokenType;
    public String accessToken;

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof OAuth2Token))
            return false;
        OAuth2Token that = (OAuth2Token) obj;
        // Only this instance's fields are dereferenced, so they must be set before comparing; a
        // null field on the other side simply fails to match.
        return this.tokenType.equals(that.tokenType) && this.accessToken.equals(that.accessToken);
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the type's hash plus the token's hash, which is consistent with
        // equals.
        int result = tokenType.hashCode();
        result = 31 * result + accessToken.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "OAuth2Token{" +
                "tokenType='" + tokenType + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
