/*
 * Describes a pending future by the tag of its completer, which it reaches through the reference
 * held by the wrapped future.
 */
package unnamed;

public final class TaggedFutureString extends BaseFuture {
    public final CompleterFuture completerRef;

    public TaggedFutureString(CompleterFuture completerRef) {
        this.completerRef = completerRef;
    }

    @Override
    public final String pendingToString() {
        FutureCompleter completer = (FutureCompleter) this.completerRef.completerReference.get();
        // A null result from the reference yields the fixed notice; otherwise tag "load" gives
        // "tag=[load]", and a null tag gives "tag=[null]".
        if (completer == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        return EditTextHelper.joinParts("tag=[", String.valueOf(completer.tag), "]");
    }
}
