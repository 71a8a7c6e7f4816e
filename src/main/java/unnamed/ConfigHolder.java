/*
 * Mutable holder for one ConfigItem reference, which starts out null.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.ConfigItem;

public final class ConfigHolder {
    public ConfigItem item;
}
