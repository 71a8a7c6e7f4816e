/*
 * Shows a modal dialog with HTML-formatted compatibility text and asks whether to load. Load
 * reports onLoad; the cancel button, the back icon and a cancel of the dialog each report
 * onCancel, and every path closes the dialog. A null callback just closes it.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorDialogVer5_info {
    public interface CallbackInterface{
        void onCancel();
        void onLoad();
    }
    CallbackInterface callBack;

    public ClassSelectorDialogVer5_info(final Context context_, CallbackInterface callback_) {
        callBack=callback_;

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_ver5_info);
        // Touches outside do not close the dialog.
        dialogSelect.setCanceledOnTouchOutside(false);
        TextView TV_info1 = (TextView) dialogSelect.findViewById(R.id.TV_info1);

        Button BT_load = (Button) dialogSelect.findViewById(R.id.BT_load);
        Button BT_cancelLoad = (Button) dialogSelect.findViewById(R.id.BT_cancelLoad);

        // Html.fromHtml renders the markup in the string resource.
        TV_info1.setText(Html.fromHtml(context_.getResources().getString(R.string.project_compatibility2)));
        // Making links clickable
        TV_info1.setMovementMethod(LinkMovementMethod.getInstance());

        BT_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null) callBack.onLoad();
                dialogSelect.dismiss();
            }
        });

        BT_cancelLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null) callBack.onCancel();
                dialogSelect.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The back icon dismisses rather than cancels, so the cancel listener below does not also
        // fire and onCancel is reported once.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null) callBack.onCancel();
                dialogSelect.dismiss();
            }
        });
        // Covers the back key and other cancel() calls, reporting them as a cancel.
        dialogSelect.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(callBack!=null) callBack.onCancel();
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();

    }

}
