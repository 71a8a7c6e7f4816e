/*
 * Shows a titled list dialog of ClassImageText rows and reports the ID of the tapped row, not its
 * position, to the callback. A null list shows nothing. The back icon closes without a result, and
 * the dialog always closes before the callback runs.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorImageText {

    public interface ImageTextSelectorCallbackInterface {
        public abstract void onSelect(int ID);
    }

    public ClassSelectorImageText(final Context context, String title, final ArrayList<ClassImageText> list, ImageTextSelectorCallbackInterface callbackInterface) {
        callBack=callbackInterface;
        this.list=list;
        // The list is stored before this check, so the field is null when nothing is shown.
        if(list==null) return;

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_tile_back);

        TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(title);
        ImageView IV_close = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_close.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        ListView LV_price = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterImageText adapter = new ListAdapterImageText(context, this.list);
        LV_price.setAdapter(adapter);
        LV_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialogSelect.dismiss();
                if (callBack != null) {
                    // The callback gets the item's ID field; for example, a row at position 2 with
                    // ID 17 reports 17.
                    int chartID = ClassSelectorImageText.this.list.get(position).ID;
                    callBack.onSelect(chartID);
                }
            }
        });
        dialogSelect.show();
    }

    ArrayList<ClassImageText> list=null;
    ImageTextSelectorCallbackInterface callBack;
    TextView textView;
    int index=0;
}
