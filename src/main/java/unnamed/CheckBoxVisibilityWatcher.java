/*
 * Shows a check box only while an edit field holds the number 360, and hides it otherwise. It
 * checks again after every edit; the other two TextWatcher callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public final class CheckBoxVisibilityWatcher implements TextWatcher {
   public final EditText input;
   public final CheckBox checkBox;

   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public void afterTextChanged(Editable editable) {
      int value = AppUtils.getIntValue(this.input, 0);
      View target = this.checkBox;
      if (value == 360) {
         target.setVisibility(View.VISIBLE);
      } else {
         // GONE rather than INVISIBLE, so the hidden box also gives up its space in the layout.
         target.setVisibility(View.GONE);
      }
   }

   public CheckBoxVisibilityWatcher(CheckBox checkBox, EditText input) {
      this.input = input;
      this.checkBox = checkBox;
   }
}
