/*
 * Shows the current project info, splash image, screen orientation and shortcut settings from the
 * shared ActivityMain.controller database so the user can edit them. onCreate copies each value
 * into its widget. Two ImagePreview objects hold the splash and shortcut bitmaps that will be
 * saved, and the reset buttons swap in bundled drawables. The preview button shows the splash with
 * the welcome text in a dialog that closes itself after three seconds. Save reports a chosen
 * orientation to the caller and opens and closes a separate writable database handle for each
 * table it writes.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;
import unnamed.ProjectInfo;

/**
 * Edits the project settings read through ActivityMain.controller. Save writes the settings, splash
 * and appSettings tables, then closes the screen.
 */
public class ActivityProjectSettings extends Activity {

    /**
     * A new dialog is created on every preview click, so this always refers to the most recent
     * one, which dismissDialog closes.
     */
    public Dialog loadingDialog;

    /**
     * Starts as the appSettings image. Save reads shortcutPreview.bitmap rather than this field,
     * which is why the cancel handler updates both.
     */
    public Bitmap shortcutBitmap=null;
    /**
     * Starts as the stored splash image. Save reads splashPreview.bitmap, so the reset handler
     * keeps both in step.
     */
    public Bitmap splashBitmap;
    public Resources resources;
    /**
     * Assigned partway through onCreate, but the preview handler only reads it on a click, after
     * onCreate has finished.
     */
    public EditText wellcomeText;
    public ImagePreview splashPreview,shortcutPreview;
    /**
     * Posted 3000 ms after a preview opens. The dialog is not cancelable, so this is the only
     * thing that closes it.
     */
    public final Runnable mRunnable = this::dismissDialog;
    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the app's chosen locale.
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen locale after a configuration change, because the system would
        // otherwise reset it.
        ContextLocaleHelper.applyLocale(this);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)   {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_project_settings);

        this.resources=getResources();
        ClassDatabase dbHelper=ActivityMain.controller;
        dbHelper.initSettings();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView saveBtn = findViewById(R.id.IV_saveIcon);
        ImageView lookSplash = findViewById(R.id.IV_splashImageLook);
        ImageView resetSplash =  findViewById(R.id.IV_splashImageReset);
        ImageView cancelShortcut =  findViewById(R.id.IV_shortCutImageCancel);
        ImageView splashImg = findViewById(R.id.IV_splash_image);

        ButtonTouchEffect btnTouch=AppUtils.buttonTouchEffect;

        saveBtn.setOnTouchListener(btnTouch );

        EditText projectName= findViewById(R.id.ET_projectName);
        EditText creatorName= findViewById(R.id.ET_creatorName);
        EditText projectInfo= findViewById(R.id.ET_projectInfo);

        TextView TV_orientation= findViewById(R.id.TV_orientation);
        ImageView IV_orientation= findViewById(R.id.IV_orientation);
        ArrayList<String> orientationItems=new ArrayList<>();
        orientationItems.add(resources.getString(R.string.public_portable));
        orientationItems.add(resources.getString(R.string.public_landscape));
        // Maps the stored value to a list index. A stored 1 gives index 0 (portrait), a stored 0
        // gives index 1 (landscape), and any other value leaves -1.
        int startingIndex=-1;
        int storedOrientation = ActivityMain.controller.getOrientation();
        if (storedOrientation == 1) startingIndex=0;
        else if (storedOrientation == 0)  startingIndex=1;
        // The callback only swaps the icon. Index 0 shows the portrait image and any other index
        // shows the landscape image.
        StringChoiceView orientationSpinner=new StringChoiceView(this,startingIndex,TV_orientation,orientationItems,0, newIndex -> {
            if (newIndex == 0) IV_orientation.setImageResource(R.drawable.orientation_portrait);
            else IV_orientation.setImageResource(R.drawable.orientation_landscape);
        });

        splashBitmap= dbHelper.getSplashImage();
        splashImg.setImageBitmap(splashBitmap);
        splashPreview=new ImagePreview(this,splashBitmap,splashImg);

        resetSplash.setOnTouchListener(btnTouch);
        // Resets both the field and the preview's bitmap and view, so a later save stores the
        // bundled logo.
        resetSplash.setOnClickListener(view -> {
            splashBitmap = BitmapFactory.decodeResource(resources, R.drawable.virtuino_logo_1280_viewer);
            splashPreview.bitmap=splashBitmap;
            splashPreview.imageView.setImageBitmap(splashBitmap);
        });

        lookSplash.setOnTouchListener(btnTouch);


        lookSplash.setOnClickListener(view -> {
            loadingDialog = new Dialog(ActivityProjectSettings.this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
            TextView TV_loadingText =  loadingDialog.findViewById(R.id.TV_loadingText);
            ImageView imageView =  loadingDialog.findViewById(R.id.imageView1);
            imageView.setImageBitmap(splashPreview.bitmap);
            TV_loadingText.setText(wellcomeText.getText().toString());
            loadingDialog.show();
            // A no-argument Handler posts to the main thread's looper here, so the dismissal runs
            // on the UI thread.
            new Handler().postDelayed(mRunnable, 3000);
        });

        wellcomeText = findViewById(R.id.ET_wellcome);
        EditText shortcutName =findViewById(R.id.ET_shortcut_name);
        ImageView shortcutImage=  findViewById(R.id.IV_shortcut_image);
        CheckBox shortcutCheck = findViewById(R.id.CB_shortcutCreate);
        ClassAppSettings item= ActivityMain.controller.getAppSettings();


        shortcutName.setText(item.appName);
        shortcutBitmap=item.appImage;
        shortcutImage.setImageBitmap(shortcutBitmap);

        // A stored 0 leaves the box unchecked, and any other value checks it.
        if(item.createSortcut==0)shortcutCheck.setChecked(false); else shortcutCheck.setChecked(true);

        ProjectInfo pSettings=dbHelper.getProjectInfo();
        projectName.setText(pSettings.title);
        creatorName.setText(pSettings.creator);
        projectInfo.setText(pSettings.info);

        // A null message leaves whatever text the layout already supplies.
        if(item.welcomeMessage!=null)  wellcomeText.setText(item.welcomeMessage);
        saveBtn.setOnClickListener(view -> {
            // The extra carries the list index, not the stored value. For example, a stored 1
            // appears as index 0 and comes back as ORIENTATION=0. With -1 (nothing chosen), no
            // result is set.
            int orientation=orientationSpinner.selectedIndex;
            if(orientation==0 || orientation==1)
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ORIENTATION",orientation);
                setResult(991, returnIntent);
            }

            String title=projectName.getText().toString();
            String creator=creatorName.getText().toString();
            String info=projectInfo.getText().toString();
            SQLiteDatabase settingsDb=ActivityMain.controller.getWritableDatabase();
            ContentValues settingsValues=new ContentValues();
            // Overwrites row ID 1. Email, URL and image are cleared and the state is forced to 0,
            // whatever they held before.
            settingsValues.put("projectCreatorState",0);
            settingsValues.put("creatorName",creator);
            settingsValues.put("creatorInfo",info);
            settingsValues.put("creatorEmail","");
            settingsValues.put("creatorURL","");
            settingsValues.put("projectTitle",title);
            settingsValues.put("creatorImage",(byte[]) null);
            // Only an update is done here, so if no row with ID 1 exists, nothing is written.
            settingsDb.update("settings",settingsValues,"ID = ?",new String[]{String.valueOf(1)});
            settingsDb.close();

            Bitmap splash=splashPreview.bitmap;
            SQLiteDatabase splashDb=ActivityMain.controller.getWritableDatabase();
            // The row count only decides between insert and update below.
            Cursor cursor=splashDb.rawQuery("SELECT  * FROM splash",null);
            ContentValues splashValues=new ContentValues();
            splashValues.put("splashImage",AppUtils.bitmapToBytes(splash));
            int count=cursor.getCount();
            cursor.close();
            try {
                // the splash table holds a single row
                if(count==0) splashDb.insert("splash",null,splashValues);
                else splashDb.update("splash",splashValues,"ID = ?",new String[]{String.valueOf(1)});
            } catch (Exception ignored) {}
            splashDb.close();

            String defaultAppName=resources.getString(R.string.app_name);
            Bitmap icon=shortcutPreview.bitmap;
            String welcome=wellcomeText.getText().toString();

            int createShortcutVal=0;
            if(shortcutCheck.isChecked())createShortcutVal=1;

            String appName=EditTextHelper.getString(shortcutName);
            // An empty shortcut name falls back to the app_name string resource.
            if(appName.length()<=0)             appName=defaultAppName;

            SQLiteDatabase appDb=ActivityMain.controller.getWritableDatabase();
            ContentValues appValues=new ContentValues();
            appValues.put("createSortcut",createShortcutVal);
            appValues.put("appName",appName);
            appValues.put("projectName","");
            appValues.put("appIcon",AppUtils.bitmapToBytes(icon));
            appValues.put("welcomeMessage",welcome);
            // Updates row ID 1 only, and clears projectName every time.
            appDb.update("appSettings",appValues,"ID = ?",new String[]{String.valueOf(1)});
            appDb.close();

            // Closes the screen only after all three tables have been written.
            ActivityProjectSettings.this.finish();
        });



        // Created after the save handler is registered, but before any click can reach that
        // handler's read of shortcutPreview.bitmap.
        shortcutPreview=new ImagePreview(this,shortcutBitmap,shortcutImage);
        cancelShortcut.setOnTouchListener(btnTouch);

        cancelShortcut.setOnClickListener(view -> {
            // The bundled icon is applied only if it decodes to a non-null bitmap. Otherwise the
            // preview keeps its old image.
            shortcutBitmap=BitmapFactory.decodeResource(resources, R.drawable.app_icon);
            if(shortcutBitmap!=null ) {
                shortcutPreview.bitmap=shortcutBitmap;
                shortcutImage.setImageBitmap(shortcutBitmap);
            }
        });

        ImageView back=findViewById(R.id.IV_back);
        back.setOnTouchListener(btnTouch);
        // Leaves without writing anything or setting a result.
        back.setOnClickListener(view -> ActivityProjectSettings.this.finish());

    }

    /**
     * Dismisses the dialog from the latest preview click.
     */
    private void dismissDialog(){
        loadingDialog.dismiss();
    }

}
