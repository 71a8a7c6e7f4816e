/*
 * Static helpers for Bouncy Castle provider setup and for throwing its errors.
 */
package unnamed;

import java.security.spec.InvalidParameterSpecException;

import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class ProviderHelper {
    /**
     * Appends suffix to buffer, which changes the caller's buffer, registers the result under key
     * on the provider, and returns a new buffer starting with next, so one algorithm name can
     * chain into the next.
     */
    public static StringBuffer appendAlgorithm(String suffix, String key, String next, StringBuffer buffer, ConfigurableProvider configurableProvider) {
        buffer.append(suffix);
        configurableProvider.addAlgorithm(key, buffer.toString());
        return new StringBuffer().append(next);
    }

    public static void throwInvalidParameter(String message) throws InvalidParameterSpecException {
        throw new InvalidParameterSpecException(message);
    }

    public static void throwOutputLength(String message) {
        throw new OutputLengthException(message);
    }
}
