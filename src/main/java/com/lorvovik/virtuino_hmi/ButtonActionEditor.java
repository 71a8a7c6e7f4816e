/*
 * Shows a one-line summary of a button action in a TextView and lets the user edit that action in
 * a dialog that opens when the view is tapped. The constructor fills the action-type list, sets
 * the summary from describeAction and installs the click listener. Each tap builds a fresh dialog
 * around a copy of the last confirmed ActionConfig, which is kept in a one-element array. The
 * spinner selection decides which input rows are visible. OK reads every row back into the copy,
 * refreshes the summary, stores the copy as the current config and passes it to
 * ButtonActionListener. For memory actions, describeAction looks up server and pin names through
 * the ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.ActionConfig;
import unnamed.AppUtils;
import unnamed.DateHelper;
import unnamed.EditTextHelper;
import unnamed.MessageHelper;
import unnamed.ServerSettings;
import unnamed.StringHelper;
import unnamed.StringListAdapter;

/**
 * Binds to a TextView: displays a description of the configured button action and opens an
 * action editor dialog when tapped. Notifies the listener when the edited action is confirmed.
 * Also owns the dropdown list of available action types.
 */
public final class ButtonActionEditor {

    /**
     * Receives the confirmed config after each OK. The object passed is that session's copy; later
     * sessions copy it again instead of modifying it.
     */
    public interface ButtonActionListener {
        void onActionChanged(ActionConfig config);
    }

    /**
     * Source of servers for memory-action summaries in describeAction; it is also handed to each
     * MemorySelectorView.
     */
    public final ClassDatabase  owner;
    public final Context         context;
    public final Resources       resources;
    /**
     * The description view given to the constructor; it is rewritten with describeAction after
     * each OK.
     */
    public final TextView        label;
    public final ButtonActionListener listener;
    /**
     * Action-type names shown in the spinner. A spinner position is saved as the actionType with
     * the same number, so entries must stay in the order the switches in this class use, from 0
     * (nothing) up to 7 (memory value).
     */
    public       ArrayList<String> items = null;

    /**
     * initialConfig must be non-null, because describeAction reads its fields before the
     * constructor returns.
     */
    public ButtonActionEditor(final Context context, final ClassDatabase owner,
                       final ActionConfig initialConfig, TextView description,
                       final ButtonActionListener listener) {

        this.listener  = listener;
        this.label    = description;
        this.resources = context.getResources();
        this.context = context;
        this.items     = new ArrayList<>();
        ArrayList<String> items = this.items;
        // The two addStrings calls and the two add calls append names in action-type order;
        // inserting or reordering an entry shifts every later type.
        EditTextHelper.addStrings(resources, R.string.buttons_action_event_nothing, items, R.string.buttons_action_event_set_value, R.string.buttons_action_event_increase_value);
        EditTextHelper.addStrings(resources, R.string.buttons_action_event_decrease_value, items, R.string.buttons_action_event_show_dialog, R.string.buttons_action_event_set_text_dialog);
        items.add(resources.getString(R.string.buttons_action_event_show_edit_text_dialog));
        items.add(resources.getString(R.string.buttons_action_memory_value));
        this.owner     = owner;

        description.setText(describeAction(initialConfig));
        description.setOnTouchListener(AppUtils.labelTouchEffect);
        // A one-element array lets the anonymous listener replace the current config after OK
        // while the variable itself stays final. The next tap therefore edits the last confirmed
        // config, not initialConfig.
        final ActionConfig[] current = { initialConfig };

        description.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final ActionConfig action = current[0];
                         final Resources res = resources;
                         // A new dialog is built on every tap, so nothing from an earlier opening
                         // survives except current[0].
                         Dialog settingsDialog2 = new Dialog(context);
                         // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
                         // setContentView.
                         settingsDialog2.requestWindowFeature(1);
                         settingsDialog2.setContentView(R.layout.dialog_settings_button_action);
                         // Taps outside the dialog do not close it, so it ends only through OK or
                         // the back button.
                         settingsDialog2.setCanceledOnTouchOutside(false);
                         TextView TVtitle = (TextView) settingsDialog2.findViewById(R.id.TV_title);
                         final RelativeLayout RLvalue = (RelativeLayout)settingsDialog2.findViewById(R.id.RL_value);
                         final EditText ETvalue = (EditText) settingsDialog2.findViewById(R.id.ET_value);
                         final RelativeLayout RLstep = (RelativeLayout)settingsDialog2.findViewById(R.id.RL_step);
                         final EditText ETstep = (EditText) settingsDialog2.findViewById(R.id.ET_step);
                         final RelativeLayout RLlimitUp = (RelativeLayout)settingsDialog2.findViewById(R.id.RL_limitUp);
                         final EditText ETlimitUp = (EditText) settingsDialog2.findViewById(R.id.ET_limitUp);
                         final TextView valueOnMemory = (TextView) settingsDialog2.findViewById(R.id.TV_valueOnMemory);
                         final RelativeLayout RL_memoryValue = (RelativeLayout) settingsDialog2.findViewById(R.id.RL_memoryValue);
                         final RelativeLayout RLlimitDown = (RelativeLayout)settingsDialog2.findViewById(R.id.RL_limitDown);
                         final EditText ETlimitDown = (EditText) settingsDialog2.findViewById(R.id.ET_limitDown);
                         final RelativeLayout RLdecimal = (RelativeLayout) settingsDialog2.findViewById(R.id.RL_decimal);
                         final EditText ETdecimal = (EditText) settingsDialog2.findViewById(R.id.ET_decimal);
                         final RelativeLayout RLtitle = (RelativeLayout) settingsDialog2.findViewById(R.id.RL_title);
                         final EditText ETtitle = (EditText) settingsDialog2.findViewById(R.id.ET_title);
                         final RelativeLayout RLtextValue = (RelativeLayout) settingsDialog2.findViewById(R.id.RL_textValue);
                         final EditText ETtextValue = (EditText) settingsDialog2.findViewById(R.id.ET_textValue);
                         final RelativeLayout RLtextValueLength = (RelativeLayout) settingsDialog2.findViewById(R.id.RL_textValueLength);
                         final EditText ETtextValueLength = (EditText) settingsDialog2.findViewById(R.id.ET_textValueLength);
                         View IVok = (ImageView) settingsDialog2.findViewById(R.id.IV_OK);
                final int event=action.event;
                // Events 0, 1 and 2 pick the down, up and long-press intro strings; any other
                // value keeps the title text from the layout.
                switch (event){
                    case  0:    TVtitle.setText(res.getString(R.string.buttons_action_down_intro));  break;
                    case  1:    TVtitle.setText(res.getString(R.string.buttons_action_up_intro));  break;
                    case  2:    TVtitle.setText(res.getString(R.string.buttons_action_long_intro));  break;
                }

                // edit a copy of the action; it is handed to the listener on OK
                int action2a=action.event;
                int action2b=action.actionType;
                double actionValue=action.value;
                double step=action.step;
                int decimal=action.decimal;
                String title=action.title;
                double  limitMax=action.limitMax;
                double  limitMin=action.limitMin;
                String textValue = action.textValue;
                int textValueLength = action.textValueLength;
                int memoryIndex =action.memoryIndex;
                int memoryPage = action.memoryPage;
                int memorySlot = action.memorySlot;
                // Because this is a new object, pressing back leaves action, and so current[0],
                // unchanged.
                final ActionConfig edited = new ActionConfig(action2a, action2b, actionValue, step,decimal,title,limitMax,limitMin, textValue,textValueLength, memoryIndex, memoryPage, memorySlot);
                final Spinner eventSpinner = (Spinner) settingsDialog2.findViewById(R.id.SP_event);
                // Every row is prefilled, including rows hidden for the chosen type, so OK writes
                // the earlier values back for fields the user could not see.
                ETvalue.setText(ActivityMain.formatNumber(edited.value));
                ETstep.setText(ActivityMain.formatNumber(edited.step));
                ETlimitUp.setText(ActivityMain.formatNumber(edited.limitMax));
                ETlimitDown.setText(ActivityMain.formatNumber(edited.limitMin));
                ETdecimal.setText(ActivityMain.formatNumber(edited.decimal));
                ETtitle.setText(edited.title);
                ETtextValueLength.setText(DateHelper.setTextAndNewBuilder(ETtextValue, edited.textValue).append(edited.textValueLength).append("").toString());
                // The selector starts at the config's slot, index and page. Its slot, index and
                // page fields are what OK saves, so the memory fields change only through it.
                final MemorySelectorView memorySelectorView=new MemorySelectorView(context,owner, edited.memorySlot, edited.memoryIndex, edited.memoryPage,valueOnMemory);
                eventSpinner.setAdapter(new StringListAdapter(context, items));
                int selection;
                // Maps actionType 1 to 7 to the spinner position with the same number. 0 and any
                // unknown type select position 0, so a stored type 9, for example, shows as
                // nothing and is saved as 0 on OK.
                switch(edited.actionType) {
                    case 1:
                        selection = 1;
                        break;
                    case 2:
                        selection = 2;
                        break;
                    case 3:
                        selection = 3;
                        break;
                    case 4:
                        selection = 4;
                        break;
                    case 5:
                        selection = 5;
                        break;
                        case 6: selection = 6; break;
                        case 7: selection = 7; break;
              

                    default:
                        selection = 0;
                }

                // Android reports the initial selection to onItemSelected once the spinner is laid
                // out. That is how the rows get their first visibility, even though the listener
                // is set after setSelection.
                eventSpinner.setSelection(selection);
                eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public final void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        // Every case sets all nine rows, so switching types never leaves a row
                        // from the previous choice visible.
                        switch(position) {
                            // Set value: only the value row is shown.
                            case 1:
                                RLvalue.setVisibility(View.VISIBLE);
                                RLstep.setVisibility(View.GONE);
                                RLlimitUp.setVisibility(View.GONE);
                                RLlimitDown.setVisibility(View.GONE);
                                RLdecimal.setVisibility(View.GONE);
                                RLtitle.setVisibility(View.GONE);
                                RLtextValue.setVisibility(View.GONE);
                                RLtextValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                return;
                            // Increase: the step and upper-limit rows are shown.
                            case 2:
                                RLvalue.setVisibility(View.GONE);
                                RLstep.setVisibility(View.VISIBLE);
                                RLlimitUp.setVisibility(View.VISIBLE);
                                RLlimitDown.setVisibility(View.GONE);
                                RLdecimal.setVisibility(View.GONE);
                                RLtitle.setVisibility(View.GONE);
                                RLtextValue.setVisibility(View.GONE);
                                RLtextValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                return;
                            // Decrease: the step and lower-limit rows are shown.
                            case 3:
                                RLvalue.setVisibility(View.GONE);
                                RLstep.setVisibility(View.VISIBLE);
                                RLlimitUp.setVisibility(View.GONE);
                                RLlimitDown.setVisibility(View.VISIBLE);
                                RLdecimal.setVisibility(View.GONE);
                                RLtitle.setVisibility(View.GONE);
                                RLtextValue.setVisibility(View.GONE);
                                RLtextValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                return;
                            // Show dialog: the step, both limits, decimals and title rows are
                            // shown.
                            case 4:
                                RLvalue.setVisibility(View.GONE);
                                RLstep.setVisibility(View.VISIBLE);
                                RLlimitUp.setVisibility(View.VISIBLE);
                                RLlimitDown.setVisibility(View.VISIBLE);
                                RLdecimal.setVisibility(View.VISIBLE);
                                RLtitle.setVisibility(View.VISIBLE);
                                RLtextValue.setVisibility(View.GONE);
                                RLtextValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                return;
                            // Set text dialog: the title and text-value rows are shown.
                            case 5:
                                RLvalue.setVisibility(View.GONE);
                                RLstep.setVisibility(View.GONE);
                                RLlimitUp.setVisibility(View.GONE);
                                RLlimitDown.setVisibility(View.GONE);
                                RLdecimal.setVisibility(View.GONE);
                                RLtitle.setVisibility(View.VISIBLE);
                                RLtextValue.setVisibility(View.VISIBLE);
                                RLtextValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                return;
                            // Edit text dialog: the title and text-length rows are shown.
                            case 6:
                                RLvalue.setVisibility(View.GONE);
                                RLstep.setVisibility(View.GONE);
                                RLlimitUp.setVisibility(View.GONE);
                                RLlimitDown.setVisibility(View.GONE);
                                RLdecimal.setVisibility(View.GONE);
                                RLtitle.setVisibility(View.VISIBLE);
                                RLtextValue.setVisibility(View.GONE);
                                RLtextValueLength.setVisibility(View.VISIBLE);
                                RL_memoryValue.setVisibility(View.GONE);
                                return;
                            // Memory value: only the memory selector row is shown.
                            case 7:
                                RLvalue.setVisibility(View.GONE);
                                RLstep.setVisibility(View.GONE);
                                RLlimitUp.setVisibility(View.GONE);
                                RLlimitDown.setVisibility(View.GONE);
                                RLdecimal.setVisibility(View.GONE);
                                RLtitle.setVisibility(View.GONE);
                                RLtextValue.setVisibility(View.GONE);
                                RLtextValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.VISIBLE);
                                return;
                            // Position 0 and any other position hide all rows.
                            default:
                                RLvalue.setVisibility(View.GONE);
                                RLstep.setVisibility(View.GONE);
                                RLlimitUp.setVisibility(View.GONE);
                                RLlimitDown.setVisibility(View.GONE);
                                RLdecimal.setVisibility(View.GONE);
                                RLtitle.setVisibility(View.GONE);
                                RLtextValue.setVisibility(View.GONE);
                                RLtextValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                        }
                    }

                    public final void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                IVok.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // Every field is parsed whatever the type. The numeric parses are given
                        // 0.0 or 0 as their default, except the text length, which is given 1.
                        double value = AppUtils.parseDouble(0.0D, ETvalue);
                        ActionConfig config = edited;
                        config.value = value;
                        config.step=AppUtils.parseDouble(0.0D, ETstep);
                        config.limitMax = AppUtils.parseDouble(0.0D, ETlimitUp);
                        config.limitMin = AppUtils.parseDouble(0.0D, ETlimitDown);
                        config.decimal = AppUtils.parseInt(ETdecimal, 0);
                        config.title=ETtitle.getText().toString();
                        config.textValue=ETtextValue.getText().toString();
                        config.textValueLength = AppUtils.parseInt(ETtextValueLength, 1);
                        // A length of 0 is replaced by 1, so typing 0 saves 1.
                        if (config.textValueLength==0) config.textValueLength=1;
                        // The reverse of the selection switch: position n is stored as actionType
                        // n for 1 to 7, and as 0 otherwise.
                        switch(eventSpinner.getSelectedItemPosition()) {
                            case 1:
                                config.actionType = 1;
                                break;
                            case 2:
                                config.actionType = 2;
                                break;
                            case 3:
                                config.actionType = 3;
                                break;
                            case 4:
                                config.actionType = 4;
                                break;
                            case 5:
                                config.actionType = 5;
                                break;

                            case 6:
                                config.actionType =6;
                                break;
                            case 7:
                                config.actionType =7;
                                break;

                            default:
                                config.actionType = 0;
                        }
                        config.memorySlot = memorySelectorView.slot;
                        config.memoryIndex = memorySelectorView.index;
                        config.memoryPage = memorySelectorView.page;
                        // The dialog closes first, then the summary is redrawn from the saved
                        // config, which becomes current for the next tap; the listener is notified
                        // last and sees the summary already updated.
                        settingsDialog2.dismiss();
                        label.setText(describeAction(config));
                        current[0] = config;
                        listener.onActionChanged(config);  // notify listener
                    }
                });
                         // Back only closes the dialog. current[0] and the listener are not
                         // touched, and the edited copy is dropped.
                         ImageView IVback = (ImageView)settingsDialog2.findViewById(R.id.IV_back);
                         IVback.setOnTouchListener(AppUtils.buttonTouchEffect);
                         IVback.setOnClickListener(new DismissDialogClickListener(settingsDialog2));
                settingsDialog2.show();
            }
        });

    }

    /** Builds a user-friendly description string for the given action config. */
    public final String describeAction(ActionConfig c) {
        final Resources r = this.resources;
        // Types 1 to 3 join the type's name, a separator and a number. For example, set value with
        // value 5 becomes the set-value text, " to ", and 5 as formatted by
        // StringHelper.appendValue. Increase and decrease show the step, not the value.
        switch (c.actionType) {


            case 1:
                StringBuilder builder = new StringBuilder();
                MessageHelper.appendResourceString(r, R.string.buttons_action_event_set_value,builder," to ");
                return StringHelper.appendValue(c.value,builder);
            case 2:
                builder = new StringBuilder();
                MessageHelper.appendResourceString(r, R.string.buttons_action_event_increase_value,builder," by ");
                return StringHelper.appendValue(c.step, builder);
            case 3:
                builder = new StringBuilder();
                MessageHelper.appendResourceString(r, R.string.buttons_action_event_decrease_value,builder," by ");
                return StringHelper.appendValue(c.step, builder);
            case 4:
                return r.getString(R.string.buttons_action_event_show_dialog);
            case 5:
                return r.getString(R.string.buttons_action_event_set_text_dialog);
                case 6:
                return r.getString(R.string.buttons_action_event_show_edit_text_dialog);
                // The select-memory prompt stays unless memoryIndex is above 0 and owner.getServer
                // finds a server for the slot.
                case 7:
                    String name = resources.getString(R.string.public_select_memory);
            if (c.memoryIndex > 0) {
                ServerMemory server = owner.getServer(c.memorySlot);
                if (server != null) {
                    ServerSettings s=server.webConfig;
                                    // Only serverType 0 with a webConfig passes boardV5Id to
                                    // getPinLabel; otherwise 0 is passed in that position.
                                    if (server.serverType==0 && s!=null) name =server.getPinLabel(context, c.memoryPage, c.memoryIndex,0,0,0,s.boardV5Id);
                                else  name =server.getPinLabel(context, c.memoryPage, c.memoryIndex,0,0,0,0);
                    // The server name and a space are put in front, so server name "Plc" and pin
                    // label "V3" give "Plc V3".
                    name = server.serverName+" "+name;
                }
            }
            return name;
            case 0:
                return r.getString(R.string.buttons_action_event_nothing);
            default:
                // Unknown types give an empty summary.
                return "";
        }
    }
}
