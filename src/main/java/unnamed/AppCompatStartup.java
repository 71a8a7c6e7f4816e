/*
 * When the owner's context is ready, prepares its delegate, consumes the saved state stored under
 * "androidx:appcompat", and only then tells the delegate creation has finished.
 */
package unnamed;

public final class AppCompatStartup implements ContextReadyListener {
    public final BaseAppActivity owner;

    public AppCompatStartup(BaseAppActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onReady() {
        BaseAppActivity activity = this.owner;
        ActivityDelegate delegate = activity.getDelegate();
        delegate.prepare();
        ((SavedStateStore) activity.savedStateController.registry).consume("androidx:appcompat");
        delegate.onCreated();
    }
}
