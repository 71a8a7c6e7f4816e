/*
 * Configuration container built from a given AtomValues or, when none is given, from
 * AtomDefaults.VALUES.
 */
package unnamed;

public final class DefaultConfig extends AtomContainer {

    public DefaultConfig() {
        super(AtomDefaults.VALUES);
    }

    public DefaultConfig(AtomValues values) {
        super(values);
    }
}
