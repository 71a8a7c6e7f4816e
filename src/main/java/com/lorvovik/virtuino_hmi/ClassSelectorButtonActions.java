/*
 * Builds the label for a button action and opens an editing dialog when the label is tapped. The
 * constructor fills the label from the given params and attaches a click listener that builds a
 * new dialog on each tap. The dialog edits a copy of the last confirmed params, and a spinner
 * picks the action type and shows only the input rows that type uses. OK writes every field back
 * into the copy, refreshes the label through getTextByParams, stores the copy as the new baseline
 * and passes it to the callback. Back only closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds the label view and its callback for one button event. A dialog is created on demand, so
 * any number of edits can follow one another for the same label.
 */
public class ClassSelectorButtonActions
{
    /**
     * Spinner position of the chosen action type. It is seeded from the initial params and updated
     * on every spinner selection. The action type written on OK is read straight from the spinner,
     * not from this field.
     */
    int index=0;

    /**
     * Spinner captions in type-code order. Position n must describe action type n, because getType
     * turns a position into a type one-to-one.
     */
    ArrayList<String> textList = null;

    Resources res;
    ClassDatabase controller;
    TextView textView;
    Context context;
    ActionsSelectorCallbackInterface callBack;
    /**
     * The label text and the starting index are computed once here from actionParams. Later
     * changes reach the label only through the OK handler. callBack may be null, in which case
     * edits update the label but notify nobody.
     */
    public ClassSelectorButtonActions(final Context context, final ClassDatabase controller, final ClassButtonActionParams actionParams, final TextView textView, ActionsSelectorCallbackInterface callBack)
    {
        this.callBack=callBack;
        this.textView=textView;
        this.res=context.getResources();
        this.context=context;
        textList = new ArrayList<String>();
        textList.add(res.getString(R.string.buttons_action_event_nothing));
        textList.add(res.getString(R.string.buttons_action_event_set_value));
        textList.add(res.getString(R.string.buttons_action_event_increase_value));
        textList.add(res.getString(R.string.buttons_action_event_decrease_value));
        textList.add(res.getString(R.string.buttons_action_event_show_dialog));
        textList.add(res.getString(R.string.buttons_action_event_set_text_dialog));
        textList.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));
        textList.add(res.getString(R.string.buttons_action_memory_value));
        this.controller=controller;
        String text=getTextByParams(actionParams);
        textView.setText(text);
        index=getTypeIndex(actionParams.actionType);
        // A one-element array holds the last confirmed params. The anonymous listeners can only
        // capture effectively final locals, and the array lets OK replace the baseline that the
        // next opening copies from.
        final ClassButtonActionParams[] current = { actionParams };
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_action_event = new Dialog(context);
                dialog_action_event.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_action_event.setContentView(R.layout.dialog_settings_button_action);
                dialog_action_event.setCanceledOnTouchOutside(false);

                TextView TV_title=(TextView) dialog_action_event.findViewById(R.id.TV_title);
                final RelativeLayout RL_value=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_value);
                final EditText ET_value=(EditText) dialog_action_event.findViewById(R.id.ET_value);
                final RelativeLayout RL_step=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_step);
                final EditText ET_step=(EditText) dialog_action_event.findViewById(R.id.ET_step);
                final RelativeLayout RL_limitUp=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_limitUp);
                final EditText ET_limitUp=(EditText) dialog_action_event.findViewById(R.id.ET_limitUp);
                TextView TV_valueOnMemory=(TextView) dialog_action_event.findViewById(R.id.TV_valueOnMemory);
                final RelativeLayout RL_memoryValue=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_memoryValue);
                final RelativeLayout RL_limitDowm=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_limitDown);
                final EditText ET_limitDown=(EditText) dialog_action_event.findViewById(R.id.ET_limitDown);
                final RelativeLayout RL_decimal=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_decimal);
                final EditText ET_decimal=(EditText) dialog_action_event.findViewById(R.id.ET_decimal);
                final RelativeLayout RL_title=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_title);
                final EditText ET_title=(EditText) dialog_action_event.findViewById(R.id.ET_title);
                final RelativeLayout RL_textValue=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_textValue);
                final EditText ET_textValue=(EditText) dialog_action_event.findViewById(R.id.ET_textValue);
                final RelativeLayout RL_textValueLength=(RelativeLayout) dialog_action_event.findViewById(R.id.RL_textValueLength);
                final EditText ET_textValueLength=(EditText) dialog_action_event.findViewById(R.id.ET_textValueLength);
                ImageView IV_ok=(ImageView) dialog_action_event.findViewById(R.id.IV_OK);


                // The dialog heading is chosen by which event the action belongs to: 0, 1 or 2.
                // Any other event value leaves the title text as the layout defines it.
                switch (actionParams.event)
                {
                    case 0:
                        TV_title.setText(res.getString(R.string.buttons_action_down_intro));
                        break;
                    case 1:
                        TV_title.setText(res.getString(R.string.buttons_action_up_intro));
                        break;
                    case 2:
                        TV_title.setText(res.getString(R.string.buttons_action_long_intro));
                        break;
                }
                // Every opening edits a fresh copy built from the last confirmed params. Closing
                // with back therefore leaves the caller's object unchanged, and only the copy is
                // handed to the callback.
                final ClassButtonActionParams actionParamsTemp = new ClassButtonActionParams(current[0].event,current[0].actionType, current[0].value, current[0].step, current[0].delay, current[0].decimal, current[0].title,  current[0].limitUp, current[0].limitDown, current[0].textValue, current[0].textValueLength, current[0].pinMode, current[0].pin, current[0].serverID);


                final Spinner SP_event =(Spinner) dialog_action_event.findViewById(R.id.SP_event);

                // Every field is pre-filled, including fields that are hidden for the current
                // type. Switching types in the spinner therefore shows the stored values rather
                // than blanks.
                ET_value.setText(""+ActivityMain.doubleToString(actionParamsTemp.value));
                ET_step.setText(""+ActivityMain.doubleToString(actionParamsTemp.step));
                ET_limitUp.setText(""+ActivityMain.doubleToString(actionParamsTemp.limitUp));
                ET_limitDown.setText(""+ActivityMain.doubleToString(actionParamsTemp.limitDown));
                ET_decimal.setText(""+ActivityMain.doubleToString(actionParamsTemp.decimal));
                ET_title.setText(actionParamsTemp.title);
                ET_textValue.setText(actionParamsTemp.textValue);
                ET_textValueLength.setText(""+actionParamsTemp.textValueLength);

                // The memory selector keeps its own serverID, pinMode and pin and writes its
                // caption into TV_valueOnMemory. OK reads those three fields back from it.
                final ClassSelectorSelectMemoryDialog selectorMemoryValue=new ClassSelectorSelectMemoryDialog(context,controller, actionParamsTemp.serverID, actionParamsTemp.pinMode, actionParamsTemp.pin, TV_valueOnMemory,null);

                // The spinner is positioned on the stored type before the listener is attached.
                // The row visibility below is set only by that listener, which Android also fires
                // for the spinner's initial selection once it is laid out.
                ListAdapterText adapter = new ListAdapterText(context,textList);
                SP_event.setAdapter(adapter);
                SP_event.setSelection(getTypeIndex(actionParamsTemp.actionType));

                SP_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        index=position;
                        // Each case sets all nine rows explicitly, so nothing is carried over from
                        // the previous type. The default branch serves position 0 (nothing) and
                        // any unexpected position, and it hides every row.
                        switch (index)
                        {
                            default:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 1:
                                RL_value.setVisibility(View.VISIBLE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 2:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.VISIBLE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 3:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.VISIBLE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 4:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.VISIBLE);
                                RL_limitDowm.setVisibility(View.VISIBLE);
                                RL_decimal.setVisibility(View.VISIBLE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 5:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.VISIBLE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 6:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.VISIBLE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 7:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.VISIBLE);
                                break;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                IV_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All fields are parsed whether or not they are visible, so values kept in
                        // hidden rows are saved too. Numeric fields fall back to 0 when their text
                        // cannot be parsed.
                        actionParamsTemp.value=PublicVoids.getDoubleFromEditText(ET_value,0);
                        actionParamsTemp.step=PublicVoids.getDoubleFromEditText(ET_step,0);
                        actionParamsTemp.limitUp=PublicVoids.getDoubleFromEditText(ET_limitUp,0);
                        actionParamsTemp.limitDown=PublicVoids.getDoubleFromEditText(ET_limitDown,0);
                        actionParamsTemp.decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                        actionParamsTemp.title=ET_title.getText().toString();
                        actionParamsTemp.textValue=ET_textValue.getText().toString();
                        // The text length defaults to 1, and 0 is also raised to 1. An empty field
                        // or "0" both store 1, while "8" stores 8.
                        actionParamsTemp.textValueLength=PublicVoids.getIntFromEditText(ET_textValueLength,1);
                        if (actionParamsTemp.textValueLength==0) actionParamsTemp.textValueLength=1;
                        // The type is taken from the spinner at the moment of confirming. getType
                        // maps any position outside 0..7 to type 0.
                        actionParamsTemp.actionType=getType(SP_event.getSelectedItemPosition());

                        actionParamsTemp.serverID=selectorMemoryValue.serverID;
                        actionParamsTemp.pinMode=selectorMemoryValue.pinMode;
                        actionParamsTemp.pin=selectorMemoryValue.pin;
                        // The dialog is dismissed before the label is refreshed and the callback
                        // runs. Work done in onSelect therefore happens after the dialog has
                        // closed.
                        dialog_action_event.dismiss();
                        String text=getTextByParams(actionParamsTemp);
                        ClassSelectorButtonActions.this.textView.setText(text);
                        // The confirmed copy becomes the baseline, so the next tap reopens with
                        // these values. The callback receives this same object, not a copy.
                        current[0]=actionParamsTemp;
                        if (ClassSelectorButtonActions.this.callBack!=null) ClassSelectorButtonActions.this.callBack.onSelect(actionParamsTemp);
                    }
                });


                ImageView IV_back=(ImageView) dialog_action_event.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                // Back discards the copy; current[0] and the label keep the last confirmed values.
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_action_event.dismiss();
                    }
                });

                dialog_action_event.show();
            }



        });
    }

    /**
     * Builds the caption for an action type. Types 1–3 add the amount: with type 2 and step 5, the
     * result is the increase caption followed by " by " and doubleToString(5). An actionType
     * outside 0..7 yields an empty string.
     */
    public String getTextByParams(ClassButtonActionParams actionParams)
    {
        String actionText = "";
        switch (actionParams.actionType) {
            case 0:
                actionText = res.getString(R.string.buttons_action_event_nothing);
                break;
            case 1:
                actionText = res.getString(R.string.buttons_action_event_set_value) + " to " + ActivityMain.doubleToString(actionParams.value);
                break;
            case 2:
                actionText = res.getString(R.string.buttons_action_event_increase_value) + " by " + ActivityMain.doubleToString(actionParams.step);
                break;
            case 3:
                actionText = res.getString(R.string.buttons_action_event_decrease_value) + " by " + ActivityMain.doubleToString(actionParams.step);
                break;
            case 4:
                actionText = res.getString(R.string.buttons_action_event_show_dialog);
                break;
            case 5:
                actionText = res.getString(R.string.buttons_action_event_set_text_dialog);
                break;
            case 6:
                actionText = res.getString(R.string.buttons_action_event_show_edit_text_dialog);
                break;
            case 7:
                // The generic memory caption stays in place unless a pin is chosen (pinMode > 0)
                // and the server ID still resolves. In that case the caption becomes the server
                // name plus its pin text.
                actionText = res.getString(R.string.public_select_memory);
                if (actionParams.pinMode > 0) {
                    ClassServer server = controller.getOneServer(actionParams.serverID);
                    if (server != null) {
                        // boardV5_ID stays 0 unless the server has type 0 and carries extra
                        // settings, which is when getPinText receives the board ID.
                        int boardV5_ID = 0;
                        if (server.type == 0 && server.virtuinoServerExtra != null)
                            boardV5_ID = server.virtuinoServerExtra.boardV5_ID;
                        String pinText = server.getPinText(context, actionParams.pin, actionParams.pinMode, 0, 0, 0, boardV5_ID);
                        actionText = server.name + " " + pinText;
                    }
                }

                break;
        }
        return actionText;
    }

    /**
     * Maps a spinner position to an action type. Positions 0–7 map to themselves and anything else
     * falls to 0, so list order is the only link between caption and type.
     */
    private int getType(int i)
    {
        switch (i)
        {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
        }
    }

    /**
     * Maps a stored action type to a spinner position. Types 0–7 map to themselves, and an unknown
     * type selects position 0.
     */
    private int getTypeIndex(int i)
    {
        switch (i)
        {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
        }
    }

    /**
     * Receives the params confirmed with OK. It is never called on back.
     */
    public interface ActionsSelectorCallbackInterface
    {
        void onSelect(ClassButtonActionParams actionParams);
    }
}
