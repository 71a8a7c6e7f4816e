/*
 * Runnable that keeps a TargetKey; its run method executes throw null, which throws a
 * NullPointerException.
 */
package unnamed;

public final class PlaceholderRunnable implements Runnable {

    public final TargetKey task;

    public PlaceholderRunnable(CancelableDialogFragment placeholderDialogFragment, TargetKey key) {
        task = key;
    }

    @Override
    public void run() {
        throw null;
    }
}
