/*
 * Lifecycle observer that ties one key's restore callback to a registry while its owner is
 * started. On start it registers an entry for the key and replays any value held for that key. On
 * stop it drops only the handler, and on destroy it unregisters the key from the registry. Other
 * events are ignored.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public final class SavedStateObserver implements StateChangeObserver {
    public final DeleteCallbackListener registry;
    public final String key;
    public final RestoreCallback restoreCallback;
    public final ResultConverter converter;

    public SavedStateObserver(ComponentHost.Registry registry, String key, RestoreCallback restoreCallback, ResultConverter converter) {
        this.registry = registry;
        this.key = key;
        this.restoreCallback = restoreCallback;
        this.converter = converter;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        boolean isStart = Lifecycle.Event.ON_START.equals(event);
        String key = this.key;
        DeleteCallbackListener registry = this.registry;

        if (isStart) {
            HashMap handlers = registry.handlers;
            Bundle savedState = registry.savedState;
            HashMap pendingValues = registry.pendingValues;
            RestoreCallback restoreCallback = this.restoreCallback;
            ResultConverter converter = this.converter;

            DeleteCallbackListener.Entry entry = new DeleteCallbackListener.Entry<>(restoreCallback, converter);
            // Put replaces any earlier entry held under the same key.
            handlers.put(key, entry);

            // Pending values are removed before delivery so that a later start does not deliver
            // them again. A key can get both a pending value and a saved result in one start, in
            // that order.
            if (pendingValues.containsKey(key)) {
                Object value = pendingValues.get(key);
                pendingValues.remove(key);
                restoreCallback.onRestore(value);
            }

            // A saved ActivityResult is removed from the bundle, then converted with its data and
            // requestCode before it reaches onRestore.
            ActivityResult activityResult = (ActivityResult) savedState.getParcelable(key);
            if (activityResult != null) {
                savedState.remove(key);
                int requestCode = activityResult.requestCode;
                restoreCallback.onRestore(converter.convert(activityResult.data, requestCode));
            }
        } else if (Lifecycle.Event.ON_STOP.equals(event)) {
            registry.handlers.remove(key);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            registry.unregister(key);
        }
    }
}
