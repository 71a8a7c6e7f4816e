/*
 * Holds an access token and its secret, both required to be non-null, and derives a numeric user
 * id from the token text. Two equality views exist: equalsFields and hashFields compare only token
 * and secret, while equals and hashCode also require the exact same class and the same userId.
 */
package unnamed;

import java.io.Serializable;

public final class AccessToken implements Serializable
{
    public final String token;
    public final String tokenSecret;
    public long userId;

    /**
     * Takes the user id from the digits before the first dash. For example, "12345-abcd" gives
     * 12345, while a token with no dash or with a non-numeric prefix such as "abc-1" leaves it at
     * -1.
     */
    public AccessToken(final String s, final String s2) {
        if (s == null) {
            ThrowUtils.throwIllegalArgumentMessage("Token can't be null");
            // If the helper returns instead of throwing, throw null raises a NullPointerException,
            // so the object is never built with a null field.
            throw null;
        }
        if (s2 == null) {
            ThrowUtils.throwIllegalArgumentMessage("TokenSecret can't be null");
            throw null;
        }
        this.token = s;
        this.tokenSecret = s2;
        this.userId = -1L;
        // The user id is the numeric prefix of the token, before the first dash
        final int index = s.indexOf("-");
        if (index != -1) {
            final String substring = s.substring(0, index);
            try {
                this.userId = Long.parseLong(substring);
            }
            catch (NumberFormatException ex) {}
        }
    }

    public final boolean equalsFields(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccessToken)) {
            return false;
        }
        final AccessToken accessToken = (AccessToken)o;
        return this.token.equals(accessToken.token) && this.tokenSecret.equals(accessToken.tokenSecret);
    }

    public final int hashFields() {
        return 31 * this.token.hashCode() + this.tokenSecret.hashCode();
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (AccessToken.class != o.getClass()) {
            return false;
        }
        if (!this.equalsFields(o)) {
            return false;
        }
        final AccessToken accessToken = (AccessToken)o;
        return this.userId == accessToken.userId;
    }

    @Override
    public final int hashCode() {
        // 961 is 31 squared, and the long userId is folded to 32 bits by XORing its high half into
        // its low half.
        final int n = this.hashFields() * 961;
        return n + (int)(this.userId ^ this.userId >>> 32);
    }

    @Override
    public final String toString() {
        return "AccessToken{screenName='" + null + '\'' + ", userId=" + this.userId + '}';
    }
}
