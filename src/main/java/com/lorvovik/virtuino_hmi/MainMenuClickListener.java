/*
 * Dispatches taps on the main menu list by the tapped entry's MenuListItem id. Some ids build and
 * show a dialog here: the new-project confirmation, user settings, tutorials, and the email,
 * Twitter and SMS settings. Others launch other activities or the system document pickers, or flip
 * modes held in static fields of ActivityMain, such as editMode and modifyMode. Some read or write
 * projectFileName and the project database. Results from the open and save pickers return to the
 * activity under request codes 666 and 777. enterEditMode and saveProjectDatabase are shared by
 * several ids, showMessagingDialog finishes the messaging dialog once its content is set, and the
 * menu dialog passed in is dismissed after the switch.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.AutoConnectClickListener;
import unnamed.CheckBoxClickListener;
import unnamed.DeleteDatabaseClickListener;
import unnamed.DialogHelper;
import unnamed.EmailAccountClickListener;
import unnamed.EmailHistoryClickListener;
import unnamed.EmailSendStateListener;
import unnamed.EmailUsersClickListener;
import unnamed.KeepScreenOnClickListener;
import unnamed.MenuListItem;
import unnamed.MessagingBackListener;
import unnamed.NewProjectCancelListener;
import unnamed.OpenPeopleClickListener;
import unnamed.OpenSmsHistoryListener;
import unnamed.ReceiveCallsClickListener;
import unnamed.ReceiveTwitterClickListener;
import unnamed.SendSmsClickListener;
import unnamed.StartUpPreferenceListener;
import unnamed.EmailsTabClickListener;
import unnamed.TwitterSmsTabClickListener;
import unnamed.TwitterAccountClickListener;
import unnamed.TwitterHistoryClickListener;
import unnamed.TwitterUsersClickListener;
import unnamed.UnlockProjectCancelListener;
import unnamed.UriItemClickListener;
import unnamed.UserSettingsBackListener;
import unnamed.ViewDbUtils;

/**
 * Handles taps in the main menu list. The action is picked by the tapped item's MenuListItem id, so
 * the list can be reordered freely. After any id, known or not, the menu dialog held in the field
 * is dismissed.
 */
public final class MainMenuClickListener implements AdapterView.OnItemClickListener {
    /**
     * Activity used as the Context for every dialog and intent built here; results from the
     * document pickers return to it.
     */
    public final ActivityMain activity;

    /**
     * The menu list; onItemClick reads the tapped entry from this field by position rather than
     * from the adapterView argument.
     */
    public final ListView listView;
    /**
     * The menu dialog this listener belongs to, dismissed at the end of every onItemClick.
     */
    public final Dialog dialog;

    public MainMenuClickListener(final ActivityMain activity, final ListView listView, final Dialog dialog) {
        this.activity = activity;
        this.listView = listView;
        this.dialog = dialog;
    }

    /**
     * Casts the entry at position to MenuListItem, so every item in the list's adapter must be
     * one; an id with no case runs nothing before the menu is dismissed.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (((MenuListItem) listView.getItemAtPosition(position)).id) {
            case 100: // New Project
                // With the config flag at 1 and run mode active, the project is reset without
                // asking: everything is stopped and cleared, the database file is deleted, and the
                // project is reloaded. In edit mode, or with the flag at any other value, control
                // goes on to the confirmation dialog.
                if (ActivityMain.appConfig.skipNewProjectDialog == 1) {
                    if (!ActivityMain.editMode) {
                        ActivityMain.stopAll();
                        ActivityMain.clearAll();
                        activity.deleteDatabase(ClassDatabase.databaseName);
                        activity.reloadProject(true);
                        break;
                    }
                }
                // This local shadows the dialog field only inside the switch block, so the dismiss
                // after the switch still acts on the menu dialog.
                final Dialog dialog = new Dialog(activity);
                // Window.FEATURE_NO_TITLE must be requested before setContentView, otherwise
                // Android throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_info_yes_no);

                ((TextView) dialog.findViewById(R.id.body)).setText(
                        Html.fromHtml(ActivityMain.resources.getString(R.string.main_new_project_intro)));

                // Yes hands the confirmation dialog to DeleteDatabaseClickListener, No hands it to
                // NewProjectCancelListener; neither action runs until the user taps.
                final TextView yes = dialog.findViewById(R.id.TV_YES),
                        no = dialog.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new DeleteDatabaseClickListener(activity, dialog));
                no.setOnClickListener(new NewProjectCancelListener(dialog));

                dialog.show();
                break;
            case 101: // Open Project
                final String openPath = ActivityMain.projectFileName;
                // Storage Access Framework picker for openable documents of any MIME type; the
                // chosen file comes back to the activity's onActivityResult under request code
                // 666.
                final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), 666);
                break;
            case 102: // Save Project
                final String savePath = ActivityMain.projectFileName;
                // CREATE_DOCUMENT lets the user pick where to write a new document, suggesting
                // appProject.vrt6 as its name; its result returns under request code 777, so the
                // activity can tell it apart from an open.
                final Intent intent_ = new Intent("android.intent.action.CREATE_DOCUMENT");
                intent_.addCategory("android.intent.category.OPENABLE");
                intent_.setType("*/*");
                intent_.putExtra(Intent.EXTRA_TITLE, "appProject.vrt6");
                activity.startActivityForResult(Intent.createChooser(intent_, "Choose a file"), 777);
                break;
            case 103: // Unlock the panels: edit mode
                // Parameter editing is switched off whenever this item is chosen, even if edit
                // mode is already on.
                ActivityMain.modifyLayout.setVisibility(View.INVISIBLE);
                ActivityMain.modifyMode = false;
                // If edit mode is already on, this item only turns off parameter editing.
                if (!ActivityMain.editMode) {
                    // Password entry 1 guards edit mode. When its password is non-empty, edit mode
                    // is entered only after the password keypad accepts it.
                    if (ActivityMain.controller.getPasswordEntry(1).password.length() > 0) {
                        // The keypad checks password entry 1 on the application context; edit mode
                        // is entered here only from its onCorrectCode callback, so the menu is
                        // dismissed while run mode continues until a correct code arrives.
                        new ClassEnterPassword(ActivityMain.appContext, ActivityMain.controller, 1, true, new ClassEnterPassword.PasswordCallbackInterface() {
                            @Override
                            public void onCorrectCode(String password) {
                                enterEditMode(activity);
                            }
                        }).show();
                        break;
                    } else {
                        enterEditMode(activity);
                    }
                }
                break;
            case 104: // User Settings
                // Each checkbox is first set from its stored value and only then given its
                // listener, so setting the initial state does not go through the listener.
                final Dialog settingsDialog = new Dialog(activity);
                settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                settingsDialog.setContentView(R.layout.dialog_user_settings);

                // The cast assumes findDialogView returns the view with id CB_keep_screen_on from
                // the settings dialog.
                final CheckBox CB1 = (CheckBox) ViewDbUtils.findDialogView(settingsDialog, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, R.id.CB_keep_screen_on);
                    final CheckBox CB2 = settingsDialog.findViewById(R.id.CB_auto_connect), CB3 = settingsDialog.findViewById(R.id.CB_auto_start);
                    final EditText ET = settingsDialog.findViewById(R.id.ET_unlockProject);
                    final TextView TV = settingsDialog.findViewById(R.id.TV_language);
                // Only a stored value of 1 checks the box; 0 or any other value leaves it
                // unchecked, and the same rule holds for auto-connect and start-up below.
                if (ActivityMain.generalSettings.keepScreenON == 1) CB1.setChecked(true);
                    else CB1.setChecked(false);

                if (ActivityMain.generalSettings.autoConnectOnStartup == 1) CB2.setChecked(true);
                    else CB2.setChecked(false);

                CB1.setOnClickListener(new KeepScreenOnClickListener(activity, CB1));
                CB2.setOnClickListener(new AutoConnectClickListener(CB2));
                final Context context = ActivityMain.appContext;
                final int startUpState = BootUpReceiver.DEFAULT_STARTUP;
                // The start-up state is read from the startUp int in the CommonPrefs shared
                // preferences, with 0 (unchecked) when the key is absent.
                if (context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getInt("startUp", 0) == 1)
                    CB3.setChecked(true);
                    else CB3.setChecked(false);

                CB3.setOnClickListener(new StartUpPreferenceListener(CB3));
                // Five language names in fixed order from the string resources: default, then en,
                // ru, uk and bn.
                final ArrayList<String> languages = new ArrayList<>();
                languages.add(ActivityMain.resources.getString(R.string.language_def));
                languages.add(ActivityMain.resources.getString(R.string.language_en));
                languages.add(ActivityMain.resources.getString(R.string.language_ru));
                languages.add(ActivityMain.resources.getString(R.string.language_uk));
                languages.add(ActivityMain.resources.getString(R.string.language_bn));
                // StringChoiceView shows the choice in TV, starting from the languageID saved in
                // CommonPrefs (0 when absent); LanguageChangeCallback receives the activity and
                // the settings dialog.
                new StringChoiceView(activity, ActivityMain.appContext.getSharedPreferences("CommonPrefs",
                        Context.MODE_PRIVATE).getInt("languageID", 0), TV, languages,
                        0, new LanguageChangeCallback(activity, settingsDialog));
                // Cancelling the settings dialog, for example with the back key or a tap outside
                // it, runs UnlockProjectCancelListener on the unlock-project field.
                settingsDialog.setOnCancelListener(new UnlockProjectCancelListener(ET));
                final ImageView back = settingsDialog.findViewById(R.id.IV_back);
                back.setOnTouchListener(AppUtils.touchFeedbackListener);
                // The back arrow gets the shared touch feedback and a listener holding the
                // settings dialog.
                back.setOnClickListener(new UserSettingsBackListener(settingsDialog));
                settingsDialog.show();
                break;
            case 105: // About
                final String aboutPath = ActivityMain.projectFileName;
                activity.startActivity(new Intent(activity, ActivityAboutUserViewer.class));
                break;
            case 106: // Value viewer demo
                // Opens the value viewer on demo.vrc, with ENABLE_LOAD_FILE passed as the int 1.
                Intent demo = new Intent(activity, ActivityValueViewer.class);
                demo.putExtra("FILENAME", "demo.vrc");
                demo.putExtra("ENABLE_LOAD_FILE", 1);
                activity.startActivity(demo);
                break;
            case 108: // Exit
                // Exit goes through the activity's own back-press handling rather than finishing
                // it directly.
                activity.onBackPressed();
                break;
            case 109: // Fix database
                // getWritableDatabase opens or creates the database through the SQLiteOpenHelper,
                // running its onCreate or onUpgrade when needed; the returned handle is not kept.
                final SQLiteOpenHelper helper = ActivityMain.controller;
                AppUtils.showToast(ClassDatabase.context, "Fix database");
                helper.getWritableDatabase();
                break;
            case 111: // tutorials
                // A list-only dialog filled with ClassTutorial entries; the entries keep the order
                // in which they are added.
                final Dialog tutorialsDialog = new Dialog(activity);
                tutorialsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                tutorialsDialog.setContentView(R.layout.dialog_list_only);

                final ListView listView = tutorialsDialog.findViewById(R.id.LV_list);
                    // The first ClassTutorial argument is 0 for some entries and 1 for others:
                    // every literal YouTube link below carries 1 and every literal web page 0, and
                    // ListAdapterTutorial decides what the value changes.
                    final ArrayList<ClassTutorial> tutorials = new ArrayList<>();
                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.tutorial_01_name), ActivityMain.resources.getString(R.string.tutorial_01_url), ActivityMain.resources.getString(R.string.tutorial_01_comment)));
                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.tutorial_02_name), ActivityMain.resources.getString(R.string.tutorial_02_url), ActivityMain.resources.getString(R.string.tutorial_02_comment)));
                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.tutorial_03_name), ActivityMain.resources.getString(R.string.tutorial_03_url), ActivityMain.resources.getString(R.string.tutorial_03_comment)));

                // These board titles are literal strings rather than resources, so they are not
                // translated.
                tutorials.add(new ClassTutorial(1, "Bluetooth + Arduino UNO (HC-05 or HC-06)", "https://youtu.be/5OSOpOScMAA", ""));
                tutorials.add(new ClassTutorial(1, "ESP-01 + Arduino UNO", "https://youtu.be/uBbsy9LkgRA", ""));
                tutorials.add(new ClassTutorial(1, "ESP8266 stand-alone WeMos/NodeMCU", "https://youtu.be/kvsnNcHmZtQ", ""));
                tutorials.add(new ClassTutorial(1, "ESP32", "https://youtu.be/34Wht57agIU", ""));
                tutorials.add(new ClassTutorial(1, "Ethernet W5100 + Arduino UNO", "https://youtu.be/Ctee2V7ZQCA", ""));
                tutorials.add(new ClassTutorial(1, "ENC28J60 Ethernet + Arduino UNO", "https://youtu.be/85DIoS4pGZE", ""));

                tutorials.add(new ClassTutorial(1, ActivityMain.resources.getString(R.string.tutorial_06_name), ActivityMain.resources.getString(R.string.tutorial_06_url), ActivityMain.resources.getString(R.string.tutorial_06_comment)));
                tutorials.add(new ClassTutorial(1, ActivityMain.resources.getString(R.string.tutorial_07_name), ActivityMain.resources.getString(R.string.tutorial_07_url), ActivityMain.resources.getString(R.string.tutorial_07_comment)));
                // This entry takes its title from the tutorial_05_comment resource and has an
                // empty comment.
                tutorials.add(new ClassTutorial(1, ActivityMain.resources.getString(R.string.tutorial_05_comment), ActivityMain.resources.getString(R.string.tutorial_05_url), ""));

                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.code_examples), "https://vendor.example/index.php/docs/code-examples", ""));
                tutorials.add(new ClassTutorial(1, ActivityMain.resources.getString(R.string.all_videos), "https://www.youtube.com/channel/CHANNEL_ID/videos", ""));

                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.example_for) + " Arduino + Ethernet shield", "https://vendor.example/index.php/se/getting-started/ardunio-ethernet-shield", ""));
                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.example_for) + " ESP8266 - ESP32", "https://vendor.example/index.php/se/getting-started/esp8266-esp32", ""));
                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.example_for) + " Arduino Uno + ESP8266-01 WiFi module", "https://vendor.example/index.php/se/getting-started/arduino-esp8266-01", ""));
                tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.protocol_type), "https://vendor.example/index.php/se/code-examples", ActivityMain.resources.getString(R.string.virtuino_se_examples)));

                    tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.tutorial_mqtt_html_01), ActivityMain.resources.getString(R.string.tutorial_mqtt_html_01_url), ""));
                    tutorials.add(new ClassTutorial(1, ActivityMain.resources.getString(R.string.tutorial_mqtt_video_03), ActivityMain.resources.getString(R.string.tutorial_mqtt_video_03_url), ""));
                    tutorials.add(new ClassTutorial(1, ActivityMain.resources.getString(R.string.tutorial_mqtt_video_01), ActivityMain.resources.getString(R.string.tutorial_mqtt_video_01_url), ""));
                    tutorials.add(new ClassTutorial(1, ActivityMain.resources.getString(R.string.tutorial_mqtt_video_02), ActivityMain.resources.getString(R.string.tutorial_mqtt_video_02_url), ""));

                    tutorials.add(new ClassTutorial(0, ActivityMain.resources.getString(R.string.tutorial_modbus_html_01), ActivityMain.resources.getString(R.string.tutorial_modbus_html_01_url), ""));

                final ListAdapterTutorial adapter2 = new ListAdapterTutorial(activity, tutorials);
                listView.setAdapter(adapter2);
                // The click listener gets the tutorial list and tutorialsDialog, not the menu list.
                listView.setOnItemClickListener(new UriItemClickListener(activity, listView, tutorialsDialog));
                tutorialsDialog.show();
                break;
            case 112: // buy / upgrade
                ActivityMain.showBuyVirtuinoWindow();
                break;
            case 113: // panel select
                ActivityMain.showSelectPanelDialog();
                break;
            case 114: // alarms on or off
                ActivityMain.toggleAlarms();
                break;
            case 115: // Email, Twitter and SMS settings
                // Built on the activity, which gives the dialog a window token. The layout and the
                // email checkbox come from DialogHelper before the rest is wired.
                final Dialog messagingDialog = new Dialog(activity);
                final CheckBox CB_SEND_EMAIL = (CheckBox) DialogHelper.setContentAndFind(
                        messagingDialog, Window.FEATURE_NO_TITLE, R.layout.dialog_sms_enable_disable, R.id.CB_send_email);
                // Hands the prepared dialog and the email checkbox to showMessagingDialog, which
                // wires the remaining views and shows the dialog.
                this.showMessagingDialog(messagingDialog, CB_SEND_EMAIL);
                break;
            case 116: // delete panel
                // Deleting needs at least two panels so that one always remains; with a single
                // panel the user gets only a toast about the minimum.
                if (ActivityMain.panels.size() > 1) ActivityMain.showDeleteDialog(activity, ActivityMain.currentPanelIndex);
                    else AppUtils.showToast(ActivityMain.appContext, ActivityMain.resources.getString(R.string.panel_minimum));

                break;
            case 118: // project passwords
                activity.startActivity(new Intent(activity, ActivityPasswords.class));
                break;
            case 121: // recent projects: the project files of the project manager
                final String recentPath = ActivityMain.projectFileName;
                activity.startActivity(new Intent(activity, ActivityProjectManager.class));
                break;
            case 122: // modify parameters
                // Parameter editing toggles only outside run mode.
                if (ActivityMain.editMode) AppUtils.showAlert(ActivityMain.appContext, ActivityMain.resources.getString(R.string.public_modify_parameters_intro2));

                    else if (ActivityMain.modifyMode) {
                    // A second tap hides the parameter panel again; modifyMode and the visibility
                    // of modifyLayout change together in every branch of this listener.
                    ActivityMain.modifyMode = false;
                    ActivityMain.modifyLayout.setVisibility(View.INVISIBLE);
                    }
                    else {
                          ActivityMain.modifyMode = true;
                    ActivityMain.modifyLayout.setVisibility(View.VISIBLE);
                    }
                break;
            case 123:
                // The Handler is bound to this thread's Looper, so ServerStartTask runs 100 ms
                // later, after this method has returned and the menu has been dismissed.
                new Handler().postDelayed(new ServerStartTask(), 100L);
                break;
            case 124:
                ActivityMain.stopAll();
                break;
            case 125: // servers
                activity.startActivity(new Intent(activity, ActivityServers.class));
                break;
            case 128: // save the project database to the project path
                // Writes straight to projectFileName with no picker, unlike item 102.
                saveProjectDatabase();
                break;
            case 129: // about user viewer
                activity.startActivity(new Intent(activity, ActivityAboutUserViewer.class));
                break;
            case 130: // project manager
                activity.startActivity(new Intent(activity, ActivityProjectManager.class));
                break;
            case 131: // Share project, then save it to the project path as well
                final String sharePath = ActivityMain.projectFileName;
                // The live database file is copied to project.vrt6 in the cache directory, and it
                // is this copy that gets shared.
                final File from = activity.getDatabasePath(ClassDatabase.databaseName);
                final File file = new File(activity.getApplication().getCacheDir() + "/project.vrt6");
                try {
                    AppUtils.copyFile(from, file);
                }
                catch (IOException e) {
                    // If the cache copy fails, nothing is shared: the project is still saved to
                    // its own path, and break skips the share intent.
                    saveProjectDatabase();
                    break;
                }
                final Intent shareIntent = new Intent("android.intent.action.SEND");
                // The share goes out as a content URI under the authority of the package name plus
                // .provider, so the receiver gets no raw file path.
                final Uri uri = ProjectFileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".provider", file);
                // guessContentTypeFromName looks the type up by the file name's extension and
                // returns null for an extension it does not know, leaving the intent with no type.
                shareIntent.setDataAndType(uri,
                        URLConnection.guessContentTypeFromName(file.getName()));
                        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The same URI also goes in EXTRA_STREAM, where ACTION_SEND receivers look
                        // for the shared content.
                        shareIntent.putExtra("android.intent.extra.STREAM", uri);
                activity.startActivity(Intent.createChooser(shareIntent, "Share File"));
                // The save runs right after the chooser is started, whether or not the user goes
                // on to share.
                saveProjectDatabase();
                break;
        }

        dialog.dismiss();
    }

    // Leaves run mode: the edit tool bar and grid come back, HUD mode is dropped, the widgets are
    // told, and the mode is stored.
    private static void enterEditMode(ActivityMain activity) {
        ActivityMain.customTableLayout.setVisibility(View.VISIBLE);
        ActivityMain.editMode = true;
        // setHudMode is called only when HUD mode is active, so it runs only for a real change.
        if (ActivityMain.hudModeActive) ActivityMain.setHudMode(activity, false);
        ActivityMain.applyEditMode(activity);
        // Stores the flag, which is true at this point.
        ActivityMain.saveEditMode(ActivityMain.appContext, ActivityMain.editMode);
        // The toolbar and panels are refreshed last, after editMode, the HUD state and the widgets
        // have been updated.
        ActivityMain.refreshToolbar();
        ActivityMain.refreshPanelsState();
    }

    // Copies the project database to ActivityMain.projectFileName.
    private static void saveProjectDatabase() {
        final Context context = ActivityMain.appContext;
        final String path = ActivityMain.projectFileName;
        final Comparator comparator = ActivityLoadSave.Filelist_Comparator;
        try {
            // The copy happens only when the external storage root reports it can write; otherwise
            // the method returns with neither toast nor alert.
            final File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory.canWrite()) {
                final File source = context.getDatabasePath(ClassDatabase.databaseName);
                final File target = new File(path);
                // Copies the app's database file to the project path; an exception from it, or
                // from reaching storage, leads to the save-error alert instead of the toast.
                ClassDatabase.copyFile(source, target);
                AppUtils.showToast(context, context.getResources().getString(R.string.settings_saved));
            }
        } catch (Exception e) {
            // Catching Exception keeps a failed save from reaching the caller, which item 131
            // counts on when it calls this method from its own catch block.
            AppUtils.showAlert(context, context.getResources().getString(R.string.load_save_error_save));
        }
    }

    /**
     * Expects dialog to hold the dialog_sms_enable_disable layout already, since every view is
     * looked up by id in it; sets each switch from the ActivityMain flags, hides tabs as the
     * config asks, attaches the listeners and shows the dialog.
     */
    private void showMessagingDialog(final Dialog dialog, final CheckBox CB_send_email) {
        final TextView emailHistory = dialog.findViewById(R.id.TV_email_history),
                emailList = dialog.findViewById(R.id.TV_email_users),
                emailAccount = dialog.findViewById(R.id.TV_email_account),
                emailTrigger = dialog.findViewById(R.id.TV_email_notification);
        final CheckBox receiveTwitter = dialog.findViewById(R.id.SW_switch_receive_twitter), sendTwitter = dialog.findViewById(R.id.SW_switch_send_twitter);
        final TextView SW_switch_twitterList = dialog.findViewById(R.id.TV_twitter_users),
                twitterHistory = dialog.findViewById(R.id.TV_twitter_history),
                SW_switch_twitterAccount = dialog.findViewById(R.id.TV_twitter_account);
        final CompoundButton SW_switch_SMS_RECEIVE = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_sms);
        final CheckBox CB_send_SMS = dialog.findViewById(R.id.SW_switch_send_sms);
        final TextView TV_smsList = dialog.findViewById(R.id.TV_sms_users), TV_sms_history = dialog.findViewById(R.id.TV_sms_history);
        final CheckBox SW_switch_CALLS = dialog.findViewById(R.id.SW_switch_receive_calls);
        final RelativeLayout RELATIVE_layoutEmails = dialog.findViewById(R.id.RL_tab1),
                RELATIVE_layoutTwitter = dialog.findViewById(R.id.RL_tab2), RELATIVE_layoutSMS = dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1),
                TV_tab2 = dialog.findViewById(R.id.TV_tab2),
                TV_tab3 = dialog.findViewById(R.id.TV_tab3);
        // This method never shows the third tab header.
        TV_tab3.setVisibility(View.GONE);
        receiveTwitter.setChecked(ActivityMain.receiveTwitter);
        sendTwitter.setChecked(ActivityMain.sendTwitter);
        CB_send_email.setChecked(ActivityMain.emailEnabled);
        // SMS receiving always starts unchecked here and gets no listener in this method.
        SW_switch_SMS_RECEIVE.setChecked(false);
        CB_send_SMS.setChecked(ActivityMain.smsSendEnabled);
        SW_switch_CALLS.setChecked(ActivityMain.callsSendEnabled);
        // The config hides tabs only in run mode; in edit mode the first two tab headers stay
        // visible.
        if (!ActivityMain.editMode) {
            if (ActivityMain.appConfig.hideTwitter == 1) {
                TV_tab2.setVisibility(View.GONE);
                RELATIVE_layoutTwitter.setVisibility(View.GONE);
            }
            // With emailOnly at 1, the first tab is relabelled with the email name and the Twitter
            // tab is hidden, the same as hideTwitter does.
            if (ActivityMain.appConfig.emailOnly == 1) {
                TV_tab1.setText(ActivityMain.resources.getString(R.string.email_name));
                TV_tab2.setVisibility(View.GONE);
                RELATIVE_layoutTwitter.setVisibility(View.GONE);
            }
        }
        SW_switch_CALLS.setOnClickListener(new ReceiveCallsClickListener(SW_switch_CALLS));
        receiveTwitter.setOnClickListener(new ReceiveTwitterClickListener(receiveTwitter));
        sendTwitter.setOnClickListener(new CheckBoxClickListener(sendTwitter));
        CB_send_SMS.setOnClickListener(new SendSmsClickListener(CB_send_SMS));
        CB_send_email.setOnClickListener(new EmailSendStateListener(CB_send_email));
        // The list, history and account listeners receive the activity; of these, only the email
        // account listener also receives this dialog.
        SW_switch_twitterList.setOnClickListener(new TwitterUsersClickListener(activity));
        emailList.setOnClickListener(new EmailUsersClickListener(activity));
        twitterHistory.setOnClickListener(new TwitterHistoryClickListener(activity));
        emailHistory.setOnClickListener(new EmailHistoryClickListener(activity));
        TV_smsList.setOnClickListener(new OpenPeopleClickListener(activity));
        emailAccount.setOnClickListener(new EmailAccountClickListener(activity, dialog));
        SW_switch_twitterAccount.setOnClickListener(new TwitterAccountClickListener(activity));
        TV_sms_history.setOnClickListener(new OpenSmsHistoryListener(activity));
        // The email notifications list (unnamed.AlarmSmsDialogClickListener) is wired here once
        // its alarm item classes build.
        // Each tab listener receives the tapped tab's layout and header first, then the other two.
        // The argument order differs per tab and must be kept.
        TV_tab1.setOnClickListener(new EmailsTabClickListener(
                RELATIVE_layoutEmails, RELATIVE_layoutTwitter, RELATIVE_layoutSMS, TV_tab1, TV_tab2, TV_tab3));
        TV_tab2.setOnClickListener(new TwitterSmsTabClickListener(RELATIVE_layoutTwitter,
                RELATIVE_layoutEmails, RELATIVE_layoutSMS, TV_tab2, TV_tab1, TV_tab3));
        // Tab 3 reuses the Twitter tab listener class with the SMS layout first, although its
        // header was hidden above.
        TV_tab3.setOnClickListener(new TwitterSmsTabClickListener(RELATIVE_layoutSMS,
                RELATIVE_layoutEmails, RELATIVE_layoutTwitter, TV_tab3, TV_tab1, TV_tab2));
        final ImageView back = dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchFeedbackListener);
        back.setOnClickListener(new MessagingBackListener(dialog));
        // Shown only after every view has its state and listener.
        dialog.show();
    }
}
