/*
 * Lists the app's passwords and lets each one be set or cleared. refreshList loads the entries
 * from the store, puts an entry built from the lock password at the front, and binds
 * ListAdapterPasswords with a PasswordRowBinder as its edit callback. showPasswordDialog edits one
 * entry: level 100 is written through ActivityMain.setLockPassword and every other level through
 * store.updatePassword, and the list is rebuilt after each change. Plain item taps do nothing;
 * editing goes only through the adapter's callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;

public class ActivityPasswords extends ListActivity {
    /**
     * Null until onCreate, which sets it before refreshList needs it.
     */
    public ClassDatabase store = null;
    /**
     * Used only as the insertion index, so the lock entry is always first in the list.
     */
    public static final int DEFAULT_LEVEL = 0;
    public Resources resources;
    /**
     * Toasts are shown with the application context.
     */
    public Context appContext;
    public ListView passwordList;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextLocaleHelper.applyLocale(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passwords);
        store = new ClassDatabase(this);
        resources = getResources();
        appContext = getApplicationContext();

        //BACK BUTTON
        ImageView back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }
        );
        // ListActivity needs a ListView with the id android.R.id.list in the layout, or it throws.
        passwordList = getListView();
        refreshList();
        // Taps on a row do nothing here; edits arrive through the adapter's callback.
        passwordList.setOnItemClickListener(new NoOpItemClickListener());

    }
    public final void refreshList() {

        // What the store returns depends on ActivityMain.isUnlocked().
        ArrayList<ClassPassword> passwords = store.getPasswords(ActivityMain.isUnlocked());
        String lockString = ActivityMain.getLockPassword(this);
        // Each refresh starts from a new list returned by the store, so the lock entry is never
        // added twice.
        passwords.add(DEFAULT_LEVEL,
                new ClassPassword(-1, lockString, 100, 0, 0));

        final ListAdapterPasswords adapter = new ListAdapterPasswords(this, passwords);
        // The binder gets the same list as the adapter, so a row's position picks the same entry
        // in both.
        adapter.callBack_edit = new PasswordRowBinder(this, passwords);
        passwordList.setAdapter(adapter);
    }

    public final void showPasswordDialog(final ClassPassword passwordEntry) {
        final Dialog passwordDialog = new Dialog(this);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.setContentView(R.layout.dialog_new_password);
        // Touches outside the dialog don't close it.
        passwordDialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) passwordDialog.findViewById(R.id.TV_title);

        final EditText newPassword = (EditText) passwordDialog.findViewById(R.id.ET_newPassword);
        final EditText confirmPassword = (EditText) passwordDialog.findViewById(R.id.ET_confirmPassword);
        final ImageView clearPassword = (ImageView) passwordDialog.findViewById(R.id.IV_clearPassword);

        // The title depends on the entry's level: 1, 2 and 100 get their own text, and any other
        // level gets the generic change title.
        switch (passwordEntry.level) {
            case 1:
                title.setText(resources.getString(R.string.button_password_level_1_new));
                break;
            case 2:
                title.setText(resources.getString(R.string.button_password_level_2_new));
                break;
            case 100:
                title.setText(resources.getString(R.string.button_password_level_100_new));
                break;
            default: {
                title.setText(resources.getString(R.string.password_change));
                break;
            }
        }

        // The clear icon is hidden when the entry has no current password.
        if (passwordEntry.password.length() == 0) {
            clearPassword.setVisibility(View.GONE);
        }
        // CONFIRM BUTTON
        ImageView confirm = (ImageView) passwordDialog.findViewById(R.id.IV_OK);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass1 = EditTextHelper.getText(newPassword);
                String pass2 = EditTextHelper.getText(confirmPassword);

                // Checks run in order: length at least 4, no spaces, then both fields equal. So
                // "abc" fails on length, "ab cd" on the space, and "abcd" with "abce" on the
                // match.
                if (pass1.length() < 4) {
                    AppUtils.showToast(appContext, resources.getString(R.string.settings_password_wrong_size_password));
                    return;
                }

                if (pass1.contains(" ")) {
                    AppUtils.showToast(appContext, resources.getString(R.string.settings_password_wrong_one_word_password));
                    return;
                }

                if (!pass1.equals(pass2)) {
                    AppUtils.showToast(appContext, resources.getString(R.string.settings_password_not_same));
                    return;
                } else {
                    // The entry is changed in place before it is saved.
                    passwordEntry.password = pass1;
                    if (passwordEntry.level == 100) {
                        ActivityMain.setLockPassword(pass1);
                    } else {
                        store.updatePassword(passwordEntry);
                    }
                    passwordDialog.dismiss();
                    // Rebuilding the adapter after dismissal shows the saved values.
                    refreshList();
                }
            }
        });
        clearPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with no password ignores the click, and the dialog stays open.
                if (passwordEntry.password.length() > 0) {
                    passwordEntry.password = "";
                    if (passwordEntry.level == 100) {
                        ActivityMain.setLockPassword("");
                    } else {
                        store.updatePassword(passwordEntry);
                    }
                    passwordDialog.dismiss();
                    AppUtils.showToast(appContext, resources.getString(R.string.settings_password_cleared));
                    refreshList();
                }
            }
        });

        //BACK BUTTON
        ImageView back = (ImageView) passwordDialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouchListener);
        // Back only dismisses; nothing is saved.
        back.setOnClickListener(new DismissOnClickListener(passwordDialog));
        passwordDialog.show();
    }
}
