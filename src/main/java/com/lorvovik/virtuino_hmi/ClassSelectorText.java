/*
 * Binds a TextView to a list of strings. It shows the entry at the given index and on a tap opens
 * a plain list dialog. A choice updates index and, unless the mode is MODE_INGNORE_TEXT, the text,
 * then calls the callback with the position. The two select methods set the choice from code,
 * either by position or by case-insensitive text. A null list makes the constructor return before
 * any listener is set, and both select methods then do nothing.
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

import java.util.ArrayList;

public class ClassSelectorText
{
    ArrayList<String> textList = null;
    TextSelectorCallbackInterface callBack;
    int index=0;
    public static int MODE_INGNORE_TEXT=1;
    public static int MODE_CHANGE_TEXT=0;
    TextView textView;

    public interface TextSelectorCallbackInterface
    {
        void onSelect(int selectedIndex);
    }

    public ClassSelectorText(final Context context_, int index_, final TextView textView_,final  ArrayList<String> textList_, final int mode, TextSelectorCallbackInterface callback_)
    {

        callBack=callback_;
        this.textView=textView_;
        textList=textList_;
        if (textList==null)
        {
            return;
        }
        index=index_;
        // An out-of-range index, such as 3 for a three-item list, shows empty text but is still
        // stored in index.
        boolean okIndex=(index_>=0)&(index_<textList_.size());
        textView.setText(okIndex?textList.get(index): "");

        this.textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                LV_list.setAdapter(new ListAdapterText(context_,textList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialogSelect.dismiss();
                        index=position;
                        if (mode!=MODE_INGNORE_TEXT)textView.setText(textList.get(index));
                        if (callBack!=null)callBack.onSelect(index);
                    }
                });
                dialogSelect.show();
            }
        });
    }

    /**
     * Always calls the callback, even with an out-of-range index that only clears the text; the
     * text is written whatever the mode.
     */
    public void select(int index_)
    {
        if (textList==null) return;
        index=index_;
        if ((index>=0)&&(index<textList.size()))
        {
            textView.setText(textList.get(index));
        } else
        {
            textView.setText("");
        }
        if (callBack!=null)callBack.onSelect(index);
    }

    /**
     * For example, with the list [Off, On] the text "on" matches entry 1, is shown as "on" exactly
     * as given, and 1 is reported. When nothing matches, the text is cleared, index is set to -1
     * and no callback is made.
     */
    public void select(String text_)
    {
        if (textList==null) return;
        textView.setText("");
        index=-1;
        for (int i=0;i<textList.size();i++)
        {
            if (textList.get(i).equalsIgnoreCase(text_))
            {
                textView.setText(text_);
                index=i;
                if (callBack!=null)callBack.onSelect(i);
                return;

            }
        }

    }


}
