/*
 * Lists the system SMS command settings stored in ClassDatabase and lets the user edit one in a
 * dialog when its row is tapped. Saving writes the edited setting back through the controller and
 * rebuilds the list so the row shows the new values. The static context is set in onCreate, and
 * the dialog and its toast and keyboard helpers rely on it.
 */
package com.lorvovik.virtuino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivitySystemSMS extends Activity {
    public static Context context;
    ListView LV_sms;
    Resources res;

    ClassDatabase controller = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("");
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_sms);

        res = getResources();

        controller = new ClassDatabase(this);
        // Stored statically so the dialog and helper calls can use this activity as their context.
        context = this;

        LV_sms = (ListView) findViewById(R.id.LV_smsList);
        // onResume also runs right after onCreate, so on first start the list is built twice.
        set_items_to_list();
    }

    @Override
    public void onResume() {
        super.onResume();
        set_items_to_list();
    }

    /**
     * Read all system SMS settings from database and add to list
     */
    public void set_items_to_list() {
        // The old adapter is detached before the fresh data is loaded.
        LV_sms.setAdapter(null);
        ArrayList<ClassSMS_system> smsList = controller.getAllSystemSMS_Settings(-1);
        ListAdapter_SMS_system sms_Adapter = new ListAdapter_SMS_system(ActivitySystemSMS.this, smsList);
        LV_sms.setAdapter(sms_Adapter);

        LV_sms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The item is the ClassSMS_system object supplied by the adapter for the tapped
                // row.
                final ClassSMS_system item = (ClassSMS_system) LV_sms.getItemAtPosition(position);
                showDialog_system_smsReceive_setting(item);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }

    /**
     * Dialog show settings for a system SMS command
     */
    public void showDialog_system_smsReceive_setting(final ClassSMS_system smsSystemSetings) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_system_sms);
        final CheckBox CB_enable = (CheckBox) dialog.findViewById(R.id.CB_enable);
        final EditText ET_command = (EditText) dialog.findViewById(R.id.ET_command);
        TextView TV_example = (TextView) dialog.findViewById(R.id.TV_example_intro);
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_command.setText(smsSystemSetings.command);
        // Only the stored value 1 counts as enabled; any other value leaves the box unchecked.
        if (smsSystemSetings.enable == 1) CB_enable.setChecked(true);
        else CB_enable.setChecked(false);
        // The ID selects the label and the example text. IDs other than 1, 2 or 3 keep whatever
        // text the layout defines.
        switch (smsSystemSetings.ID) {
            case 1:
                CB_enable.setText(res.getString(R.string.io_type_received_sms_enable_communication));
                // Html.fromHtml renders markup kept in the string resource.
                TV_example.setText(Html.fromHtml(res.getString(R.string.io_type_sms_example_system_sms)));
                break;
            case 2:
                CB_enable.setText(res.getString(R.string.io_type_received_sms_enable_connect));
                TV_example.setText(Html.fromHtml(res.getString(R.string.io_type_sms_example_system_con)));
                break;
            case 3:
                CB_enable.setText(res.getString(R.string.io_type_received_sms_send_info));
                TV_example.setText(Html.fromHtml(res.getString(R.string.io_type_sms_example_system_info)));
                break;
        }

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blank command is rejected only when the box is checked. For example, "  " with
                // the box checked shows a toast and leaves the dialog open, but the same text with
                // the box unchecked is saved.
                if ((ET_command.getText().toString().trim().length() == 0) & (CB_enable.isChecked())) {
                    PublicVoids.showToast(context, res.getString(R.string.io_setting_text_no_text));
                } else {
                    // The command is saved untrimmed, even though the check above trims it.
                    String command = ET_command.getText().toString();
                    int enable = 0;
                    if (CB_enable.isChecked()) enable = 1;
                    // A new object keeps the original ID and description and replaces only the
                    // enable flag and the command.
                    ClassSMS_system smsSettings = new ClassSMS_system(smsSystemSetings.ID, enable, command,smsSystemSetings.description);
                    controller.update_systemSMS(smsSettings);
                    PublicVoids.hideKeyboard(context, ET_command);
                    dialog.dismiss();
                    // The list is reloaded from the database so the row reflects the saved values.
                    set_items_to_list();
                }
            }
        });

        dialog.show();
    }

}
