/*
 * Click handler for a numeric entry dialog. It parses the typed text into the owner's value,
 * clamps the value when the owner is limited, dismisses the dialog, and submits the scaled value
 * through ActivityMain.submitValue. It then clears the static StepperState.showing flag.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.PopUpValueEditorView;

public final class InputConfirmListener implements View.OnClickListener {
   public final EditText input;
   public final double maxValue;
   public final double minValue;
   public final StepperState owner;
   public final Dialog dialog;

    public InputConfirmListener(StepperState owner, EditText input, double maxValue, double minValue, Dialog dialog) {
      this.owner = owner;
      this.input = input;
      this.maxValue = maxValue;
      this.minValue = minValue;
      this.dialog = dialog;
   }

    @Override
    public final void onClick(View view) {
      StepperState state = this.owner;
      double value = state.value;

      try {
         // Unparsable text keeps the previous value instead of failing; for example, "abc" leaves
         // state.value unchanged.
         value = Double.parseDouble(this.input.getText().toString());
      } catch (NumberFormatException e) {
      }

      state.value = value;
      // Clamping applies only when limited is set. With min 0 and max 100, 150 becomes 100 and -5
      // becomes 0.
      if (state.limited) {
         if (value > this.maxValue) {
            state.value = this.maxValue;
         } else if (value < this.minValue) {
            state.value = this.minValue;
         }
      }

      this.dialog.dismiss();
      BillingResultCallback2 callback = state.callback;
      if (callback != null) {
         double current = state.value;
         // The callback target is cast to PopUpValueEditorView, so any other target type throws
         // ClassCastException.
         ValueSettings item = ((PopUpValueEditorView) callback.target).item;
         double divisor = item.divisor;
         // A zero divisor skips the division and sends the value unscaled; otherwise 50 with
         // divisor 10 sends 5.
         double scaled = divisor != 0.0 ? current / divisor : current;
         ActivityMain.submitValue(new Params(item.lineWidth, item.pointStyle, item.legendPosition, scaled, item.smoothing, item.maxPoints, item.precision));
      }

      StepperState.showing = false;
   }
}
