package unnamed;

/**
 * Runnable that stores a saved value into a holder's value field when it runs, so the write can be
 * handed off and done later.
 */
public final class DeferredAssignment implements Runnable {
    public final ImageSelectorClickListener.Holder target;
    public final Object value;

    public DeferredAssignment(ImageSelectorClickListener.Holder target, Object value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        target.value = value;
    }
}
