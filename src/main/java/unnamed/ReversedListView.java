/*
 * Read-only view of another list in reverse order. It maps each index i to size - 1 - i on the
 * forward list and copies no elements.
 */
package unnamed;

public final class ReversedListView extends ReadOnlyList {
    public final transient ReadOnlyList forward;

    public ReversedListView(ReadOnlyList forward) {
        this.forward = forward;
    }

    @Override
    public final boolean contains(Object obj) {
        return forward.contains(obj);
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, size());
        // With size 5, get(0) reads forward.get(4).
        return forward.get((size() - 1) - index);
    }

    @Override
    public final int indexOf(Object obj) {
        // The first match in reversed order is the last match in forward order, hence lastIndexOf.
        int lastIndex = forward.lastIndexOf(obj);
        return lastIndex >= 0 ? (size() - 1) - lastIndex : -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        int index = forward.indexOf(obj);
        return index >= 0 ? (size() - 1) - index : -1;
    }

    @Override
    public final int size() {
        return forward.size();
    }

    @Override
    public final ReadOnlyList reverse() {
        // Reversing again returns the wrapped list itself rather than a new wrapper.
        return forward;
    }

    @Override
    public final ReadOnlyList subList(int from, int to) {
        IndexChecks.checkPositionIndexes(from, to, size());
        // With size 5, subList(1, 3) takes forward.subList(2, 4) and reverses it, giving forward
        // items 3 and 2.
        return forward.subList(size() - to, size() - from).reverse();
    }
}
