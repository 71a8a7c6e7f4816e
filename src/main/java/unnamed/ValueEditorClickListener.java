/*
 * Handles the confirm button of a value-entry dialog. It checks the typed text for value types 5
 * and 6, closes the dialog, encodes the text and sends it with the selected item's settings
 * through ActivityMain.sendCommand. Invalid text shows a message and leaves the dialog open.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ValueItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ValueEditorClickListener implements View.OnClickListener {
   public final EditText input;
   public final StateHolder2 owner;
   public final int valueType;
   public final Context context;
   public final Resources resources;
   public final Dialog dialog;

   public ValueEditorClickListener(StateHolder2 owner, EditText input, int valueType, Context context, Resources resources, Dialog dialog) {
      this.owner = owner;
      this.input = input;
      this.valueType = valueType;
      this.context = context;
      this.resources = resources;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      String text = this.input.getText().toString();
      Resources res = this.resources;
      Context ctx = this.context;
      int type = this.valueType;
      if (type == 5) {
         // Type 5 needs non-empty text matching ActivityMain.valueRegex and type 6 must pass
         // AppUtils.isValidValue; other types are not checked.
         if (text.length() <= 0 || !text.matches(ActivityMain.valueRegex)) {
            AppUtils.showMessage(ctx, res.getString(R.string.no_correct_value));
            return;
         }
      } else if (type == 6 && !AppUtils.isValidValue(text)) {
         AppUtils.showMessage(ctx, res.getString(R.string.no_correct_value));
         return;
      }

      this.dialog.dismiss();
      // The selection is cast to ValueItem after the dialog is already dismissed.
      ValueSettings settings = ((ValueItem) this.owner.state.selected).item;
      int pin = settings.legendPosition;
      int mode = settings.fontSize;
      String encoded;
      // Mode 20 replaces only '!' and '$' with %21 and %24. Other modes URL-encode the whole text
      // as UTF-8, so "a b!" becomes "a+b%21".
      if (mode == 20) {
         String partial = text.replace("!", "%21");
         encoded = partial.replace("$", "%24");
      } else {
         try {
            encoded = URLEncoder.encode(text, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            encoded = text;
         }
      }

      StringBuilder message = new StringBuilder(">>>>>>>>>>>>>>> CustonView_popupValueEditor sendText: ");
      message.append(" pinMode=");
      message.append(settings.pointStyle);
      message.append("  pin=");
      message.append(settings.legendPosition);
      message.append("    text=");
      message.append(text);
      Log.e("error", message.toString());
      // Params gets lineWidth, the encoded text, pointStyle and legendPosition, the last two being
      // what the log line calls pinMode and pin.
      ActivityMain.sendCommand(new Params(settings.lineWidth, encoded, settings.pointStyle, settings.legendPosition));
   }
}
