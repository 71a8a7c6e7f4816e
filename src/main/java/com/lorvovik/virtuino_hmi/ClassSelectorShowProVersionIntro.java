/*
 * Shows a no-title dialog with four counts from ActivityMain.widgetAvailableCount_free, one per
 * table row, plus a buy button. Buy closes the dialog, opens the purchase window through
 * ActivityMain and then notifies the callback, while back closes it without notifying. All of this
 * happens in the constructor, which shows the dialog before returning.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorShowProVersionIntro
{
    /**
     * May be null; buy then only dismisses the dialog and opens the buy window.
     */
    Callback callBack;

    public interface Callback
    {
        void onSelect();
    }

    public ClassSelectorShowProVersionIntro(final Context context_, final int giftWidgets, final int widgetType, final Callback callback_)
    {
        final Dialog dialogSelect;
        callBack=callback_;
        dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_show_pro_intro);

        Button BT_buy =(Button)dialogSelect.findViewById(R.id.BT_buy);
        TextView TV_tableLine1Cell1 =(TextView)dialogSelect.findViewById(R.id.TV_tableLine1Cell1);
        TextView TV_tableLine2Cell1 =(TextView)dialogSelect.findViewById(R.id.TV_tableLine2Cell1);
        TextView TV_tableLine3Cell1 =(TextView)dialogSelect.findViewById(R.id.TV_tableLine3Cell1);
        TextView TV_tableLine4Cell1 =(TextView)dialogSelect.findViewById(R.id.TV_tableLine4Cell1);
        // Rows 1 to 4 take entries 0 to 3, so the array needs at least four elements or this line
        // throws.
        TV_tableLine1Cell1.setText(new Integer(ActivityMain.widgetAvailableCount_free[0]).toString());
        TV_tableLine2Cell1.setText(new Integer(ActivityMain.widgetAvailableCount_free[1]).toString());
        TV_tableLine3Cell1.setText(new Integer(ActivityMain.widgetAvailableCount_free[2]).toString());
        TV_tableLine4Cell1.setText(new Integer(ActivityMain.widgetAvailableCount_free[3]).toString());
        BT_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
                ActivityMain.showBuyVirtuinoWindow();
                // Runs after the buy window has been requested, so the callback sees the dialog
                // already dismissed.
                if (callBack!=null)callBack.onSelect();
            }
        });

        final ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss(); }
        });


        dialogSelect.show();
    }

}
