/*
 * Immutable pairing of a name with an on or off flag.
 */
package unnamed;

public final class NamedToggle {
    public final String name;
    public final boolean enabled;

    public NamedToggle(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
