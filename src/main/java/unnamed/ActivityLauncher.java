package unnamed;

import android.content.Intent;

/**
 * Starts an Android activity whose result comes back under the given request code.
 */
public interface ActivityLauncher {
    void startActivityForResult(Intent intent, int requestCode);
}
