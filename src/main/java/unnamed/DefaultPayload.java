/*
 * Payload whose byte form comes from the base builder, called with null.
 */
package unnamed;

public final class DefaultPayload extends PayloadBase {
    public DefaultPayload(PayloadConfig settings) {
        super(settings);
    }

    @Override
    public final byte[] getBytes() {
        return buildBytes(null);
    }
}
