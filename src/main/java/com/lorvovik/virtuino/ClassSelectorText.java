/*
 * Turns a text view into a picker over a caller-supplied list of strings, tracked by index. The
 * constructor shows the entry at the given index, and a tap opens a dialog of all entries.
 * Choosing one, or calling select, stores the index and passes it to the callback.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorText {

    public static int MODE_CHANGE_TEXT=0;
    public static int MODE_INGNORE_TEXT=1;
    /**
     * Index of the chosen entry in textList.
     */
    int index=0;
    ArrayList<String> textList=null;
    TextSelectorCallbackInterface callBack;
    TextView textView;
    public interface TextSelectorCallbackInterface{
        void onSelect(int pos);
    }

    public ClassSelectorText(final Context context_, int index_, final TextView textView_, ArrayList<String> textList_, final int mode, TextSelectorCallbackInterface callback) {
        callBack=callback;
        textView=textView_;
        textList=textList_;
        // A null list ends the constructor before the click listener is set, and select then does
        // nothing.
        if(textList==null)return;
        index=index_;
        // An out-of-range index, such as -1 or textList.size(), shows empty text but is still
        // stored.
        textView.setText((index>=0 &  index<textList.size())?textList.get(index):"");
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect=new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                ListAdapterText adapter=new ListAdapterText(context_,textList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long id) {
                        dialogSelect.dismiss();
                        index=pos;
                        // With MODE_INGNORE_TEXT, a dialog pick leaves the view text unchanged;
                        // the callback still receives the index.
                        if(mode!=MODE_INGNORE_TEXT)textView.setText(textList.get(index));
                        if(callBack!=null)callBack.onSelect(index);
                    }
                });

                dialogSelect.show();
            }
        });
    }

    /**
     * Selects an entry in code: an out-of-range index is ignored. Unlike a dialog pick, this
     * method always rewrites the text, whatever mode the constructor received.
     */
    public void select(int index)
    {
        if(textList==null)return;
        if(index>=0 & index<textList.size())
        {
            textView.setText(textList.get(index));
            this.index=index;
            if(callBack!=null)callBack.onSelect(index);
        }
    }
}
