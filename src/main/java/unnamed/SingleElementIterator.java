/*
 * Iterator over a single item: hasNext is true until next has returned the item once.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SingleElementIterator extends BaseIterator {
    public boolean consumed;

    public final Object item;

    public SingleElementIterator(Object item) {
        super(1);
        this.item = item;
    }

    @Override
    public final boolean hasNext() {
        return !this.consumed;
    }

    @Override
    public final Object next() {
        // A second call to next throws NoSuchElementException instead of returning the item again.
        if (this.consumed) {
            throw new NoSuchElementException();
        } else {
            this.consumed = true;
            return this.item;
        }
    }
}
