/*
 * Lets the user pick a date/time format code through a TextView and turns timestamps into text by
 * that code. The constructor chooses the short or extended option list, builds the menu strings
 * and shows the label whose code matches the given value. It then attaches a click listener. A
 * click opens a list dialog, and a tapped row stores that option's code in selectedValue, shows
 * its label and passes the code to the SelectionListener. formatTimestamp is static and works
 * apart from any instance, switching on the same codes the options carry.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.StringListAdapter;

public final class FormatSelector {
   //region Static Variables

   public final static FormatOption[] defaultFormats = new FormatOption[]{
      new FormatOption("Timestamp (milliseconds)", 1, 0),
      new FormatOption("yyyy-MM-dd'T'HH:mm:ss'Z'", 10, 100),
      new FormatOption("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 11, 100),
      new FormatOption("yyyy-MM-dd'T'HH:mm:ss", 12, 100),
      new FormatOption("dd/MM/yyyy HH:mm:ss", 20, 0),
      new FormatOption("MM/dd/yyyy HH:mm:ss", 21, 0),
      new FormatOption("yyyy/MM/dd HH:mm:ss", 22, 0),
      new FormatOption("Custom Date/Time format", 100, 0)
   };
   /**
    * Holds every entry of defaultFormats plus codes 23 to 27, added before the custom entry; it is
    * used when show_extended_formats is 1.
    */
   public final static FormatOption[] extendedFormats = new FormatOption[]{
      new FormatOption("Timestamp (milliseconds)", 1, 0),
      new FormatOption("yyyy-MM-dd'T'HH:mm:ss'Z'", 10, 100),
      new FormatOption("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 11, 100),
      new FormatOption("yyyy-MM-dd'T'HH:mm:ss", 12, 100),
      new FormatOption("dd/MM/yyyy HH:mm:ss", 20, 0),
      new FormatOption("MM/dd/yyyy HH:mm:ss", 21, 0),
      new FormatOption("yyyy/MM/dd HH:mm:ss", 22, 0),
      new FormatOption("MMM/dd/yyyy HH:mm:ss", 23, 0),
      new FormatOption("MM/dd/yyyy", 24, 0),
      new FormatOption("dd/MM/yyyy", 25, 0),
      new FormatOption("EEE HH:mm:ss", 26, 0),
      new FormatOption("HH:mm:ss", 27, 0),
      new FormatOption("Custom Date/Time format", 100, 0)
   };

   //endregion

   //region Variables

   public final TextView textView;
   public final SelectionListener listener;
   /**
    * Holds an option's code, not its index, and may hold a code that no option in the shown list
    * has.
    */
   public int selectedValue;

   //endregion

   //region Constructors

   public FormatSelector(Context context, int selectedValue, TextView textView, int show_extended_formats, SelectionListener listener) {
      this.selectedValue = -1;
      this.listener = listener;
      this.textView = textView;

      ArrayList<String> strings = new ArrayList<>();
      FormatOption[] list;
      // Any value other than 1 falls back to the shorter list.
      if (show_extended_formats == 1) list = extendedFormats;
      else list = defaultFormats;

      this.selectedValue = selectedValue;
      // Stays 0 when no option has selectedValue as its code, so the first label is shown while
      // selectedValue keeps the unmatched code.
      int selIndex = 0;
      for (int i = 0; i < list.length; i++) {
         // For flags 100 the menu text gets a "UTC " prefix, e.g. code 10 appears as "UTC
         // yyyy-MM-dd'T'HH:mm:ss'Z'", while the TextView below gets the bare label.
         strings.add((list[i].flags == 100 ? "UTC " : "").concat(list[i].label));
         if (this.selectedValue == list[i].code) {
            selIndex = i;
         }
      }

      this.textView.setText(list[selIndex].label);
      this.textView.setOnTouchListener(AppUtils.touchListener);
      // The same strings list and options array go to the listener, so a row position in the
      // dialog indexes the matching FormatOption.
      this.textView.setOnClickListener(new FormatClickListener(this, context, strings, list));
   }

   //endregion

   //region Functions

   public static String formatTimestamp(int formatCode, long timestamp, String customFormat) {
      // Turns an epoch-millisecond timestamp into text by code: 1 gives the number itself, 100
      // applies customFormat, and 10 to 27 use fixed patterns. An unknown code, or any exception
      // such as an invalid or null custom pattern, yields an empty string. Example: code 10 with
      // timestamp 0 gives 1970-01-01T00:00:00Z.
      try {
         if (formatCode == 1) {
            return "" + timestamp;
         } else if (formatCode == 100) { //custom format
            // Custom patterns are rendered in GMT, not the device zone, and a new formatter is
            // made on each call.
            SimpleDateFormat sdf2 = new SimpleDateFormat(customFormat, Locale.getDefault());
            sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf2.format(timestamp);
         }
         SimpleDateFormat formatter;
         // Codes 10 to 12 use UTC and the rest use GMT, both with zero offset. Locale.getDefault()
         // still decides the language of the month and weekday names in codes 23 and 26.
         switch (formatCode) {
            case 10:
               formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
               break;
            case 11:
               formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
               break;
            case 12:
               formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
               break;
            case 20:
               formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            case 21:
               formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            case 22:
               formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            case 23:
               formatter = new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            case 24:
               formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            case 25:
               formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            case 26:
               formatter = new SimpleDateFormat("EEE HH:mm:ss", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            case 27:
               formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
               formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
               break;
            default:
               return "";
         }
         return formatter.format(timestamp);
      } catch (Exception ignored) {
      }
      return "";
   }

   //endregion

   //region Nested Types

   public interface SelectionListener {
      /**
       * Receives the code of the option the user tapped.
       */
      void onSelected(int code);
   }

   /**
    * Immutable label, code and flags for one menu entry.
    */
   public static final class FormatOption {
      public final String label;
      public final int code;
      public final int flags;

      public FormatOption(String label, int code, int flags) {
         this.label = label;
         this.code = code;
         this.flags = flags;
      }
   }

   /**
    * Opens a list dialog of the prepared strings each time the TextView is clicked, building a new
    * Dialog per click.
    */
   final static class FormatClickListener implements View.OnClickListener {
      private final FormatSelector owner;
      private final Context context;
      private final ArrayList<String> items;
      private final FormatOption[] formats;

      FormatClickListener(FormatSelector owner, Context context, ArrayList<String> items, FormatOption[] formats) {
         this.owner = owner;
         this.context = context;
         this.items = items;
         this.formats = formats;
      }

      @Override
      public void onClick(View v) {
         Dialog dialog = new Dialog(context);
         ListView list = (ListView) DialogHelper.setupListDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector_no_title, R.id.LV_list);
         list.setAdapter(new StringListAdapter(context, items));
         list.setOnItemClickListener(new FormatItemClickListener(this, dialog));
         dialog.show();
      }

      /**
       * Handles a tap in the dialog list and writes the choice back to the owning FormatSelector.
       */
      static final class FormatItemClickListener implements AdapterView.OnItemClickListener {
         private final FormatClickListener parent;
         private final Dialog dialog;

         FormatItemClickListener(FormatClickListener parent, Dialog dialog) {
            this.parent = parent;
            this.dialog = dialog;
         }

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is closed before the selector and listener are updated. position maps
            // straight into formats because the adapter shows items in the same order.
            dialog.dismiss();
            FormatSelector selector = this.parent.owner;
            selector.selectedValue = this.parent.formats[position].code;
            // The TextView gets the label without the "UTC " prefix that the list shows.
            selector.textView.setText(this.parent.formats[position].label);
            // Called last, so the listener sees selectedValue and the text already updated.
            selector.listener.onSelected(selector.selectedValue);
         }
      }
   }

   //endregion
}
