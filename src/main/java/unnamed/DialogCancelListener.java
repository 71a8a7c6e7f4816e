/*
 * Clears the shared GlobalState.enabled flag whenever a dialog using this listener is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorvovik.virtuino_hmi.GlobalState;

public final class DialogCancelListener implements DialogInterface.OnCancelListener{    
        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            GlobalState.enabled=false;
        }
}
