/*
 * Rebuilds the activity result registry's bookkeeping after recreation, from the bundle saved
 * under "android:support:activity-result". restoreState takes that bundle from the activity's
 * saved-state store. It copies the launched keys and pending results into the registry. It then
 * re-pairs each saved key with its saved request code in both lookup maps. If the bundle, the key
 * list or the request-code list is missing, the registry is left unchanged.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityResultRestorer implements StateRestorer {
    public final BaseActivity activity;

    public ActivityResultRestorer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void restoreState() {
        // A null result means nothing was saved under this key, and the registry keeps its current
        // state.
        Bundle saved = ((SavedStateStore) this.activity.savedStateController.registry).consume("android:support:activity-result");
        if (saved != null) {
            ResultRegistry registry = this.activity.resultRegistry;
            HashMap keyToRequestCode = registry.keyToRequestCode;
            HashMap requestCodeToKey = registry.requestCodeToKey;
            Bundle pendingResults = registry.pendingResults;
            ArrayList requestCodes = saved.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS");
            ArrayList keys = saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS");
            // The two lists are read as parallel arrays: index i pairs keys.get(i) with
            // requestCodes.get(i).
            if (keys != null && requestCodes != null) {
                registry.launchedKeys = saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS");
                // putAll merges the saved results into the registry's existing pending bundle
                // rather than replacing it.
                pendingResults.putAll(saved.getBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT"));
                for (int i = 0; i < keys.size(); i++) {
                    String key = (String) keys.get(i);
                    // Drop a registration made before the restore, unless a result is still pending for it
                    if (keyToRequestCode.containsKey(key)) {
                        Integer oldRequestCode = (Integer) keyToRequestCode.remove(key);
                        if (!pendingResults.containsKey(key)) {
                            requestCodeToKey.remove(oldRequestCode);
                        }
                    }
                    // The saved code is written into both directions, so keys ["a"] with codes [7]
                    // give "a"→7 and 7→"a".
                    int requestCode = ((Integer) requestCodes.get(i)).intValue();
                    String restoredKey = (String) keys.get(i);
                    requestCodeToKey.put(Integer.valueOf(requestCode), restoredKey);
                    registry.keyToRequestCode.put(restoredKey, Integer.valueOf(requestCode));
                }
            }
        }
    }
}
