/*
 * Builds one shared encoder registry when the class loads. Each of seven model types is mapped to
 * its encoder singleton in objectEncoders and removed from valueEncoders, so each type is
 * registered as an object encoder only; LongPair is handled by CacheStatsEncoder. Both maps are
 * then copied and passed with the shared EncoderConfig to ObjectEncoderRegistry, which becomes the
 * public registry field.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class ConverterRegistry {

    public static final ObjectEncoderRegistry registry;

    public abstract RequestConfig getConverter();

    static {
        Map objectEncoders = new HashMap();
        Map valueEncoders = new HashMap();

        objectEncoders.put(ConverterRegistry.class, ConverterRegistryEncoder.INSTANCE);
        valueEncoders.remove(ConverterRegistry.class);

        objectEncoders.put(RequestConfig.class, RequestConfigEncoder.INSTANCE);
        valueEncoders.remove(RequestConfig.class);

        objectEncoders.put(EncodedEntry.class, EncodedEntryEncoder.INSTANCE);
        valueEncoders.remove(EncodedEntry.class);

        objectEncoders.put(ItemGroup.class, ItemGroupEncoder.INSTANCE);
        valueEncoders.remove(ItemGroup.class);

        objectEncoders.put(EventCodes.class, EventCodesEncoder.INSTANCE);
        valueEncoders.remove(EventCodes.class);

        objectEncoders.put(ParentHolder.class, ParentHolderEncoder.INSTANCE);
        valueEncoders.remove(ParentHolder.class);

        objectEncoders.put(LongPair.class, CacheStatsEncoder.INSTANCE);
        valueEncoders.remove(LongPair.class);

        // The copies keep the registry's maps separate from the local ones filled above.
        Map objectEncodersCopy = new HashMap(objectEncoders);
        Map valueEncodersCopy = new HashMap(valueEncoders);
        registry = new ObjectEncoderRegistry(objectEncodersCopy, valueEncodersCopy, ObjectEncoderRegistry.EncoderConfig.INSTANCE);

    }
}
