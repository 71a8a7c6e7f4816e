/*
 * Maps numeric date-format codes to SimpleDateFormat patterns. Two tables pair each code with a
 * pattern that doubles as its display label: one for input and a longer one for output. The static
 * getFormatedDate turns a millisecond time into text for a code. The constructor binds a TextView
 * to a list dialog built from the table for its mode; a pick stores the entry's code in
 * dateFormatID, shows its pattern in the view and passes the code to the callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ClassSelectorDateFormat {

    public interface CallbackInterface{
        public void onSelect(int dateFormatID);
    }
    /**
     * Entries with this type get a UTC prefix, but only in the picker list.
     */
    static public int DATE_TYPE_UTC=100;
    /**
     * Any mode other than MODE_OUTPUT selects the input table.
     */
    static public int MODE_INPUT=0;
    static public int MODE_OUTPUT=1;

    CallbackInterface callBack;
    TextView textView;
    /**
     * Code of the current choice; it is -1 until the constructor stores the one it is given.
     */
    int dateFormatID=-1;

    /**
     * format serves as the label and, except for codes 1 and 100, as the pattern; code is the
     * value stored and reported.
     */
    static public class ClassDateFormat{
        public ClassDateFormat(String format, int code, int type) {
            this.format = format;
            this.code = code;
            this.type = type;
        }
        String format;
        int code;
        int type;
    }

    /**
     * Input choices; codes 23 to 27 appear only in the output table.
     */
    public static ClassDateFormat[] inDateFormat ={
            new ClassDateFormat("Timestamp (milliseconds)",1,0),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",10,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",11,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss",12,DATE_TYPE_UTC),
            new ClassDateFormat("dd/MM/yyyy HH:mm:ss",20,0),
            new ClassDateFormat("MM/dd/yyyy HH:mm:ss",21,0),
            new ClassDateFormat("yyyy/MM/dd HH:mm:ss",22,0),
            new ClassDateFormat("Custom Date/Time format",100,0)
    };


    public static ClassDateFormat[] outDateFormat ={
            new ClassDateFormat("Timestamp (milliseconds)",1,0),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",10,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",11,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss",12,DATE_TYPE_UTC),
            new ClassDateFormat("dd/MM/yyyy HH:mm:ss",20,0),
            new ClassDateFormat("MM/dd/yyyy HH:mm:ss",21,0),
            new ClassDateFormat("yyyy/MM/dd HH:mm:ss",22,0),
            new ClassDateFormat("MMM/dd/yyyy HH:mm:ss",23,0),
            new ClassDateFormat("MM/dd/yyyy",24,0),
            new ClassDateFormat("dd/MM/yyyy",25,0),
            new ClassDateFormat("EEE HH:mm:ss",26,0),
            new ClassDateFormat("HH:mm:ss",27,0),
            new ClassDateFormat("Custom Date/Time format",100,0)
    };


    /**
     * Code 1 returns the raw milliseconds, 100 uses the custom pattern, and 10 to 12 and 20 to 27
     * use fixed patterns at zero offset. Any other code returns "".
     */
    public static String getFormatedDate(long time,  int dateFormatID, String format){
        // Example: time 1500 with code 1 returns "1500".
        if(dateFormatID==1){
            try {//timestamp
                return time+"";
            }catch (Exception e){
                return "";
            }
        }
        // Custom formatting uses the caller's pattern at GMT; a pattern SimpleDateFormat rejects
        // throws inside the try and yields "".
        if(dateFormatID==100){//"Custom Date/Time format"
            try {
                DateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                return formatter.format(time);
            }catch (Exception e){
                return "";
            }
        }

        switch (dateFormatID) {
            case 10: {//"yyyy-MM-dd'T'HH:mm:ss'Z'"
                try {
                    // The quoted Z prints as a literal letter, not an offset, which matches the
                    // UTC zone set next. Example: time 0 gives 1970-01-01T00:00:00Z.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return formatter.format(time);
                } catch (Exception e) {
                    return "";
                }
            }
            case 11: {//"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                try {
                    // Example: time 1500 gives 1970-01-01T00:00:01.500Z.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return formatter.format(time);
                } catch (Exception e) {
                    return "";
                }
            }
            case 12:{//"yyyy-MM-dd'T'HH:mm:ss"
                try {
                    // Same as code 10 but without the trailing Z.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return formatter.format(time);
                } catch (Exception e) {
                    return "";
                }
            }
            case 20:{//"dd/MM/yyyy HH:mm:ss"
                try {
                    // Codes 20 to 22 use GMT, which has the same zero offset as the UTC used for
                    // codes 10 to 12.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss" , Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return formatter.format( time );
                } catch (Exception e) {
                    return "";
                }
            }
            case 21:{//"MM/dd/yyyy HH:mm:ss"
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return formatter.format(time);
                } catch (Exception e) {
                    return "";
                }
            }

            case 23: case 24: case 25: case 26: case 27:{
                try {
                    String pattern = "";
                    // Codes 23 to 27 look up their pattern in outDateFormat by code. Example: code
                    // 27 is HH:mm:ss, so 3723000 ms gives 01:02:03. MMM and EEE print names in the
                    // default locale.
                    for (ClassDateFormat f : outDateFormat) if (f.code == dateFormatID) pattern = f.format;
                    SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return formatter.format(time);
                } catch (Exception e) {
                    return "";
                }
            }
            case 22:{//"yyyy/MM/dd HH:mm:ss"
                try {

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return formatter.format(time);
                } catch (Exception e) {
                    return "";
                }
            }

        }

        return "";
    }

    /**
     * The text, touch listener and click listener of textView_ are all replaced here.
     */
    public   ClassSelectorDateFormat(final Context context_, int dateFormatID, final TextView textView_, final int mode, CallbackInterface callback_) {
      callBack=callback_;
      textView=textView_;
      final ArrayList<String> list = new ArrayList<>();
      final ClassDateFormat[] dateFormat;

      if(mode==MODE_OUTPUT) dateFormat=outDateFormat;
      else  dateFormat=inDateFormat;

      this.dateFormatID=dateFormatID;
      // A code missing from the table leaves defResult at 0, so the view shows the first entry
      // while dateFormatID keeps the given code until a pick. Example: -1 shows "Timestamp
      // (milliseconds)".
      int defResult=0;
      for (int i=0;i<dateFormat.length;i++){
          // List labels carry the UTC prefix, while the view shows the bare pattern.
          String cp = dateFormat[i].type==DATE_TYPE_UTC?"UTC ":"";
          list.add(cp+dateFormat[i].format);
          // If two entries shared a code, the later one would win; the shown tables use distinct
          // codes.
          if(this.dateFormatID==dateFormat[i].code) defResult=i;
      }
      textView.setText(dateFormat[defResult].format);
      textView.setOnTouchListener(PublicVoids.textViewTouchListener);
      // A final alias lets the click listener index the same table the list was built from.
      final ClassDateFormat[] dateFormatList = dateFormat;

      textView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              final Dialog dialogSelect = new Dialog(context_);
              dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
              dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

              ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);

              // The label list is built once and reused each time the dialog opens.
              LV_list.setAdapter(new ListAdapterText(context_, list));
              LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                      dialogSelect.dismiss();
                      // position indexes both list and the table, because both follow the same
                      // order.
                      ClassSelectorDateFormat.this.dateFormatID=dateFormatList[position].code;
                      ClassSelectorDateFormat.this.textView.setText(dateFormatList[position].format);
                      if (callBack != null)
                          callBack.onSelect(ClassSelectorDateFormat.this.dateFormatID);
                  }
              });
              dialogSelect.show();

          }
      });
 }
}
