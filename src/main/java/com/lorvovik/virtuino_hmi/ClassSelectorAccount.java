/*
 * Lets the user pick one of the device's accounts whose name is an email address, then passes the
 * chosen name to CallbackInterface.onSelect. All the work happens in the constructor. Without the
 * accounts permission, it requests the permission, shows a toast and returns without a dialog or
 * callback. Otherwise it filters the account names and lists them in a dialog; tapping a row
 * dismisses the dialog, stores the position in index and reports the name, while the back image
 * only dismisses.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ClassSelectorAccount
{
    Context context;
    /**
     * Position of the last row the user tapped; it stays 0 until a selection is made.
     */
    int index=0;
    TextView TV_info;
    ArrayList<String> textList = null;
    CallbackInterface callBack;

    public interface CallbackInterface{
        void onSelect(String accountName);
    }

    public ClassSelectorAccount(final Context context_, CallbackInterface callBack_){

        this.context   = context_;
        callBack = callBack_;

        // Without this permission the account list cannot be read, so the dialog is never built
        // and the callback never fires.
        boolean hasPermition = PublicVoids.doesUserHasGetAccountsPermission(context);
        if (!hasPermition){
            PublicVoids.makePermitionRequest_getAccount(context);
            PublicVoids.showToast(context,context.getResources().getString(R.string.user_account_no_permission));
            return;

        }

        final ArrayList<String> emailList = new ArrayList<>();
        // Any exception while reading accounts is only logged. The names collected up to that
        // point remain, and the dialog still opens, possibly with an empty list.
        try {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(context).getAccounts();

                for (Account account : accounts) {
                    // Only names matching Patterns.EMAIL_ADDRESS are kept, so an account named
                    // with a plain user name is left out of the list.
                    if (emailPattern.matcher(account.name).matches()) {
                        emailList.add(account.name);
                    }
                }
        } catch (Exception e) {
            e.getMessage();
            Log.i("Exception", "Exception:" + e);

        }

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_account_selector);
        ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterText myAdapter = new ListAdapterText(context_,emailList);
        listView.setAdapter(myAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                dialogSelect.dismiss();
                // emailList is filled before the adapter is set and is not changed afterwards, so
                // the position matches the row shown.
                String account = emailList.get(position);

                index =position;
                // The callback is optional; with null, the dialog still closes and index is still
                // updated.
                if (callBack!=null)callBack.onSelect(account);
            }
        });
        ((TextView)dialogSelect.findViewById(R.id.TV_info)).setText( Html.fromHtml(context_.getResources().getString(R.string.select_account_info)));


        dialogSelect.show();

        final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closing through this image calls no callback, so the caller receives no result.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();

            }
        });

    }
}
