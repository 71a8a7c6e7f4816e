/*
 * Holds a link to a next node, an element array and a count.
 */
package unnamed;

public final class ObjectQueue {
    public KeyConflict next;
    public Object[] elements;
    public int size;
}
