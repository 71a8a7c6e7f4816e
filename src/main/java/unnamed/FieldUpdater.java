/*
 * Fold step that builds a new ContinuationContext one element at a time, checking and shrinking
 * the context held in ref as it goes.
 */
package unnamed;

public final class FieldUpdater implements BinaryFunction {
    public final SerializableHolder ref;
    public final boolean isLite;

    public FieldUpdater(SerializableHolder ref, boolean isLite) {
        this.ref = ref;
        this.isLite = isLite;
    }

    @Override
    public final Object invoke(Object acc, Object element) {
        ContinuationContext context = (ContinuationContext) acc;
        ContinuationContext.Element item = (ContinuationContext.Element) element;
        // Plain elements are added unchanged. A CopyableElement whose key ref's context lacks is
        // added as a copy when isLite is set, or as it is otherwise. If ref's context has the key,
        // the key is removed from ref so a later element with the same key takes the first branch,
        // and the merged form is added.
        if (!(item instanceof CopyableElement)) {
            return context.plus(item);
        }

        SerializableHolder ref = this.ref;
        if (((ContinuationContext) ref.value).get(item.getKey()) == null) {
            return context.plus(this.isLite ? ((CopyableElement) item).copyForChild() : (CopyableElement) item);
        }
        ref.value = ((ContinuationContext) ref.value).minusKey(item.getKey());
        return context.plus(((CopyableElement) item).mergeForChild());
    }
}
