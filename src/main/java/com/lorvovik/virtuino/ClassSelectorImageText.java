/*
 * Opens a dialog as soon as it is constructed, titled with the given text and listing
 * ClassImageText entries. Tapping a row closes the dialog and passes the row position to the
 * callback, while the back icon only closes it. Nothing is shown when the list is null.
 */
package com.lorvovik.virtuino;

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
    TextView textView;
    int index = 0;
    ImageTextSelectorCallbackInterface callBack;
    ArrayList<ClassImageText> chartList = null;

    public ClassSelectorImageText(final Context context, String title, final ArrayList<ClassImageText> chartList_, ImageTextSelectorCallbackInterface callBack_) {
        callBack = callBack_;
        chartList = chartList_;
        // With a null list no dialog is built, so the callback is never called.
        if (chartList == null) return;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_tile_back);
        TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(title);
        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        ListView lv = (ListView) dialogSelect.findViewById(R.id.LV_list);
        lv.setAdapter(new ListAdapterImageText(context, chartList));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // Only the row position is reported; no entry object is passed back.
                if (callBack != null) callBack.onSelect(position);
            }
        });
        dialogSelect.show();
    }

    /**
     * Receives the chosen row index; closing by the back icon or by cancelling never calls it.
     */
    public interface ImageTextSelectorCallbackInterface {

        public void onSelect(int selectedItem);

    }


}
