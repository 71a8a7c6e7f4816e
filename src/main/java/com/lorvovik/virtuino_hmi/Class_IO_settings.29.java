package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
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
 * Builds and runs the settings dialog for a button-group widget. The caller must set context, res
 * and controller before use.
 */
public class Class_IO_settings
{
    public Context context;
    Resources res;
    ClassDatabase controller = null;

    /**
     * Passing null creates a new group on the active panel. Passing a view edits that view's own
     * io object in place.
     */
    public void showDialogButtonGroup(final CustomView_buttonGroup viewButton)
    {
        // On Android 6.0 and above a missing storage permission only triggers a request. The
        // dialog still opens.
        if (Build.VERSION.SDK_INT >= 23)  // for ver 6.0 and above
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        // Only one settings dialog may be open at a time. Every path that closes this dialog (OK,
        // back, cancel, confirmed delete) resets the flag to false.
        if(ActivityMain.isDialogShown)
        {   PublicVoids.showToast(context,"Please wait....");return;}
        ActivityMain.isDialogShown = true;
        ClassComponentButtonGroup io = new ClassComponentButtonGroup();
        io.panelID = ActivityMain.getActivePanelID();
        // A new widget starts at the panels' current scroll offset, so it appears in the visible
        // area.
        io.y = ActivityMain.SV_panels.getScrollY();
        // For an edit, the panelID and y set above are discarded along with the fresh object.
        if (viewButton != null) io = viewButton.io;
        int order = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_button_group);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_space = (EditText) dialog.findViewById(R.id.ET_space);
        final TextView TV_action = (TextView) dialog.findViewById(R.id.TV_action);
        final TextView TV_orientationType = (TextView) dialog.findViewById(R.id.TV_orientationType);
        final TextView TV_width_height = (TextView) dialog.findViewById(R.id.TV_width_height);
        final RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final ListView LV_buttonsList = (ListView) dialog.findViewById(R.id.LV_buttonsList);
        final ImageView IV_add_button = (ImageView) dialog.findViewById(R.id.IV_add_button);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        final int viewOrderHolder = order;
        final ScrollView sv_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        RelativeLayout sv_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        ScrollView sv_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText(io.sizeY + "");
        ET_space.setText(ActivityMain.doubleToString(io.buttonSpace));
        final ArrayList<ClassButtonGroupActionItem> tempButtonsList = controller.getAllButtonGroupItems(io.buttonsIDList);

        // An ID of -1 marks a widget not yet stored. It cannot be deleted, and it is seeded with
        // two items whose valueON is 1 and 2.
        if (io.ID == -1)
        {

            IV_delete.setVisibility(View.INVISIBLE);
            ClassButtonGroupActionItem d1 = new ClassButtonGroupActionItem();
            d1.useDifferentImageSet = 1;
            d1.imagesDefaultID = -100;
            d1.valueON = 1;
            tempButtonsList.add(d1);
            ClassButtonGroupActionItem d2 = new ClassButtonGroupActionItem();
            d2.useDifferentImageSet = 0;
            d2.imagesDefaultID = -100;
            d2.valueON = 2;
            tempButtonsList.add(d2);
        }
        final ListAdapterButtonGroupItem buttonsAdapter = new ListAdapterButtonGroupItem(context, tempButtonsList);
        for (int j=0; j < tempButtonsList.size(); j++)
        {
            ClassButtonGroupActionItem b = tempButtonsList.get(j);
        }

        ArrayList<String> actions = new ArrayList<>();
        actions.add(res.getString(R.string.button_group_output_type0));
        actions.add(res.getString(R.string.button_group_output_type1));

        final ClassSelectorText ActionSelector = new ClassSelectorText(context, io.serverType, TV_action, actions, 0,
                new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int index)
                    {
                        // Index 0 uses one pin for the whole group and hides the per-item pin
                        // settings. Index 1 hides the group pin row and lets each item carry its
                        // own pin.
                        if (index == 0)
                        {
                            RL_pin.setVisibility(View.VISIBLE);
                            buttonsAdapter.showPinSettings = false;
                            LV_buttonsList.invalidate();
                        }
                        else
                        {
                            RL_pin.setVisibility(View.GONE);
                            buttonsAdapter.showPinSettings = true;
                            LV_buttonsList.invalidate();
                        }
                    }
                });

        ArrayList<String> orientations = new ArrayList<>();
        orientations.add(res.getString(R.string.io_settings_vertical));
        orientations.add(res.getString(R.string.io_settings_horizontal));
        final ClassSelectorText TypeSelector = new ClassSelectorText(context, io.type, TV_orientationType, orientations, 0,null);

        final ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        pinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000L));
        ImageView IV_help = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_help.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v)
                                       {
                                           PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
                                       }
                                   }
        );

        LV_buttonsList.setAdapter(buttonsAdapter);
        LV_buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                      final ClassButtonGroupActionItem itemSettings = (ClassButtonGroupActionItem) LV_buttonsList.getItemAtPosition(position);
                                                      // True only when the list holds three or more items.
                                                      boolean isEditMode = tempButtonsList.size() >= 3;
                                                      // The item dialog shows its action settings only
                                                      // when each item has its own pin (action index 1).
                                                      final boolean showActionSettings = ActionSelector.index == 1;
                                                      final ClassSelectorButtonGroupItem dialog = new ClassSelectorButtonGroupItem(context, controller, position, itemSettings, showActionSettings, isEditMode,
                                                              new ClassSelectorButtonGroupItem.callbackInterface() {
                                                                  @Override
                                                                  public void onClose(int itemPosition, ClassButtonGroupActionItem itemSettings1)
                                                                  {
                                                                      // A returned position of -1 removes the clicked
                                                                      // item. The captured position is used for both the
                                                                      // remove and the replace, not the returned one.
                                                                      if (itemPosition == -1)
                                                                          tempButtonsList.remove(position);
                                                                      else
                                                                          tempButtonsList.set(position, itemSettings1);
                                                                      buttonsAdapter.notifyDataSetChanged();
                                                                  }
                                                              });
                                                  }
                                              }
        );
        IV_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final boolean showActionSettings = ActionSelector.index == 1;
                // The new item is offered the next free position, and it is appended only when the
                // item dialog reports back.
                final ClassSelectorButtonGroupItem dialog = new ClassSelectorButtonGroupItem(context, controller, tempButtonsList.size(), new ClassButtonGroupActionItem(), showActionSettings, false,
                        new ClassSelectorButtonGroupItem.callbackInterface() {
                            @Override
                            public void onClose(int itemPosition, ClassButtonGroupActionItem itemSettings1)
                            {
                                tempButtonsList.add(itemSettings1);
                                buttonsAdapter.notifyDataSetChanged();
                            }
                        });

            }
        });

        final ClassSelectorPinCloud pinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        // The disable pin is set up the same way as the main pin but always has unit and function
        // 0. Its register format is not read back on OK.
        pinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0, 0, 0);
        pinSelectorDisable.clearState = true;

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        // Runs after the adapter and RL_pin exist, because the onSelect callback above uses both.
        ActionSelector.select(io.serverType);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // For an edit this is replaced by viewButton.io, so the fields below are written
                // straight onto the live view's object.
                ClassComponentButtonGroup io = new ClassComponentButtonGroup();
                io.panelID = ActivityMain.getActivePanelID();
                if (viewButton != null)
                    io = viewButton.io;

                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // An unreadable width falls back to 200. Anything under 10 is raised to 10. The
                // height is always stored as 0.
                if (sizeX < 10) sizeX = 10;
                io.sizeX = sizeX;
                io.sizeY = 0;

                // X is kept between 0 and the panel width minus 10dp. The upper clamp runs first,
                // so a panel narrower than 10dp ends with X = 0. Y is only kept non-negative.
                double space = PublicVoids.dpToPx(10);
                double X = PublicVoids.getDoubleFromEditText(ET_x, 0f);
                double Y = PublicVoids.getDoubleFromEditText(ET_y, 0f);
                double maxX = ActivityMain.getPanelWidth() - space;
                if(X>maxX)X=maxX;
                if(Y<0f)Y=0f;
                if(X<0f)X=0f;
                io.x = X;
                io.y = Y;
                io.buttonSpace = PublicVoids.getDoubleFromEditText(ET_space, 0.1d);
                io.serverType = ActionSelector.index;
                io.pin = pinSelector.pin;
                io.pinMode = pinSelector.pinMode;
                io.serverID = pinSelector.serverID;
                io.registerFormat = pinSelector.registerFormat;
                io.unitID = pinSelector.unitIndex;
                io.functionID = pinSelector.functionID;

                io.disabledPin = pinSelectorDisable.pin;
                io.disabledPinMode = pinSelectorDisable.pinMode;
                io.disableServerID = pinSelectorDisable.serverID;
                // Empty or unreadable fields fall back to 1 for the disabled state and 2 for the
                // hidden state.
                io.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1f);
                io.disabledState_hidden= PublicVoids.getDoubleFromEditText(ET_disabledState1, 2f);
                // The field is in seconds and is stored in milliseconds. For example, 2.5 becomes
                // 2500, and an empty field gives 0.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0f) * 1000);
                io.type = TypeSelector.index;

                ArrayList<Integer> buttonsList = new ArrayList<>();
                // Items with an ID below 1 are new and get their database ID from the insert.
                // Others are updated. The saved ID list follows the on-screen order.
                for (int i=0; i < tempButtonsList.size(); i++)
                {
                    ClassButtonGroupActionItem bItem = tempButtonsList.get(i);
                    if (bItem.ID < 1)
                        bItem.ID = (int) controller.insertButtonGroupItem(bItem);
                    else controller.updateButtonGroupItem(bItem);
                    buttonsList.add(bItem.ID);
                }

                io.buttonsIDList = buttonsList;
                // Keeps the view order of an edited widget. A new widget gets the last view order
                // instead, just below.
                io.viewOrder = viewOrderHolder;
                if(viewButton==null)
                {
                    // Only new widgets are checked. When unavailable, the method returns before
                    // the group is stored, and the dialog stays open with the flag still set.
                    if(!ActivityMain.isWidgetAvailable(38000))
                    {
                        ClassSelectorShowProVersionIntro proVersionIntro = new ClassSelectorShowProVersionIntro(context, 0, 38000, null);
                        return;
                    }
                }
                if (io.ID == -1)
                {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long ID = controller.insertButtonGroup(io);
                    // The view is added to the panel only after a successful insert. If the insert
                    // fails, the dialog still closes with nothing added.
                    if (ID > 0)
                    {
                        io.ID = (int) ID;
                        CustomView_buttonGroup buttonView = new CustomView_buttonGroup(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), buttonView);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else
                {
                    controller.updateButtonGroup(io);
                    if (viewButton != null)
                        viewButton.setSettings();
                }

                // The keyboard is hidden before the dialog is dismissed, while the edit text is
                // still attached.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no;
                dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // The confirmation closes both dialogs. onDelete runs only for an existing
                        // view, because the delete icon is hidden for new widgets.
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        if (viewButton != null)
                            viewButton.onDelete();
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


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        // Back-key cancel must also clear the flag. Touches outside the dialog do not cancel it
        // (setCanceledOnTouchOutside is false).
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        // The order of tabs and textTabs must match, since selectTab indexes both lists with the
        // same value.
        final ArrayList<View> tabs = new ArrayList<>();
        tabs.add(sv_tab1);
        tabs.add(sv_tab2);
        tabs.add(sv_tab3);

        final ArrayList<TextView> textTabs = new ArrayList<>();
        textTabs.add(TV_tab1);
        textTabs.add(TV_tab2);
        textTabs.add(TV_tab3);

        TV_tab1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                selectTab(0, tabs, textTabs);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                selectTab(1, tabs, textTabs);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                selectTab(2, tabs, textTabs);
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        dialog.show();
    }//end dialog button settings


}
