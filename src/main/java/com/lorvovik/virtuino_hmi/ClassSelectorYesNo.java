/*
 * Shows a message, parsed as HTML, with yes and no buttons. Each button reports ID_OK or ID_NO to
 * the callback before closing the dialog. Closing by back key or outside tap calls no callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ClassSelectorYesNo {
    /**
     * Result codes given to the callback: 100 for yes, 101 for no.
     */
    public static int ID_OK=100, ID_NO=101;
    YesNoSelectorCallbackInterface callBack;
    public ClassSelectorYesNo(final Context context, String message, YesNoSelectorCallbackInterface yesNoSelectorCallbackInterface){
        callBack=yesNoSelectorCallbackInterface;
        final Dialog dialog_yes_no = new Dialog(context);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_text = (TextView) dialog_yes_no.findViewById(R.id.body);
        TV_text.setText(Html.fromHtml(message));
        TextView TV_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        TV_yes.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so the dialog is still showing while it runs.
                if (callBack != null) callBack.onSelect(ID_OK);
                dialog_yes_no.dismiss();
            }
        });
        TV_no.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) callBack.onSelect(ID_NO);
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();
    }
    public interface YesNoSelectorCallbackInterface {
        void onSelect(int id);
    }
}
