/*
 * Click handler that closes the dialog it was given, so a back button inside that dialog returns
 * the user to what lay beneath.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ButtonImagesBackListener implements View.OnClickListener
{
    public final Dialog dialog;
    
    public ButtonImagesBackListener(final Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
