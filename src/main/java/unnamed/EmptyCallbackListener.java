/*
 * State observer that ignores every event it receives and only keeps a reference to its owning
 * host.
 */
package unnamed;

public final class EmptyCallbackListener implements StateEventObserver {
    public final ObserverHost owner;

    public EmptyCallbackListener(ObserverHost owner) {
      this.owner = owner;
    }

    @Override
    public final void onEvent(StateOwner context, StateTracker.Event token) {
      /* Do nothing */
    }
}
