/*
 * Builds and shows a dialog that edits one conditional command held in a ServerPinConfig: the
 * condition to test on a server pin, the compare values and the kind of value to send. The
 * constructor first resets out-of-range stored indexes. It then wires three StringChoiceView
 * selectors whose listeners switch which panels are visible, and fills the text fields from the
 * config. The OK button gets a SaveValueClickListener built from this object, every input field,
 * the pin configurator, the three selectors and the dialog. The back button only dismisses.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CalendarUtils;
import unnamed.ServerPinConfig;
import unnamed.ViewDbUtils;

public final class IfCommandDialog {
    public final SettingsListener listener;
    /**
     * Never null after the constructor. A null argument is replaced by a fresh ServerPinConfig;
     * otherwise the caller's own object is the one referenced and edited.
     */
    public ServerPinConfig settings = null;
    public interface SettingsListener {
        void onSettingsSelected(ServerPinConfig serverPinConfig);
    }
    public IfCommandDialog(Context context,final ClassDatabase dbHelper, ServerPinConfig settings,SettingsListener listener) {
        this.listener=listener;
        Resources resources = context.getResources();
        if (settings != null) {
            this.settings = settings;
        } else {
            this.settings = new ServerPinConfig();
        }
        // Out-of-range stored values are reset to 0 so the selectors below get a valid index.
        // compareState must index the nine condition entries (0..8) and sendValueType the three
        // send-type entries (0..2). For example, a stored 9 becomes 0, which selects "=".
        int i2 =this.settings.compareState;
        if (i2 < 0 || i2 > 8) {
            this.settings.compareState = 0;
        }
        int i3=this.settings.sendValueType;
        if (i3 < 0 || i3 > 2) {
           this.settings.sendValueType = 0;
        }
        Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_selector_if_command, false);
        TextView textView = (TextView) ViewDbUtils.findDialogView(dialog, 3, R.id.TV_actionState);
        TextView textView2 = (TextView) dialog.findViewById(R.id.TV_to);
        TextView textView3 = (TextView) dialog.findViewById(R.id.TV_actionIntro2);
        EditText editText = (EditText) dialog.findViewById(R.id.ET_startValue);
        EditText editText2 = (EditText) dialog.findViewById(R.id.ET_endValue);
        TextView textView4 = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView textView5 = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView textView6 = (TextView) dialog.findViewById(R.id.TV_server);
        EditText editText3 = (EditText) dialog.findViewById(R.id.ET_commandValue);
        EditText editText4 = (EditText) dialog.findViewById(R.id.ET_textValue);
        TextView textView7 = (TextView) dialog.findViewById(R.id.TV_valueState);
        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.RL_compareValue);
        RelativeLayout relativeLayout2 = (RelativeLayout) dialog.findViewById(R.id.RL_compareValueText);
        RelativeLayout relativeLayout3 = (RelativeLayout) dialog.findViewById(R.id.RL_sendValue);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.IV_OK);
        // Passes the stored server id, pin mode, pin, register format, unit id and function id to
        // the configurator that owns the server and pin labels, so the dialog starts from the
        // saved choice.
        final PinConfigurator configurator = new PinConfigurator(context, textView6, textView4, dbHelper, textView5, null);
        ServerPinConfig serverPinConfig =this.settings;
        configurator.configure(serverPinConfig.serverId, 0, serverPinConfig.pinMode, serverPinConfig.pin, 0, serverPinConfig.registerFormat, serverPinConfig.unitId, serverPinConfig.functionId, 1);
        // Condition choices, stored as compareState by list position: 0 is "=", 5 is "<=", 6 is in
        // range, 7 is out of range and 8 is changed.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("=");
        arrayList.add("!=");
        arrayList.add(">");
        arrayList.add("<");
        arrayList.add(">=");
        arrayList.add("<=");
        arrayList.add(resources.getString(R.string.command_in_range_));
        arrayList.add(resources.getString(R.string.command_out_of_range_));
        arrayList.add(resources.getString(R.string.command_changed_));
        // Compare-value kind, stored as inputType: 0 is numeric, 1 is text. The numeric and text
        // compare layouts are both handed to this selector's listener.
        ArrayList<String> arrayList2 = new ArrayList<>();
        arrayList2.add(resources.getString(R.string.numerical_value));
        arrayList2.add(resources.getString(R.string.text_value));
        // Built before the condition selector because ModeVisibilityUpdater receives this
        // selector, together with the "to" label, both value fields and the text compare layout.
        final StringChoiceView typeSelector = new StringChoiceView(context, this.settings.inputType, textView3, arrayList2, 0, new TwoTabVisibilityListener(relativeLayout, relativeLayout2));
        typeSelector.setSelectedIndex(this.settings.inputType);
        final TextView textView8 = textView;
        final StringChoiceView conditionSelector = new StringChoiceView(context, this.settings.compareState, textView8, arrayList, 0, new ModeVisibilityUpdater(textView2, editText2, editText, typeSelector, relativeLayout2));
        conditionSelector.setSelectedIndex(this.settings.compareState);
        // Send-value kind, stored as sendValueType: 0 is numeric, 1 is text, 2 sends the input
        // value. Only RL_sendValue is handed to this selector's listener.
        ArrayList<String> arrayList3 = new ArrayList<>();
        arrayList3.add(resources.getString(R.string.numerical_value_));
        arrayList3.add(resources.getString(R.string.text_value_));
        arrayList3.add(resources.getString(R.string.send_input_value));
        final StringChoiceView valueTypeSelector = new StringChoiceView(context, this.settings.sendValueType, textView7, arrayList3, 0, new SendValueTypeVisibilityListener(relativeLayout3));
        valueTypeSelector.setSelectedIndex(this.settings.sendValueType);
        // The numeric compare values are shown through ActivityMain.formatScaleValue, while the
        // text fields take the stored strings unchanged.
        editText.setText(ActivityMain.formatScaleValue(this.settings.compareValue1));
        editText2.setText(ActivityMain.formatScaleValue(this.settings.compareValue2));
        editText4.setText(this.settings.compareText);
        editText3.setText(this.settings.sendValueText);
        final Resources resources2 = resources;
        final Context context2 = context;
        final EditText editText5 = editText2;
        final EditText editText6 = editText;
        final EditText editText7 = editText3;
        final StringChoiceView stringChoiceView = valueTypeSelector;
        final EditText editText8 = editText4;
        // The dialog object itself goes to the OK listener, which gives that listener access to
        // settings and to the SettingsListener passed in here.
        imageView.setOnClickListener(new SaveValueClickListener(this, stringChoiceView, editText7, context2, resources2, editText6, editText5, editText8, configurator, typeSelector, conditionSelector, dialog));
        final ImageView imageView2 = imageView;
        imageView2.setOnTouchListener(AppUtils.touchEffect);
        textView4.setOnTouchListener(AppUtils.pressEffect);
        textView8.setOnTouchListener(AppUtils.pressEffect);
        textView6.setOnTouchListener(AppUtils.pressEffect);
        // The back button only gets a touch effect and a dismiss listener for this dialog.
        ImageView imageView3 = (ImageView) dialog.findViewById(R.id.IV_back);
        imageView3.setOnTouchListener(AppUtils.touchEffect);
        imageView3.setOnClickListener(new DialogDismissListener2(dialog));
        dialog.show();
    }
}
