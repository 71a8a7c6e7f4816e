/*
 * Keeps a decimal field in step with a hexadecimal one. After each hex edit it parses the text in
 * base 16 and writes the decimal form, and it does nothing while the view's suppressEvents flag is
 * set, which it raises around its own write.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.PinSettingsView;

public final class PinTextWatcher implements TextWatcher {
    public final PinSettingsView settingsView;
    public final EditText hexInput;
    public final EditText decimalInput;

    public PinTextWatcher(PinSettingsView pinSettingsView, EditText editText, EditText editText2) {
        this.settingsView = pinSettingsView;
        this.hexInput = editText;
        this.decimalInput = editText2;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!this.settingsView.suppressEvents) {
            PinSettingsView pinSettingsView = this.settingsView;
            pinSettingsView.suppressEvents = true;
            try {
                // Trimmed "1A" gives "26" and "-ff" gives "-255". Empty text, non-hex digits or
                // values above 7FFFFFFF throw NumberFormatException and yield "0".
                this.decimalInput.setText(String.valueOf(Integer.parseInt(this.hexInput.getText().toString().trim(), 16)));
            } catch (NumberFormatException unused) {
                this.decimalInput.setText("0");
            }
            pinSettingsView.suppressEvents = false;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
