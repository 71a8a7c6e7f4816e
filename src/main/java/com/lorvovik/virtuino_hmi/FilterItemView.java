/*
 * One row of a filter list, made of an operator chooser, a value text box and a delete icon. A
 * TextWatcher mirrors the typed text into the public value field, and CompareIndexListener writes
 * the chosen operator index back into compareIndex, so callers read the current filter straight
 * from these two fields.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.HideOnClickListener;

public final class FilterItemView extends FrameLayout {
   /**
    * This is an index into the operator list built in the constructor: 0 is =, 1 is >=, 2 is >, 3
    * is <=, 4 is <.
    */
   public int compareIndex;
   public String value;
   public final TextView compareView;
   public final EditText valueEdit;
   public final ImageView deleteIcon;

   public FilterItemView(int filterIndex, Context ctx, String filterValue) {
      super(ctx);
      TextWatcher textWatcher = new TextWatcher() {
         @Override
         public final void afterTextChanged(Editable editable) {
         }

         @Override
         public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public final void onTextChanged(CharSequence text, int start, int before, int count) {
            FilterItemView.this.value = text.toString();
         }
      };
      this.compareIndex = filterIndex;
      this.value = filterValue;
      inflate(this.getContext(), R.layout.filter_item, this);
      this.compareView = this.findViewById(R.id.TV_compare);
      this.valueEdit = this.findViewById(R.id.ET_value);
      this.deleteIcon = this.findViewById(R.id.IV_del);
      this.deleteIcon.setOnTouchListener(AppUtils.touchEffect);
      this.deleteIcon.setOnClickListener(new HideOnClickListener(this));
      // The watcher is attached before setText, so the initial text also passes through
      // onTextChanged and value stays equal to what the box shows.
      this.valueEdit.addTextChangedListener(textWatcher);
      this.valueEdit.setText(this.value);
      ArrayList<String> compareOptions = new ArrayList<>();
      compareOptions.add("=");
      compareOptions.add(">=");
      compareOptions.add(">");
      compareOptions.add("<=");
      compareOptions.add("<");
      // The chooser is created for its effect on compareView and is not stored in a field;
      // CompareIndexListener is its only link back to this row.
      new StringChoiceView(ctx, this.compareIndex, this.compareView, compareOptions, 0,
              new CompareIndexListener(this));
   }
}
