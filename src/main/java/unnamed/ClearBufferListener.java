/*
 * Click handler for the error-buffer dialog. It resets the ServerMemory error text and icon
 * offset, empties the shown text and redraws the icon from currentIcon. It then shows a
 * confirmation message and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ServerMemory;

public final class ClearBufferListener implements View.OnClickListener {
    public final ServerMemory owner;
    public final TextView bufferView;
    public final Dialog dialog;

    public ClearBufferListener(ServerMemory owner, TextView bufferView, Dialog dialog) {
        this.owner = owner;
        this.bufferView = bufferView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        owner.errorMessage = "";
        owner.iconOffset = 0;
        bufferView.setText("");
        owner.updateIcon(owner.currentIcon);
        // The message goes through the application-wide context held by ActivityMain.
        // ActivityMain.appContext must therefore be set, or getResources throws.
        Context activityMain = ActivityMain.appContext;
        Resources resources = activityMain.getResources();
        AppUtils.showMessage(activityMain, resources.getString(R.string.dialog_error_buffer_cleared));
        dialog.dismiss();
    }
}
