package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * When the user settings dialog closes, a code typed in its unlock field is checked as an
 * activation code.
 */
public final class UnlockProjectCancelListener implements DialogInterface.OnCancelListener {
    public final EditText editText;

    public UnlockProjectCancelListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        String code = editText.getText().toString().trim();
        if (code.length() > 0) ActivityMain.checkActivationCode(code);
    }
}
