/*
 * Mutable holder for a single ConfigData reference, which is null until assigned.
 */
package unnamed;

public final class ConfigHolder2 {
    public ConfigData config;
}
