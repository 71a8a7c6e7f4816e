/*
 * Maps three font IDs to display names and font sources through one shared index into fontID_list,
 * fontFileName_list and the fontNames list. The constructor turns a TextView into a picker: it
 * shows the current font's name and, when tapped, opens a list dialog whose chosen position
 * becomes the new fontID reported through FontCallback. getFontByID turns an ID back into a
 * Typeface for drawing.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorFont
{
    public static int   fontID_Default = 100;
    public static int   fontID_Digital = 101;
    public static int   fontID_Digital_RU = 102;
    /**
     * Position in this array is the shared index: it must line up with fontFileName_list and with
     * the order in which the constructor adds names.
     */
    static int[] fontID_list={fontID_Default, fontID_Digital,fontID_Digital_RU};
    /**
     * Entry 0 is never loaded as a file; getFontByID builds a system sans-serif face for it
     * instead.
     */
    static String[] fontFileName_list={"default", "fonts/digital-7 (mono).ttf","fonts/LCDNova.ttf"};

    int fontID=fontID_Default;
    FontCallback callBack;
    public interface FontCallback {void onSelect(int font);} //setup interface to send return data to parent
    //-----------------------------------------------------------------------------------------------------------------------
    public  ClassSelectorFont(final Context context_, int fontID_, final TextView textView, FontCallback callback_)
    {
        callBack=callback_;
        int selectIndex=0;
        // Without a label there is nothing to attach to; callBack is kept but fontID stays at the
        // default.
        if(textView==null) return;
        final Resources res = context_.getResources();

        final ArrayList<String> fontNames=new ArrayList<>();
        fontNames.add(res.getString(R.string.font_name_default));
        fontNames.add(res.getString(R.string.font_name_digital));
        fontNames.add(res.getString(R.string.font_name_digital_ru));

        // An ID not in the list, e.g. 0, leaves selectIndex at 0, so unknown IDs fall back to the
        // default font; 101 gives index 1.
        for(int i=0;i<3;i++)  if(fontID_==fontID_list[i])   { selectIndex=i; break;}
        fontID=fontID_list[selectIndex];
        textView.setText(fontNames.get(selectIndex));
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);

        //---------------------------------------------------------------------------------------------

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(context_);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector_no_title);
                final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);

                LV_list.setAdapter(new ListAdapterText(context_, fontNames));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        dialog.dismiss();
                        // position indexes fontID_list directly, which holds because the list
                        // shows fontNames in the same order.
                        fontID =fontID_list[position];
                        textView.setText(fontNames.get(position));
                        if(callBack!=null) callBack.onSelect(fontID);
                    }
                });

                dialog.show();
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------------------
    public  static Typeface getFontByID(Context this_, int fontID, int style)
    {
        int selectIndex=0;
        for(int i=0;i<3;i++)  if(fontID_list[i]==fontID) { selectIndex=i; break; }

        // Index 0 also covers unknown IDs; only this branch applies style, since the asset fonts
        // are created without it.
        if(selectIndex==0)
        {
            return Typeface.create(Typeface.SANS_SERIF, style);
        }

        AssetManager am = this_.getAssets();
        return Typeface.createFromAsset(am, fontFileName_list[selectIndex]);
    }
    //-----------------------------------------------------------------------------------------------------------------------
}
