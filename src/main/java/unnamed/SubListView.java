/*
 * Read-only window of length elements over another ReadOnlyList, starting offset elements into it.
 * Each index is checked against length, then shifted by offset into the shared backing list.
 */
package unnamed;

// Internal sub-list view implementation.
public final class SubListView extends ReadOnlyList {

    public final ReadOnlyList backingList;
    public final transient int offset;
    public final transient int length;

    public SubListView(
            ReadOnlyList backingList,
            int offset,
            int length) {

        this.backingList = backingList;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public Object get(int index) {
        IndexChecks.checkElementIndex(index, length);
        return backingList.get(index + offset);
    }

    @Override
    public int getStartIndex() {
        return backingList.getStartIndex() + offset;
    }

    @Override
    public int getEndIndex() {
        // Example: backing start 5, offset 2, length 3 gives 10, which is getStartIndex() plus
        // size().
        return backingList.getStartIndex() + offset + length;
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Object[] getBackingArray() {
        return backingList.getBackingArray();
    }

    @Override
    public ReadOnlyList subList(
            int fromIndex,
            int toIndex) {

        IndexChecks.checkPositionIndexes(fromIndex, toIndex, length);

        // Built by the backing list, not by wrapping this view: subList(1, 3) with offset 4
        // requests 5 to 7.
        return backingList.subList(
                fromIndex + offset,
                toIndex + offset
        );
    }
}
