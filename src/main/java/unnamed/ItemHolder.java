/*
 * Mutable wrapper around one ItemEntry reference that can be replaced in place.
 */
package unnamed;

public final class ItemHolder {
    public ItemEntry item;
}
