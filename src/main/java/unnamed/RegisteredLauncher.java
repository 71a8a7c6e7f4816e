/*
 * Launcher bound to one registry key and result contract. launch2 looks up the request code
 * registered for the key and throws if there is none, then records the key as launched before
 * passing code, contract, input and options to the registry's onLaunch. If onLaunch throws, the
 * key is removed again and the exception is rethrown, so a failed launch is not left recorded.
 */
package unnamed;

import android.os.Parcelable;

public final class RegisteredLauncher extends ResultLauncher {
    public final ResultContract contract;
    public final String key;
    public final DeleteCallbackListener registry;

    public RegisteredLauncher(ComponentResultRegistry activityResultRegistry, String str, ResultContract contract) {
        this.registry = activityResultRegistry;
        this.key = str;
        this.contract = contract;
    }

    public final void launch2(Parcelable input, LaunchOptions.Compat options) {
        String activityResultLauncher = this.key;
        DeleteCallbackListener activityResultRegistry = this.registry;
        Integer num = (Integer) activityResultRegistry.keyToRequestCode.get(activityResultLauncher);
        ResultContract contract = this.contract;
        if (num == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        // Added before onLaunch runs, and taken back in the catch below if it fails.
        activityResultRegistry.launchedKeys.add(activityResultLauncher);
        try {
            activityResultRegistry.onLaunch(num.intValue(), contract, input, options);
        } catch (Exception e) {
            activityResultRegistry.launchedKeys.remove(activityResultLauncher);
            throw e;
        }
    }
}
