/*
 * Encodes a LongPair as two long fields through one shared instance. The pair's first value is
 * written as currentCacheSizeBytes with proto tag 1, and its second as maxCacheSizeBytes with tag
 * 2.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheStatsEncoder implements Encoder {

  public static final CacheStatsEncoder INSTANCE = new CacheStatsEncoder();

  public static final FieldSpec currentCacheSize;
  public static final FieldSpec maxCacheSize;


  /**
   * o must be a LongPair and o1 a FieldWriter; any other type fails the cast with
   * ClassCastException.
   */
  @Override
  public final void encode(Object o, Object o1) throws IOException {
    LongPair valueEncoded = (LongPair) o;
    FieldWriter object = (FieldWriter) o1;
    object.writeLong(currentCacheSize, valueEncoded.first);
    object.writeLong(maxCacheSize, valueEncoded.second);
  }

  static {
    // Each FieldSpec gets an unmodifiable copy of a map from the annotation class to its tag.
    ProtoFieldTag tag0 = new ProtoFieldTag(1);
    HashMap<Class<?>, Object> properties0 = new HashMap<>();
    properties0.put(ProtoFieldAnnotation.class, tag0);
    currentCacheSize =
        new FieldSpec("currentCacheSizeBytes", Collections.unmodifiableMap(new HashMap<>(properties0)));

    ProtoFieldTag tag1 = new ProtoFieldTag(2);
    HashMap<Class<?>, Object> properties1 = new HashMap<>();
    properties1.put(ProtoFieldAnnotation.class, tag1);
    maxCacheSize =
        new FieldSpec("maxCacheSizeBytes", Collections.unmodifiableMap(new HashMap<>(properties1)));
  }
}
