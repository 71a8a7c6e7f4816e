/*
 * Generic list that adds nothing to ListBase; both constructors forward to it.
 */
package unnamed;

public class BoundedList<T> extends ListBase<T> {
    public BoundedList() {
    }

    public BoundedList(int i) {
        super(i);
    }
}
