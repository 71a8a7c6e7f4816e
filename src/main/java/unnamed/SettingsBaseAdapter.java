/*
 * Empty subclass that inherits all state and behaviour from ConfigBase unchanged.
 */
package unnamed;

public class SettingsBaseAdapter extends ConfigBase {}
