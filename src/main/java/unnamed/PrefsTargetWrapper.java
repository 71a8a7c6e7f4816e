/*
 * PrefsTarget subclass that also keeps, in a public field, the PrefsHost it passes to its
 * superclass constructor.
 */
package unnamed;

public final class PrefsTargetWrapper extends PrefsTarget {
    public final PrefsHost host;

    public PrefsTargetWrapper(PrefsHost prefs) {
        super(prefs);
        this.host = prefs;
    }
}
