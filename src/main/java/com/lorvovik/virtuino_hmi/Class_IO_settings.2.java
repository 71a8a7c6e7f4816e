package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds and shows the settings dialog for a digital input widget. Everything is read from and
 * written back to a ClassComponentDigitalInput.
 */
public class Class_IO_settings {
    public Context context;
    ClassDatabase controller=null;
    Resources res;

    // mutable int that listeners can update
    private class ClassIntHolder {
        /**
         * Anonymous listeners can only capture final locals, so each comparison choice lives in a
         * holder whose field they can overwrite.
         */
        public int value;

        public ClassIntHolder(int value_) {
            value = value_;
        }
    }

    /**
     * A null viewInput means a new widget is being created. Otherwise the dialog edits
     * viewInput.io in place and saves it on OK.
     */
    public void showDialogDigitalInput_setting(final CustomView_digital_input viewInput) {

        // These defaults only fill the form for a new widget. The y position is the current scroll
        // of the panels, so the new widget starts in the visible area.
        ClassComponentDigitalInput io_temp=new ClassComponentDigitalInput(-1,0,-1,"",0,0,0,ActivityMain.SV_panels.getScrollY(),120,120,0,ActivityMain.getActivePanelID(),0,0,0,1,new ArrayList<ClassCommand>(),ClassLedState.getLedDefaultStates(),0,0,100,"",0,100,0,1,-1,0,0,1,0,0,0,0,"ON","OFF","",0,0,1);
        ClassIntHolder compareType1=null;
        ClassIntHolder compareType2=null;
        ClassIntHolder compareType3=null;
        int viewOrder_temp =0;
                ClassComponentDigitalInput io;
                if (viewInput == null) io = io_temp;
                else io = viewInput.io;

                // ledStatesList must hold at least three entries: index 0 is the ON state, 1 is
                // OFF and 2 is hidden. With fewer entries, get() throws before the dialog opens.
                compareType1 = new ClassIntHolder(io.ledStatesList.get(0).compareType);
                compareType2 = new ClassIntHolder(io.ledStatesList.get(1).compareType);
                compareType3 = new ClassIntHolder(io.ledStatesList.get(2).compareType);
                viewOrder_temp = io.viewOrder;

            final ClassIntHolder stateONCompareHolder = compareType1;
            final ClassIntHolder stateOffCompareHolder = compareType2;
                final ClassIntHolder stateHiddenCompareHolder = compareType3;
                // The original view order is kept so that OK leaves an existing widget's stacking
                // unchanged. New widgets get a fresh order at insert time.
                final int viewOrder = viewOrder_temp;

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_settings_digital_input_form_tab);
                // Touching outside does not close the dialog, so unsaved edits are only dropped
                // through the back button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
                final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
                final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
                final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
                final CheckBox CB_animation = (CheckBox) dialog.findViewById(R.id.CB_animation);

                final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
                final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
                final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
                final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
                final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
                // An ID of -1 means the widget is not stored yet, so there is nothing to delete.
                // INVISIBLE keeps the button's space in the layout.
                if (io.ID == -1)
                    IV_del.setVisibility(View.INVISIBLE);
                final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
                final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
                final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
                final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
                final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
                final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
                final RelativeLayout RL_led_states = (RelativeLayout) dialog.findViewById(R.id.RL_led_states);
                final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
                final RelativeLayout RL_animation = (RelativeLayout) dialog.findViewById(R.id.RL_animation);
                final EditText ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
                final TextView TV_stateOn = (TextView) dialog.findViewById(R.id.TV_stateOn);
                final TextView TV_stateOff = (TextView) dialog.findViewById(R.id.TV_stateOff);
                final TextView TV_stateHidden = (TextView) dialog.findViewById(R.id.TV_stateHidden);
                final EditText ET_animation_delay = (EditText) dialog.findViewById(R.id.ET_animation_delay);
                final EditText ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
                final EditText ET_stateOffValue1 = (EditText) dialog.findViewById(R.id.ET_stateOffValue1);
                final EditText ET_stateOffValue2 = (EditText) dialog.findViewById(R.id.ET_stateOffValue2);
                final EditText ET_stateHiddenValue1 = (EditText) dialog.findViewById(R.id.ET_stateHiddenValue1);
                final EditText ET_stateHiddenValue2 = (EditText) dialog.findViewById(R.id.ET_stateHiddenValue2);
                final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
                final TextView TV_to2 = (TextView) dialog.findViewById(R.id.TV_to2);
                final TextView TV_to3 = (TextView) dialog.findViewById(R.id.TV_to3);
                final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_valueType);
                final RelativeLayout RL_typeText = (RelativeLayout) dialog.findViewById(R.id.RL_typeText);
                final EditText ET_textON = (EditText) dialog.findViewById(R.id.ET_textON);
                final EditText ET_textOFF = (EditText) dialog.findViewById(R.id.ET_textOFF);
                final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
                final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
                final ImageView IV_image3 = (ImageView) dialog.findViewById(R.id.IV_image3);
                final ImageView IV_image4 = (ImageView) dialog.findViewById(R.id.IV_image4);
                final ImageView IV_image5 = (ImageView) dialog.findViewById(R.id.IV_image5);
                final ImageView IV_image6 = (ImageView) dialog.findViewById(R.id.IV_image6);
                final ImageView IV_image7 = (ImageView) dialog.findViewById(R.id.IV_image7);
                final TextView TV_hideInfo = (TextView) dialog.findViewById(R.id.TV_hideInfo);
                TV_hideInfo.setText(Html.fromHtml(res.getString(R.string.hide_info)));
                final TextView TV_hideServer = (TextView) dialog.findViewById(R.id.TV_hideServer);
                final TextView TV_hidePin = (TextView) dialog.findViewById(R.id.TV_hidePin);
                final TextView TV_hideIntro = (TextView) dialog.findViewById(R.id.TV_hideIntro);
                final EditText ET_hideValue = (EditText) dialog.findViewById(R.id.ET_hideValue);

                final RelativeLayout RL_typeBit = (RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
                final RelativeLayout RL_typeNumber = (RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
                final TextView TV_bitOrder = (TextView) dialog.findViewById(R.id.TV_bitOrder);
                final TextView TV_bitStateOn = (TextView) dialog.findViewById(R.id.TV_bitStateOn);

                final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
                // This is a shallow copy. Adding or removing commands does not touch
                // io.commandsList until OK, but the ClassCommand objects are the same ones.
                final ArrayList<ClassCommand> commands = new ArrayList<ClassCommand>(io.commandsList);

                CB_animation.setVisibility(View.VISIBLE);
                final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
                // refreshTime is stored in milliseconds but edited in seconds, e.g. 1500 is shown
                // as 1.5.
                ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
                ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
                IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
                    }
                });

                final ClassSelectorPinCloud VP_hide = new ClassSelectorPinCloud(context, TV_hideServer, TV_hidePin, controller, TV_hideIntro, null);
                int defaultHide_PIN_ID = io.hidePin;
                VP_hide.setServerPin(io.hideServerID, 0, io.hidePinMode, defaultHide_PIN_ID, 2,io.hideRegisterFormat, 0,0,0);
                VP_hide.clearState = true;

                ET_hideValue.setText(ActivityMain.doubleToString(io.hideValue));

                // The selector gets six image views. IV_image3 is not one of them, which is why
                // slot index 2 is saved as null for custom sets.
                final ClassSelectorLed leds = new ClassSelectorLed(context, controller, ClassImages.leds, IV_image1, IV_image2, IV_image4, IV_image5, IV_image6, IV_image7, new ClassSelectorLed.LedCallbackInterface() {
                    @Override
                    public void onSelectLed() {
                    }
                });
                // Custom images come from the database by imagesID. The list must have seven
                // entries, or one of the get() calls throws.
                if (io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) {
                    final ArrayList<Bitmap> bmpList = controller.getLedImages(io.imagesID);
                    leds.select(bmpList.get(0), bmpList.get(1), bmpList.get(2), bmpList.get(3), bmpList.get(4), bmpList.get(5), bmpList.get(6));
                } else leds.select(io.imagesDefaultID);
                RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
                RL_images.setOnClickListener(leds.imageClickListener);

                // commands -------------------------------------------------------------------------------
                ListAdapterCommands adapter3 = new ListAdapterCommands(context, commands);
                LV_commandsList.setAdapter(adapter3);
                LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                        CommandsDialogs.showDialogCommandLed(context, controller, command, LV_commandsList);
                    }
                });
                TV_title.setText(res.getString(R.string.io_type_description_1));

                // sizeX is an int, so it is concatenated to a String instead of going through
                // doubleToString.
                ET_size.setText("" + io.sizeX);
                ET_x.setText(ActivityMain.doubleToString(io.x));
                ET_y.setText(ActivityMain.doubleToString(io.y));

                ClassSelectorPinCloud VP_send = new ClassSelectorPinCloud( context, TV_server, TV_pin, controller, TV_pin_intro, null);
                VP_send.setServerPin(io.serverID, 0, io.pinMode,io.pin, 0,io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ );

                // This only reacts to user taps. setChecked() does not fire an OnClickListener, so
                // the starting visibility is set separately below.
                CB_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CB_animation.isChecked()) {
                            RL_animation.setVisibility(View.VISIBLE);
                            IV_image4.setVisibility(View.VISIBLE);
                            IV_image5.setVisibility(View.VISIBLE);
                            IV_image6.setVisibility(View.VISIBLE);
                            IV_image7.setVisibility(View.VISIBLE);
                        } else {
                            RL_animation.setVisibility(View.GONE);
                            IV_image4.setVisibility(View.GONE);
                            IV_image5.setVisibility(View.GONE);
                            IV_image6.setVisibility(View.GONE);
                            IV_image7.setVisibility(View.GONE);
                        }
                    }
                });
                // This sets the starting visibility to match the stored animation flag. It has to
                // stay in step with the click listener above.
                if (io.animation == 1) {
                    CB_animation.setChecked(true);
                    RL_animation.setVisibility(View.VISIBLE);
                    IV_image4.setVisibility(View.VISIBLE);
                    IV_image5.setVisibility(View.VISIBLE);
                    IV_image6.setVisibility(View.VISIBLE);
                    IV_image7.setVisibility(View.VISIBLE);
                } else {
                    RL_animation.setVisibility(View.GONE);
                    IV_image4.setVisibility(View.GONE);
                    IV_image5.setVisibility(View.GONE);
                    IV_image6.setVisibility(View.GONE);
                    IV_image7.setVisibility(View.GONE);
                }

                // led states
                final ArrayList<String> items = new ArrayList<String>();
                items.add("=");
                items.add("!=");
                items.add(">=");
                items.add(">");
                items.add("<=");
                items.add("<");
                items.add("In");
                items.add("Out");
                ET_stateONValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(0).compareValue1));
                ET_stateONValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(0).compareValue2));
                // The second value field is only visible for compare types 6 and 7.
                if (stateONCompareHolder.value < 6) {
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_to.setVisibility(View.GONE);
                } else {
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_to.setVisibility(View.VISIBLE);
                }
                // A stored compareType outside 0..7 makes get() throw. The exception is swallowed,
                // and the label keeps whatever text the layout gave it.
                try {TV_stateOn.setText(items.get(stateONCompareHolder.value));} catch (Exception e) {}
                TV_stateOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local dialog shadows the settings dialog, so dismiss() below closes
                        // only the comparison picker.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_string_list_selector);
                        TextView title = (TextView) dialog.findViewById(R.id.TV_title);
                        final ListView lv = (ListView) dialog.findViewById(R.id.LV_list);
                        title.setText(res.getString(R.string.command_value_comparison));
                        ListAdapterText adapter1 = new ListAdapterText(context, items);
                        lv.setAdapter(adapter1);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                // The picked row index becomes the compare type and is read back
                                // when OK is pressed.
                                stateONCompareHolder.value = position;
                                if (stateONCompareHolder.value < 6) {
                                    ET_stateONValue2.setVisibility(View.GONE);
                                    TV_to.setVisibility(View.GONE);
                                } else {
                                    ET_stateONValue2.setVisibility(View.VISIBLE);
                                    TV_to.setVisibility(View.VISIBLE);
                                }
                                try {TV_stateOn.setText(items.get(stateONCompareHolder.value));} catch (Exception e) {}
                            }
                        });
                        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                        IV_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                // OFF state values are read from ledStatesList index 1. The same visibility rule
                // applies: a second value only for types 6 and 7.
                ET_stateOffValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(1).compareValue1));
                ET_stateOffValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(1).compareValue2));
                ET_animation_delay.setText("" + io.animationDelay);
                if (stateOffCompareHolder.value < 6) {ET_stateOffValue2.setVisibility(View.GONE);TV_to2.setVisibility(View.GONE);}
                else {ET_stateOffValue2.setVisibility(View.VISIBLE);TV_to2.setVisibility(View.VISIBLE);}
                try {TV_stateOff.setText(items.get(stateOffCompareHolder.value));} catch (Exception e) {}
                TV_stateOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_string_list_selector);
                        TextView title = (TextView) dialog.findViewById(R.id.TV_title);
                        final ListView lv = (ListView) dialog.findViewById(R.id.LV_list);
                        title.setText(res.getString(R.string.command_value_comparison));
                        ListAdapterText adapter1 = new ListAdapterText(context, items);
                        lv.setAdapter(adapter1);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                stateOffCompareHolder.value = position;
                                if (stateOffCompareHolder.value < 6) {
                                    ET_stateOffValue2.setVisibility(View.GONE);
                                    TV_to2.setVisibility(View.GONE);
                                } else {
                                    ET_stateOffValue2.setVisibility(View.VISIBLE);
                                    TV_to2.setVisibility(View.VISIBLE);
                                }
                                try {TV_stateOff.setText(items.get(stateOffCompareHolder.value));} catch (Exception e) {}
                            }
                        });
                        dialog.show();
                    }
                });

                // Hidden state values are read from ledStatesList index 2 and follow the same
                // rules as ON and OFF.
                ET_stateHiddenValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(2).compareValue1));
                ET_stateHiddenValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(2).compareValue2));
                if (stateHiddenCompareHolder.value < 6) {ET_stateHiddenValue2.setVisibility(View.GONE);TV_to3.setVisibility(View.GONE);}
                else {ET_stateHiddenValue2.setVisibility(View.VISIBLE);TV_to3.setVisibility(View.VISIBLE);}
                try {TV_stateHidden.setText(items.get(stateHiddenCompareHolder.value));} catch (Exception e) {}
                TV_stateHidden.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_string_list_selector);
                        TextView title = (TextView) dialog.findViewById(R.id.TV_title);
                        final ListView lv = (ListView) dialog.findViewById(R.id.LV_list);
                        title.setText(res.getString(R.string.command_value_comparison));
                        ListAdapterText adapter1 = new ListAdapterText(context, items);
                        lv.setAdapter(adapter1);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                stateHiddenCompareHolder.value = position;
                                if (stateHiddenCompareHolder.value < 6) {
                                    ET_stateHiddenValue2.setVisibility(View.GONE);
                                    TV_to3.setVisibility(View.GONE);
                                } else {
                                    ET_stateHiddenValue2.setVisibility(View.VISIBLE);
                                    TV_to3.setVisibility(View.VISIBLE);
                                }
                                try {TV_stateHidden.setText(items.get(stateHiddenCompareHolder.value));} catch (Exception e) {}
                            }
                        });
                        dialog.show();
                    }
                });
                // The order here defines io.valueType: 0 is a number, 1 is text, 2 is a bit of the
                // value. onSelect shows the matching panel by the same indices.
                ArrayList<String> items_type = new ArrayList<String>();
                items_type.add(res.getString(R.string.terminal_text_type_1));
                items_type.add(res.getString(R.string.value_text));
                items_type.add(res.getString(R.string.bit_of_value));
                ClassSelectorText type_selector = new ClassSelectorText(context, io.valueType, TV_type, items_type, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 0) RL_typeNumber.setVisibility(View.VISIBLE);
                        else RL_typeNumber.setVisibility(View.GONE);
                        if (index == 1) RL_typeText.setVisibility(View.VISIBLE);
                        else RL_typeText.setVisibility(View.GONE);
                        if (index == 2) RL_typeBit.setVisibility(View.VISIBLE);
                        else RL_typeBit.setVisibility(View.GONE);
                    }
                });
                type_selector.select(io.valueType);
                String text = io.textON;
                ET_textON.setText(text);
                text = io.textOFF;
                ET_textOFF.setText(text);
                ArrayList<String> items2 = new ArrayList<String>();
                // Items 0..31 are the bit numbers, so the selector's index equals the selected
                // bit.
                for (int i = 0; i < 32; i++) items2.add("" + i);
                final ClassSelectorText bit_selector = new ClassSelectorText(context, io.selectedBit, TV_bitOrder, items2, ClassSelectorText.MODE_CHANGE_TEXT, null);
                ArrayList<String> items3 = new ArrayList<String>();
                items3.add("0");
                items3.add("1");
                // Index 0 or 1 is the bit value that counts as the ON state.
                final ClassSelectorText bit_state_selector = new ClassSelectorText(context, io.bitStateOnValue, TV_bitStateOn, items3, ClassSelectorText.MODE_CHANGE_TEXT, null);


                ImageView add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
                add_command.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClassCommand command = new ClassCommand(0, 0, 0, 0, 0, 0, 0,
                                3, 0, 0, 0,
                                0, 0,
                                100, 0, 0, 0, "", 0);
                        CommandsDialogs.showDialogCommandLed(context, controller, command, LV_commandsList);
                    }
                });
                //button settings
                IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This default is used only when viewInput is null. Its y and texts do not
                        // matter, because every edited field is overwritten from the form below.
                        ClassComponentDigitalInput io_temp=new ClassComponentDigitalInput(-1,0,-1,"",0,0,0,0,120,120,0,ActivityMain.getActivePanelID(),0,0,0,1,new ArrayList<ClassCommand>(),ClassLedState.getLedDefaultStates(),0,0,100,"",0,100,0,1,-1,0,0,1,0,0,0,0,"","","",0,0,1);
                        ClassComponentDigitalInput io;
                        if (viewInput != null) io = viewInput.io;
                        else io = io_temp;
                        DisplayMetrics displayMetrics=new DisplayMetrics();
                        ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int currentpanelWidth=displayMetrics.widthPixels;
                        // An unreadable size falls back to 200, then is clamped to 10..screen
                        // width. For example, 5 becomes 10, and 2000 on a 1080-pixel screen
                        // becomes 1080.
                        int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                        if (sizeX < 10) sizeX = 10;
                        if (sizeX > currentpanelWidth) sizeX = currentpanelWidth;
                        io.sizeX = sizeX;
                        double xRatio = 1;
                        // The height follows the first image's aspect ratio. For example, a 60x30
                        // image gives a ratio of 2, so sizeX 120 becomes sizeY 60. Without image1
                        // the widget is square.
                        if (leds.image1 != null) xRatio = leds.image1.getWidth() / (double) leds.image1.getHeight();
                        io.sizeY = (int) (io.sizeX / xRatio);

                        // Non-numeric input keeps 100. Zero or negative delays are raised to 1.
                        int animation_delay = 100;
                        try {
                            animation_delay = Integer.parseInt(ET_animation_delay.getText().toString());
                        } catch (NumberFormatException e) {
                        }
                        if (animation_delay < 1) animation_delay = 1;
                        io.animationDelay = animation_delay;
                        // x is capped so that at least 10dp of the widget's left edge stays on the
                        // panel. y is only kept from going negative.
                        int minPosition=PublicVoids.dpToPx(10);
                        double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                        double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                        double maxX = ActivityMain.getPanelWidth()-minPosition;
                        if (x > maxX) x = maxX;
                        if (y < 0) y = 0;
                        if (x < 0) x = 0;
                        io.x = x;
                        io.y = y;
                        io.serverID = VP_send.serverID;
                        io.pin = VP_send.pin;
                        io.pinMode = VP_send.pinMode;
                        io.registerFormat = VP_send.registerFormat;
                        io.unitID=VP_send.unitIndex;
                        io.functionID=VP_send.functionID;
                        io.animation = (CB_animation.isChecked() ? 1 : 0);
                        io.imagesDefaultID = leds.defautButtonSetID;
                        // bmpList always gets exactly seven entries. Built-in image sets store
                        // seven nulls.
                        io.bmpList = new ArrayList<>();

                        if (io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) {
                            io.bmpList.add(leds.image1);
                            io.bmpList.add(leds.image2);
                            io.bmpList.add(null);
                            io.bmpList.add(leds.image4);
                            io.bmpList.add(leds.image5);
                            io.bmpList.add(leds.image6);
                            io.bmpList.add(leds.image7);
                        } else {
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                            io.bmpList.add(null);
                        }
                        // Animation needs at least two frames among images 4..7. With fewer, it is
                        // switched off and the count becomes 0. For example, only image4 set gives
                        // animation 0 and count 0.
                        if (io.animation == 0) io.animationImagesCount = 0;
                        else {
                            int count = 0;
                            if (leds.image4 != null) count++;
                            if (leds.image5 != null) count++;
                            if (leds.image6 != null) count++;
                            if (leds.image7 != null) count++;
                            if (count < 2) {io.animation = 0;count = 0;
                            }
                            io.animationImagesCount = count;
                        }

                        io.hideServerID = VP_hide.serverID;
                        io.hidePinMode = VP_hide.pinMode;
                        io.hidePin = VP_hide.pin;
                        io.hideValue = PublicVoids.getDoubleFromEditText(ET_hideValue, 0);

                        io.commandsList = commands;
                        // Seconds are converted back to milliseconds and truncated. For example,
                        // 1.5 becomes 1500 and 0.0015 becomes 1. Unreadable input gives 0.
                        io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0.0) * 1000);

                        // led states
                        ArrayList<ClassLedState> ledStates = new ArrayList<ClassLedState>();
                        // The states are built in the order ON, OFF, hidden to match the indices
                        // read when the dialog opened. An empty field defaults to 1 for ON, 0 for
                        // OFF and -2 for hidden.
                        double value1 = PublicVoids.getDoubleFromEditText(ET_stateONValue1, 1);
                        double value2 = PublicVoids.getDoubleFromEditText(ET_stateONValue2, 1);
                        int state = stateONCompareHolder.value;

                        // A compare type outside 0..7 is saved as 0, the "=" comparison.
                        if (state < 0 || state > 7) state = 0;
                        ledStates.add(new ClassLedState(1, state, value1, value2));
                        value1 = PublicVoids.getDoubleFromEditText(ET_stateOffValue1, 0);
                        value2 = PublicVoids.getDoubleFromEditText(ET_stateOffValue2, 0);
                        state = stateOffCompareHolder.value;

                        if (state < 0 || state > 7) state = 0;
                        ledStates.add(new ClassLedState(0, state, value1, value2));
                        value1 = PublicVoids.getDoubleFromEditText(ET_stateHiddenValue1, -2);
                        value2 = PublicVoids.getDoubleFromEditText(ET_stateHiddenValue2, 0);
                        state = stateHiddenCompareHolder.value;
                        if (state < 0 || state > 7) state = 0;
                        ledStates.add(new ClassLedState(-2, state, value1, value2));
                        io.ledStatesList = ledStates;
                        io.valueType = type_selector.index;
                        io.textON =ET_textON.getText().toString();
                        io.textOFF = ET_textOFF.getText().toString();
                        io.selectedBit = bit_selector.index;
                        io.bitStateOnValue = bit_state_selector.index;
                        // This restores the captured order. For a new widget it is replaced right
                        // after the insert.
                        io.viewOrder = viewOrder;

                        // The availability check applies only to new widgets. The early return
                        // leaves the dialog open, with the form intact.
                        if (viewInput == null) {
                            if (!ActivityMain.isWidgetAvailable(1000)) {
                                new ClassSelectorShowProVersionIntro(context,0,1000,null);
                                return;
                            }
                        }

                        // The insert's returned ID becomes the widget ID. Only a positive ID
                        // creates the view, adds it to the selected panel and saves the panel
                        // order. If the insert fails, the dialog still closes and nothing is
                        // added.
                        if (io.ID == -1) {
                            io.viewOrder=ActivityMain.getLastViewOrder();
                            long newID = controller.insertDigIO(io);
                            if (newID > 0) {
                                io.ID = (int) newID;
                                CustomView_digital_input digital_output = new CustomView_digital_input(ActivityMain.appContext, io);ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), digital_output);
                                ActivityMain.savePanelWidgetsViewOrder();
                            }
                        } else {
                            // An existing widget is saved first, then its view re-applies the
                            // updated settings.
                            controller.updateDigIO(io);
                            if (viewInput != null) {
                                viewInput.setSettings();
                            }
                        }
                        // The keyboard is hidden before dismissing, so it does not stay on screen
                        // after the dialog closes.
                        PublicVoids.hideKeyboard(context, ET_size);
                        dialog.dismiss();
                    }
                });
                IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new ClassSelectorYesNo(context, res.getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int yesNo) {
                                // The settings dialog closes whatever the answer. Deletion only
                                // happens on OK, and only for an existing view.
                                dialog.dismiss();
                                if (yesNo == ClassSelectorYesNo.ID_OK) {
                                    if (viewInput != null) viewInput.onDelete();
                                }
                            }
                        });
                    }
                });


                // Both lists are passed to selectTab with the same index. At index 1 they hold
                // RL_tab3 and TV_tab2, so reordering either list changes which content a tab
                // shows.
                final ArrayList<View> tabs = new ArrayList<View>();
                tabs.add(tab1);
                tabs.add(RL_tab3);
                tabs.add(RL_tab2);
                final ArrayList<TextView> texts = new ArrayList<TextView>();
                texts.add(TV_tab1);
                texts.add(TV_tab2);
                texts.add(TV_tab3);
                TV_tab1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(0, tabs, texts);
                    }
                });
                TV_tab2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(1, tabs, texts);
                    }
                });
                TV_tab3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(2, tabs, texts);
                    }
                });
                TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_stateOn.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_stateOff.setOnTouchListener(PublicVoids.textViewTouchListener);
                TV_stateHidden.setOnTouchListener(PublicVoids.textViewTouchListener);
                ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button clears the shared dialog flag before closing. Saving
                        // through OK does not touch it.
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });

                dialog.show();
    }



}
