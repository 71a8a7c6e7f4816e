package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialog for indicator widgets. context, res and controller must be set before
 * showDialogIndicator runs. res is read directly while the dialog is built.
 */
public class Class_IO_settings {

    public Context context;
    Resources res;

    ClassDatabase controller = null;


    /**
     * Mutable box so the anonymous listeners below can write back a choice; a captured local must
     * be final or effectively final, so a plain int could not be reassigned from inside them.
     */
    private class ClassIntHolder {
        public int value;

        public ClassIntHolder(int value) {
            this.value = value;
        }
    }

    /**
     * Opens the indicator settings dialog. With null a new indicator is prepared, placed at the
     * current panel scroll position and inserted on OK. Otherwise viewIndicator.io is edited and
     * updated in place.
     */
    public void showDialogIndicator(final CustomView_indicator viewIndicator) {
        context.getResources().getStringArray(R.array.colors);
        ClassComponentIndicator IO = new ClassComponentIndicator();
        IO.y = ActivityMain.SV_panels.getScrollY();

        // When editing, IO is the live viewIndicator.io object, not a copy; its fields stay
        // untouched only until OK writes the new values into it.
        if (viewIndicator != null) IO = viewIndicator.io;
        // Captured now and written back on OK. A new indicator then gets
        // ActivityMain.getLastViewOrder() instead.
        int viewOrder = IO.viewOrder;

        final ClassIntHolder type = new ClassIntHolder(IO.type);
        final ClassIntHolder borderSize = new ClassIntHolder(IO.borderSize);
        final ClassIntHolder transparency = new ClassIntHolder(IO.transparency);
        final ClassIntHolder colorsMix = new ClassIntHolder(IO.colorsMix);
        final ClassIntHolder orientation = new ClassIntHolder(IO.orientation);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_indicator);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // set keypad autostart off

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final TextView TV_startValue_pin = (TextView) dialog.findViewById(R.id.TV_startValue_pin);
        final TextView TV_endValue_pin = (TextView) dialog.findViewById(R.id.TV_endValue_pin);

        final EditText ET_startColorValue = (EditText) dialog.findViewById(R.id.ET_startColorValue);
        final EditText ET_endColorValue = (EditText) dialog.findViewById(R.id.ET_endColorValue);

        final EditText ET_steps = (EditText) dialog.findViewById(R.id.ET_steps);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final ImageView IV_type = (ImageView) dialog.findViewById(R.id.IV_type);
        final TextView TV_startColor = (TextView) dialog.findViewById(R.id.TV_startColor);
        final TextView TV_middleColor = (TextView) dialog.findViewById(R.id.TV_middleColor);
        final TextView TV_endColor = (TextView) dialog.findViewById(R.id.TV_endColor);
        final TextView TV_borderColor = (TextView) dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderSize = (TextView) dialog.findViewById(R.id.TV_borderSize);
        final TextView TV_transparency = (TextView) dialog.findViewById(R.id.TV_transparency);
        final TextView TV_colorsMix = (TextView) dialog.findViewById(R.id.TV_colorsMix);
        final TextView TV_orientation = (TextView) dialog.findViewById(R.id.TV_orientation);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final RelativeLayout RL_tab4 = (RelativeLayout) dialog.findViewById(R.id.RL_tab4);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        if (IO.ID == -1) IV_del.setVisibility(View.INVISIBLE);

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        // New list holding the same command objects. Adding or removing entries does not touch
        // IO.commandsList until OK assigns this list at the save step. The commands themselves are
        // shared with IO.
        ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(IO.commandsList);

        final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbusPinSelector.setServerPin(IO.serverID, 0, IO.pinMode, IO.pin, 0, IO.registerFormat, IO.unitID, IO.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) (IO.refreshTime / 1000)));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });
        // Each selector shows its choice in its TextView. Its serverID, pinMode and pin are read
        // back on OK as the low and high limit sources.
        final ClassSelectorSelectMemoryDialog downLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, IO.limitDownServerID, IO.limitDownPinMode, IO.limitDownPin, TV_startValue_pin, null);
        final ClassSelectorSelectMemoryDialog upLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, IO.limitUpServerID, IO.limitUpPinMode, IO.limitUpPin, TV_endValue_pin, null);

        // Falls back to type 0 so the image lookup never indexes outside ClassImages.indicators.
        if (IO.type >= 0 & IO.type < ClassImages.indicators.length) {
            IV_type.setImageResource(ClassImages.indicators[IO.type]);
            type.value = IO.type;
        } else {
            IV_type.setImageResource(ClassImages.indicators[0]);
            type.value = 0;
        }
        IV_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_type));
                ArrayList<Bitmap> list = new ArrayList<>();

                // The list is built in array order, so a tapped position is a valid index into
                // ClassImages.indicators.
                for (int i = 0; i < ClassImages.indicators.length; i++) {
                    list.add(PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.indicators[i], 64, 64));
                }

                unnamed.ImageSelectorAdapter adapter = new unnamed.ImageSelectorAdapter(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        type.value = position;
                        IV_type.setImageResource(ClassImages.indicators[position]);
                    }
                });
                dialog_select.show();
            }

        });

        final ClassSelectorColor selectorStartColor = new ClassSelectorColor(context, TV_startColor, IO.startColor);
        final ClassSelectorColor selectorMiddleColor = new ClassSelectorColor(context, TV_middleColor, IO.middleColor);
        final ClassSelectorColor selectorEndColor = new ClassSelectorColor(context, TV_endColor, IO.endColor);
        final ClassSelectorColor selectorBorderColor = new ClassSelectorColor(context, TV_borderColor, IO.borderColor);

        // Border size must be 0..20. Anything else resets to 0, which is shown as the no-border
        // text.
        if (IO.borderSize >= 0 & IO.borderSize < 21) {
            borderSize.value = IO.borderSize;
        } else {
            borderSize.value = 0;
        }
        if (borderSize.value == 0) TV_borderSize.setText(res.getString(R.string.indicator_no_border));
        else TV_borderSize.setText("" + borderSize.value);
        TV_borderSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));
                ArrayList<String> list = new ArrayList<>();
                list.add(res.getString(R.string.indicator_no_border));
                // Entry 0 is the no-border text and entries 1..20 are sizes, so the list position
                // equals the border size.
                for (int i = 1; i < 21; i++) list.add(i + "");

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        if (position == 0) {
                            TV_borderSize.setText(res.getString(R.string.indicator_no_border));
                        } else {
                            TV_borderSize.setText("" + position);
                        }
                        borderSize.value = position;
                    }
                });
                dialog_select.show();
            }
        });

        // Stored range is 0..100. The picker below offers only 10..100, so a stored 0 is shown but
        // cannot be chosen again once changed.
        if (IO.transparency >= 0 & IO.transparency <= 100) {
            transparency.value = IO.transparency;
        } else {
            transparency.value = 0;
        }
        TV_transparency.setText(transparency.value + " %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> list = new ArrayList<>();
                for (int i = 1; i <= 10; i++) list.add((10 * i) + " %");

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        // List positions 0..9 map to 10..100 %, e.g. position 2 gives 30 %.
                        transparency.value = (position + 1) * 10;
                        TV_transparency.setText(transparency.value + " %");
                    }
                });
                dialog_select.show();
            }
        });

        // Out of range values reset to 50, not 0 as the other settings do.
        if (IO.colorsMix >= 0 & IO.colorsMix <= 100) {
            colorsMix.value = IO.colorsMix;
        } else {
            colorsMix.value = 50;
        }
        TV_colorsMix.setText(colorsMix.value + " %");
        TV_colorsMix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i <= 10; i++) list.add((10 * i) + " %");

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        // Positions 0..10 map to 0..100 %, e.g. position 3 gives 30 %.
                        colorsMix.value = position * 10;
                        TV_colorsMix.setText(colorsMix.value + " %");
                    }
                });
                dialog_select.show();
            }
        });

        final String[] orientationArray = res.getStringArray(R.array.indicator_orientation_array);
        // The check allows 0..2. The lookup below therefore needs the orientation array to hold at
        // least three entries.
        if (IO.orientation >= 0 & IO.orientation < 3) {
            orientation.value = IO.orientation;
        } else {
            orientation.value = 0;
        }
        TV_orientation.setText(orientationArray[orientation.value]);
        TV_orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_select = new Dialog(context);
                dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_select.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialog_select.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialog_select.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_orientation));
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < orientationArray.length; i++) list.add(orientationArray[i]);

                ListAdapterText adapter = new ListAdapterText(context, list);
                LV_list.setAdapter(adapter);

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog_select.dismiss();
                        orientation.value = position;
                        TV_orientation.setText(orientationArray[orientation.value]);
                    }
                });
                dialog_select.show();
            }
        });

        ET_x.setText(ActivityMain.doubleToString(IO.x));
        ET_y.setText(ActivityMain.doubleToString(IO.y));
        ET_sizeX.setText(IO.sizeX + "");
        ET_sizeY.setText(IO.sizeY + "");
        ET_startValue.setText(ActivityMain.doubleToString(IO.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(IO.endValue));
        ET_startColorValue.setText(ActivityMain.doubleToString(IO.colorValue1));
        ET_endColorValue.setText(ActivityMain.doubleToString(IO.colorValue2));
        ET_steps.setText(IO.steps + "");

        ListAdapterCommandsAnalog adapter = new ListAdapterCommandsAnalog(context, commandsList);
        LV_commandsList.setAdapter(adapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ClassCommand command = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context, controller, command, LV_commandsList);
            }
        });

        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0), LV_commandsList);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This IO shadows the outer one. Only a new indicator gets the active panel ID; an
                // edited one keeps its own panelID. The insert branch relies on a fresh
                // ClassComponentIndicator having ID -1, the same test that hid the delete button.
                ClassComponentIndicator IO = new ClassComponentIndicator();
                IO.panelID = ActivityMain.getActivePanelID();
                if (viewIndicator != null) IO = viewIndicator.io;

                IO.serverID = modbusPinSelector.serverID;
                IO.pin = modbusPinSelector.pin;
                IO.pinMode = modbusPinSelector.pinMode;
                IO.registerFormat = modbusPinSelector.registerFormat;
                IO.unitID = modbusPinSelector.unitIndex;
                IO.functionID = modbusPinSelector.functionID;

                // Unparsable width falls back to 200 and unparsable height to 60. Both are raised
                // to at least 10.
                int x = 200;
                try {
                    x = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (x < 10) x = 10;

                int y = 60;
                try {
                    y = Integer.parseInt(ET_sizeY.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (y < 10) y = 10;

                // The cast requires ActivityMain.appContext to be an Activity, or it throws
                // ClassCastException. Width is capped to the display width in pixels, and height
                // has no upper cap.
                DisplayMetrics display = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(display);
                int panelWidth = display.widthPixels;
                if (x > panelWidth) x = panelWidth;

                // x is kept between 0 and panel width minus a 10 dp margin. The lower clamp runs
                // last, so x ends at 0 even if the panel is narrower than the margin and the upper
                // bound is negative. y has only a lower bound.
                int margin = PublicVoids.dpToPx(10);

                double x1 = PublicVoids.getDoubleFromEditText(ET_x, 0.0);
                double y1 = PublicVoids.getDoubleFromEditText(ET_y, 0.0);
                double panelWidthDouble = ActivityMain.getPanelWidth() - margin;
                if (x1 > panelWidthDouble) x1 = panelWidthDouble;
                if (y1 < 0) y1 = 0;
                if (x1 < 0) x1 = 0;
                IO.x = x1;
                IO.y = y1;

                double startValue = PublicVoids.getDoubleFromEditText(ET_startValue, 0.0);
                double endValue = PublicVoids.getDoubleFromEditText(ET_endValue, 0.0);

                // Unparsable entries fall back to 0.5 and 0.85. Both values are clamped to 0..100.
                double colorValue1 = PublicVoids.getDoubleFromEditText(ET_startColorValue, 0.5);
                if (colorValue1 < 0.0) colorValue1 = 0.0;
                else if (colorValue1 > 100.0) colorValue1 = 100.0;

                double colorValue2 = PublicVoids.getDoubleFromEditText(ET_endColorValue, 0.85);
                if (colorValue2 < 0.0) colorValue2 = 0.0;
                else if (colorValue2 > 100.0) colorValue2 = 100.0;


                // Unparsable or non-positive step counts become 1, so steps is always at least 1.
                int steps = 1;
                try {
                    steps = Integer.parseInt(ET_steps.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (steps < 1) steps = 1;


                // All values are written into IO before the gate above. For an existing indicator
                // that object is viewIndicator.io, so the edits land there even without reaching
                // the database update.
                IO.sizeX = x;
                IO.sizeY = y;
                IO.startValue = startValue;
                IO.endValue = endValue;
                IO.colorValue1 = colorValue1;
                IO.colorValue2 = colorValue2;
                IO.steps = steps;
                IO.type = type.value;
                IO.startColor = selectorStartColor.color;
                IO.middleColor = selectorMiddleColor.color;
                IO.endColor = selectorEndColor.color;
                IO.borderColor = selectorBorderColor.color;
                IO.borderSize = borderSize.value;
                IO.transparency = transparency.value;
                IO.colorsMix = colorsMix.value;
                IO.orientation = orientation.value;

                IO.limitDownServerID = downLimitSelector.serverID;
                IO.limitDownPinMode = downLimitSelector.pinMode;
                IO.limitDownPin = downLimitSelector.pin;

                IO.limitUpServerID = upLimitSelector.serverID;
                IO.limitUpPinMode = upLimitSelector.pinMode;
                IO.limitUpPin = upLimitSelector.pin;
                IO.commandsList = commandsList;
                IO.viewOrder = viewOrder;

                // The field shows seconds and the value is stored in milliseconds, e.g. 2.5
                // becomes 2500. An unparsable entry gives 0.
                IO.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0.0) * 1000.0);
                // Only new indicators pass through this gate. Returning here leaves the settings
                // dialog open and drops the freshly built IO, so nothing is inserted.
                if (viewIndicator == null && ! ActivityMain.isWidgetAvailable(16000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 16000, null);
                    return;
                }
                // Insert path: the view order is taken before insert so it is stored with the row.
                // A view is created and added only when the returned ID is positive; on failure
                // the dialog still closes without a view.
                if (IO.ID == -1) {
                    IO.viewOrder = ActivityMain.getLastViewOrder();
                    long ID = controller.insert_Indicator(IO);
                    if (ID > 0) {
                        IO.ID = (int) ID;
                        CustomView_indicator view = new CustomView_indicator(ActivityMain.appContext, IO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Update path: the database row is written first, then the view is refreshed
                    // from the same IO object.
                    controller.updateIndicator(IO);
                    if (viewIndicator != null) viewIndicator.setSettings();
                }
                dialog.dismiss();
            }
        });

        // Confirmation first. Closing both dialogs and calling onDelete happens only on YES, and
        // only when a view exists.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewIndicator != null) viewIndicator.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();

            }
        });

        // The two tabs toggle between INVISIBLE and VISIBLE, so both panes keep their layout
        // space. Tab styling must be swapped in both listeners together.
        final View.OnClickListener tab1ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        TV_tab1.setOnClickListener(tab1ClickListener);

        final View.OnClickListener tab4ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }

        };
        TV_tab4.setOnClickListener(tab4ClickListener);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_startColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_middleColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_endColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_colorsMix.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderSize.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_orientation.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_type.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // Of the close paths here, only this one clears ActivityMain.isDialogShown.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
