package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Class_IO_settings {
    ClassDatabase controller = null;

    public Context context;
    Resources res;

    /**
     * Opens the settings dialog for a value-table widget. With a null viewOutput it creates a new
     * widget, otherwise it edits viewOutput.io. Before calling, context, res and controller must
     * be set, because the listeners below read all three.
     */
    public void showDialogValueTableSettings(final CustomView_valueTable viewOutput) {
        ClassComponentValuesTable io=new ClassComponentValuesTable();
        // A new widget starts at the panel's current scroll offset. For an existing widget, io is
        // replaced on the next line, so its stored y is kept.
        io.y=ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null) io=viewOutput.io;
        final int ID=io.ID;         //Must be final to use in onClick of save settings
        final int viewOrderHolder=io.viewOrder;        //Must be final to use in onClick of save settings
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_values_table);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView IV_value_table_image=(ImageView) dialog.findViewById(R.id.IV_value_table_image);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView pinInput = (TextView) dialog.findViewById(R.id.TV_pinInput);
        final TextView pinInputIntro = (TextView) dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView serverInput = (TextView) dialog.findViewById(R.id.TV_serverInput);
        final TextView pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView pinOutputIntro = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);
        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        final ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);
        final ImageView IV_excel_load=(ImageView) dialog.findViewById(R.id.IV_excel_load);
        final ImageView IV_excel_save=(ImageView) dialog.findViewById(R.id.IV_excel_save);
        final ImageView IV_excel_help=(ImageView) dialog.findViewById(R.id.IV_excel_help);
        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);           //---tab
        final RelativeLayout RL_tab2=(RelativeLayout) dialog.findViewById(R.id.RL_tab2);//---tab
        final TextView TV_tab1=(TextView) dialog.findViewById(R.id.TV_tab1);            //---tab
        final TextView TV_tab2=(TextView) dialog.findViewById(R.id.TV_tab2);            //---tab

        // ID -1 marks a widget that is not in the database yet, so there is nothing to delete.
        if( io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener( PublicVoids.textViewTouchListener );
        TV_tab2.setOnTouchListener( PublicVoids.textViewTouchListener );
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_value_table_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_decimal.setText("" + io.decimal);

        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,serverOutput, pinOutput, controller, pinOutputIntro, null);
        modbuspinSelectorOutput.setServerPin(io.outputServerID, 0,io.outputPinMode, io.outputPin,0,io.outputRegisterFormat,io.unitID_output,io.functionID_output,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorInput =new ClassSelectorPinCloud(context,serverInput, pinInput, controller, pinInputIntro, null);
        modbuspinSelectorInput.setServerPin(io.inputServerID, 0,io.inputPinMode, io.inputPin,0,io.inputRegisterFormat,io.unitID_input,io.functionID_input,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. For example, 1500 is shown
        // as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString( (double)io.refreshTime/1000));
        ImageView IV_refreshTime=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });


        //******************** LIST ***********************
        final ArrayList<ClassValueTableItem> list = new ArrayList<ClassValueTableItem>();
        // The dialog edits a separate ArrayList that holds the same item objects. Adds, removals
        // and re-sorts reach io.valuesList only when OK assigns it. Back leaves the stored list's
        // membership unchanged.
        list.addAll(io.valuesList);
        // The list is re-sorted after every change so the rows stay ordered. The adapter is backed
        // by this list, so a row position is also a list index.
        Collections.sort(list,valueTable_Comparator);
        ListAdapterValueTable del = new ListAdapterValueTable(context,list);
        LV_commandsList.setAdapter(del);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int pos,long arg3) {
             final ClassValueTableItem item=(ClassValueTableItem) LV_commandsList.getItemAtPosition(pos);  //get value from A. list
                new ClassSelectorValueTableItem(context, pos, item.value1,item.value2, new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int newValue1, double value1, double value2) {
                        // The item selector reports -1 in newValue1 to ask for deletion of the row
                        // at pos.
                        if (newValue1==-1) {
                            list.remove(pos);
                        }else {
                            item.value1 = value1;
                            item.value2 = value2;
                            Collections.sort(list,valueTable_Comparator);
                        }
                        del.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index -1 opens the selector for a new item with both values at 0.0.
                new ClassSelectorValueTableItem(context, -1, 0.0, 0.0, new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int newValue1, double value1, double value2) {
                        ClassValueTableItem item=new ClassValueTableItem(value1,value2);
                        list.add(item);
                        Collections.sort(list,valueTable_Comparator);
                        del.notifyDataSetChanged();
                    }
                });


            }
        });

        IV_excel_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> extentions=new ArrayList<String>();
                extentions.add(".xls");
                new ClassSelectorLoadFile(context, ActivityMain.excel_backup_folder, true, false, extentions, res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File selectedFile) {
                        ClassValueTableItem.readValueTableFromExcelFile(context,selectedFile.getAbsolutePath(),list);
                        // Rows read from the file can arrive in any order, so the list is sorted
                        // again before the refresh.
                        Collections.sort(list,valueTable_Comparator);
                        del.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_excel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> extentions=new ArrayList<String>();
                extentions.add(".xls");
                new ClassSelectorSaveFile(context, ActivityMain.excel_backup_folder, "",ActivityMain.excel_extention,res.getString(R.string.value_table_excel_save_info),new ClassSelectorSaveFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(String selectedFileName) {
                        try {
                            ClassValueTableItem.saveValueTableToExcelFile(list,selectedFileName);
                            PublicVoids.showToast(context,res.getString(R.string.load_save_file_saved));
                        } catch (RowsExceededException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());

                            e.printStackTrace();
                        } catch (WriteException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());

                            e.printStackTrace();
                        } catch (IOException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());

                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        IV_value_table_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_image = new Dialog(context);
                dialog_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_image.setContentView(R.layout.dialog_help_image);
                ImageView imageBack=(ImageView)dialog_image.findViewById(R.id.IV_back);
                imageBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
                imageBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ActivityMain.isDialogShown=false;
                        dialog_image.dismiss();
                    }
                });
                dialog_image.show();
            }
        });

        IV_excel_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_image = new Dialog(context);
                dialog_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_image.setContentView(R.layout.dialog_help_image);
                ImageView imageBack=(ImageView)dialog_image.findViewById(R.id.IV_back);
                imageBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
                imageBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ActivityMain.isDialogShown=false;
                        dialog_image.dismiss();
                    }
                });
                dialog_image.show();
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For an existing widget this writes straight into viewOutput.io. The ID and
                // viewOrder captured when the dialog opened are restored below.
                ClassComponentValuesTable io=new ClassComponentValuesTable();
                if (viewOutput!=null) io=viewOutput.io;
                io.panelID=ActivityMain.getActivePanelID();
                io.ID=ID;
                io.viewOrder=viewOrderHolder;
                io.type=0;

                // An unparsable width falls back to 200 px. The width is then clamped to at least
                // 40 and at most the screen width in pixels. For example, 30 becomes 40, and 5000
                // on a 1080 px screen becomes 1080. The upper clamp runs last, so on a screen
                // narrower than 40 px the screen width wins.
                int width = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (width < 40) width = 40;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int max_w_px = metrics.widthPixels;
                if (width > max_w_px) width = max_w_px;
                io.sizeX = width;
                io.sizeY = 0;

                int panelPaddingRight = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                // The left edge may not pass the panel width minus a 10 dp right padding. For
                // example, with a 1000 px panel and 10 dp = 30 px, x is capped at 970. The
                // negative checks run afterwards, so a panel narrower than the padding gives x =
                // 0.
                if (x > ActivityMain.getPanelWidth() - panelPaddingRight) {
                    x = ActivityMain.getPanelWidth() - panelPaddingRight;
                }
                if (y < 0) y = 0;
                if (x < 0) x = 0;
                io.x = x;
                io.y = y;

                io.inputPin=modbuspinSelectorInput.pin;
                io.inputPinMode=modbuspinSelectorInput.pinMode;
                io.inputServerID=modbuspinSelectorInput.serverID;
                io.inputRegisterFormat=modbuspinSelectorInput.registerFormat;
                io.unitID_input=modbuspinSelectorInput.unitIndex;
                io.functionID_input=modbuspinSelectorInput.functionID;

                io.outputPin=modbuspinSelectorOutput.pin;
                io.outputPinMode=modbuspinSelectorOutput.pinMode;
                io.outputServerID=modbuspinSelectorOutput.serverID;
                io.outputRegisterFormat=modbuspinSelectorOutput.registerFormat;
                io.unitID_output=modbuspinSelectorOutput.unitIndex;
                io.functionID_output=modbuspinSelectorOutput.functionID;


                io.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                io.valuesList=list;

                // Converts seconds back to milliseconds, truncating toward zero. For example, 1.5
                // gives 1500 and 0.0004 gives 0.
                long refresh_time= (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
                io.refreshTime=refresh_time;

                // Only a new widget is gated by availability; editing an existing one always
                // proceeds. The return comes before any database write and leaves the dialog open
                // with its edits.
                if (viewOutput==null) {
                        if (!ActivityMain.isWidgetAvailable(29000)) {
                            new ClassSelectorShowProVersionIntro(context,0,29000, null);
                            return;
                        }
                }

                // A new widget goes to the end of the view order. The row ID returned by
                // insertValueTable is used only when it is positive. Otherwise no view is added,
                // but the dialog still closes.
                if (io.ID == -1) {  //to nea entoli prostheti
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long newIDl = controller.insertValueTable(io);
                    if (newIDl > 0) {
                        io.ID = (int) newIDl;
                        CustomView_valueTable view = new CustomView_valueTable(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), view);
                        // The panel's view order is saved again because the added view changed it.
                        ActivityMain.savePanelWidgetsViewOrder();
                    } //IF saved to database
                } else //prepei na enimerosi
                {
                    controller.updateValueTable(io);
                    // Redraws the existing view from the io object updated just above.
                    if (viewOutput != null) viewOutput.setSettings();
                }
                // The keyboard is hidden while the dialog's field still exists, before dismiss.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });


        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                // Deletion is delegated entirely to viewOutput.onDelete, so nothing happens here
                // for a new widget. The delete button is hidden in that case anyway.
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        //******************** TABS: ********************

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps both tabs laid out in the same space, so
                // switching tabs does not resize the dialog.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        //******************** end tabs ***************************

        ImageView back=(ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back leaves without saving. Field values and list additions, removals and
                // re-sorts are dropped.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();

            }
        });
        dialog.show();


    }




}
