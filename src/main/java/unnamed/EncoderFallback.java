/*
 * Always throws: EncodingFailedException naming the first argument's class, or
 * NullPointerException if it is null.
 */
package unnamed;

public final class EncoderFallback implements ValueEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        throw new EncodingFailedException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
