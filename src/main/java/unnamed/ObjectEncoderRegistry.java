/*
 * Holds class-keyed encoder maps plus a fallback encoder, and encodes a RequestConfig into a byte
 * stream by building an EncodingContext over all of them and calling the encoder registered for
 * RequestConfig.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class ObjectEncoderRegistry {
    public final HashMap valueEncoders;
    public final ValueObjectEncoder<Object> fallbackEncoder;
    public final HashMap objectEncoders;

    public static final class EncoderConfig implements EncoderConfigurer<EncoderConfig> {
        public static final EncoderSetup INSTANCE = new EncoderSetup();
    }

    public ObjectEncoderRegistry(HashMap objectEncoders, HashMap valueEncoders, ValueObjectEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public final void encode(RequestConfig requestConfig, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        Object defaultEncoder = EncodingContext.DEFAULT;
        HashMap valueMap = this.valueEncoders;
        ValueObjectEncoder<Object> fallback = this.fallbackEncoder;
        HashMap objectMap = this.objectEncoders;
        EncodingContext context = new EncodingContext(byteArrayOutputStream, objectMap, valueMap, fallback);
        Class cls = RequestConfig.class;
        // Only objectEncoders is searched for the top-level object; the value map and the fallback
        // are only handed to the context.
        TypedEncoder encoder = (ValueObjectEncoder) objectMap.get(cls);
        if (encoder != null) {
            encoder.encode(requestConfig, context);
            return;
        }
        // With no entry for RequestConfig, this encoder writes nothing and an EncoderException
        // names the class.
        throw new EncoderException("No encoder for " + cls);
    }
}
