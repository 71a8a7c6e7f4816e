/*
 * Lets the user open a saved project file or save the current project to a file, depending on the
 * "TYPE" intent extra (0 opens, anything else saves). Once storage access is granted,
 * onRequestPermissionsResult points selectedFolder at the projects folder and populateFileList
 * fills the list with matching files, newest first. In open mode, tapping a project file calls
 * restoreProject, which copies that file over the app's database file, records its path in the app
 * settings and reloads the main activity's project. In save mode, saveProject builds the target
 * path, asks before overwriting, and exportProject copies the database file out and records the
 * new path. Each row's icon opens a two-item menu handled by LoadSaveItemClickListener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.DialogHelper;
import unnamed.EditTextHelper;
import unnamed.IconTextAdapter;
import unnamed.MenuListItem;
import unnamed.MessageHelper;
import unnamed.StringListAdapter;
import unnamed.ThrowUtils;

public class ActivityLoadSave extends Activity {
    public ListView fileList;
    public EditText filenameField;
    public Spinner locationSpinner;
    public CheckBox unlockCheckBox;
    public TextView folderText;
    /**
     * 0 is open mode, where the filename row is hidden and list taps open projects; 1 makes a tap
     * copy the file's name into the filename field; any other value only affects the save layout.
     */
    public int type = 0;
    /**
     * Stays empty until storage permission is granted, when it becomes the projects folder path.
     */
    public String selectedFolder = "";
    /**
     * Built with this activity at construction; supplies app settings and orientation, and takes
     * the screen size and page reloads.
     */
    public final ClassDatabase store = new ClassDatabase(this);
    public Resources resources;
    /**
     * Filled in onCreate; populateFileList keeps any file whose name ends with one of these.
     * stripExtension checks the same five suffixes on its own, so both lists have to change
     * together or names will keep their suffix.
     */
    public final ArrayList<String> extensions = new ArrayList<String>();

    @Override
    public final void attachBaseContext(Context base) {
        // The activity's resources come from the context wrapped by ContextLocaleHelper.
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextLocaleHelper.applyLocale(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_load_save);
        resources = this.getResources();

        ImageView ic_save = (ImageView) findViewById(R.id.IV_save);
        TextView windowTitle = (TextView) findViewById(R.id.TV_windowTitle);
        folderText = (TextView) findViewById(R.id.TV_folder);
        final TextView saveIntro = (TextView) findViewById(R.id.TV_saveIntro);
        TextView attention = (TextView) findViewById(R.id.TV_attention);
        RelativeLayout filenameLayout = (RelativeLayout) findViewById(R.id.RL_filename);
        locationSpinner = (Spinner) findViewById(R.id.SP_location);
        filenameField = ((EditText) findViewById(R.id.ET_filename));
        unlockCheckBox = (CheckBox) findViewById(R.id.CB_unlock);
        fileList = (ListView) findViewById(R.id.list);
        type = getIntent().getIntExtra("TYPE", 0);

        // No suffix here is the end of another (".vrt" does not match "x.vrt6"), so their order
        // has no effect on matching.
        extensions.add(".vrt");
        extensions.add(".vmqtt");
        extensions.add(".mdbs");
        extensions.add(".vrts");
        extensions.add(".vrt6");

        // Pre-fills the name with the last saved or loaded project, e.g. "/storage/x/plant.vrt6"
        // gives "plant"; any failure is swallowed and leaves the field empty.
        ClassAppSettings thumb = store.getAppSettings();
        if (thumb.projectName.length() > 0) {
            try {
                File file = new File(thumb.projectName);
                filenameField.setText(stripExtension(file.getName()));
            } catch (Exception e) {
            }
        }

        // Only shows or hides the intro text; saveProject does not read the checkbox.
        unlockCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        if (unlockCheckBox.isChecked()) {
                            saveIntro.setVisibility(View.VISIBLE);
                        } else {
                            saveIntro.setVisibility(View.GONE);
                        }
                    }
                });
        // Position 0 is the projects folder and position 1 the public Downloads folder, matching
        // the check in saveProject.
        ArrayList<String> array = new ArrayList<String>();
        array.add(resources.getString(R.string.load_save_location_menu_0));
        array.add(resources.getString(R.string.load_save_location_menu_1));
        locationSpinner.setAdapter(new StringListAdapter(this, array));
        TextView fileExtention = (TextView) findViewById(R.id.TV_file_extention);
        // Saved files always get .vrt6, so the suffix is shown as fixed text next to the name
        // field.
        fileExtention.setText(".vrt6");
        // The local type declared in the else branch shadows the field and holds the stored
        // orientation; the attention note appears only in save mode when it is -2 or 4.
        if (this.type == 0) {
            filenameLayout.setVisibility(View.GONE);
            ic_save.setVisibility(View.GONE);
            windowTitle.setText(resources.getString(R.string.main_menu_2));
        } else {
            int type = store.getOrientation();
            if (type == -2 || type == 4) {
                attention.setVisibility(View.VISIBLE);
            } else {
                attention.setVisibility(View.GONE);
            }
        }
        //BACK BUTTON
        ImageView back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }
        );
        // The project folder is listed once storage access is granted (request 112).
        if (PublicVoids.doesUserHaveStoragePermission(this))
            onRequestPermissionsResult(PublicVoids.REQUEST_STORAGE_PERMISSION, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        else PublicVoids.makePermitionRequest(this);
    }

    /**
     * Appends .vrt6 when it is missing, so "plant" becomes "plant.vrt6", but "plant.vrt" becomes
     * "plant.vrt.vrt6". The name is then validated and external storage must be writable before
     * any path is built.
     */
    public void saveProject(View view) {
        String fileName = EditTextHelper.getText(filenameField);
        if (!fileName.endsWith(".vrt6"))
            fileName += ".vrt6";
        if (!AppUtils.isValidFilename(fileName)) {
            AppUtils.showError(this, resources.getString(R.string.load_save_no_valid_filename));
            return;
        }
        if (!Environment.getExternalStorageDirectory().canWrite()) {
            AppUtils.showError(this, resources.getString(R.string.load_save_sd_write));
            return;
        }
        String path;
        // For Downloads a separator is added only if the path lacks a trailing one, giving exactly
        // one before the name; the projects-folder path is joined directly.
        if (locationSpinner.getSelectedItemPosition() == 1) {
            File myExternalFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path = myExternalFile.getAbsolutePath();
            if (!path.endsWith("/")) path += "/";
            path = path + fileName;
        } else
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.projects_folder + fileName;
        final File file = new File(path);
        // An existing file needs a yes/no dialog: yes exports and dismisses, no only dismisses.
        // exportProject finishes the activity on success.
        if (file.exists()) {
            final Dialog dialog = new Dialog(ActivityLoadSave.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_info_yes_no);
            TextView info = (TextView) dialog.findViewById(R.id.body);
            info.setText(resources.getString(R.string.load_save_overwrite));
            TextView yes = (TextView) dialog.findViewById(R.id.TV_YES);
            TextView no = (TextView) dialog.findViewById(R.id.TV_NO);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportProject(file.getAbsolutePath());
                    dialog.dismiss();
                }
            });
            no.setOnClickListener(new DismissDialogListener(dialog));
            dialog.show();
        } else {
            exportProject(file.getAbsolutePath());
        }
    }

    /**
     * Cuts from the last dot only when the name ends with a known suffix: "a.b.vrt6" gives "a.b",
     * while "notes.txt" is returned unchanged. A null name throws at endsWith.
     */
    public static String stripExtension(String name) {
        if (name.endsWith(".vrt")
                || name.endsWith(".mdbs")
                || name.endsWith(".vmqtt")
                || name.endsWith(".vrts")
                || name.endsWith(".vrt6")) {
            return name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }

    /**
     * Stores the current screen size first, outside the try, so a failure there is not caught
     * below. If external storage is not writable nothing is saved and no message appears. Any
     * exception inside the try shows the save error and leaves the activity open.
     */
    public final void exportProject(String path) {
        DisplayMetrics met = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, met);
        store.setScreenSize(met.widthPixels, met.heightPixels);

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                File projectsDir = new File(sd.getAbsolutePath() + ActivityMain.projects_folder);
                // The projects folder is created even when the target is in Downloads.
                if (!projectsDir.exists()) projectsDir.mkdirs();
                // The open project's file, which the project manager may have switched.
                File currentDB = getDatabasePath(ClassDatabase.databaseFilename);
                File backupDB = new File(path);

                // Copies the whole file.
                ClassDatabase.copyFile(currentDB, backupDB);
                AppUtils.showToast(this, resources.getString(R.string.load_save_file_saved));
                // remember the saved file as the current project path
                ClassAppSettings thumb = store.getAppSettings();
                thumb.projectName = path;
                store.updateAppSettings(thumb);
                store.commitThumbnail();
                finish();
            }
        } catch (Exception e) {
            AppUtils.showError(this, resources.getString(R.string.load_save_error_save));
        }
    }

    /**
     * Reverses exportProject, copying the chosen file over the app's database file. On success it
     * records the path, turns edit mode off, finishes, reloads pages 1 to 4 and restarts the main
     * activity's project. Any exception gives a long error toast instead.
     */
    public final void restoreProject(String file) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                File currentDB = getDatabasePath(ClassDatabase.databaseFilename);
                File backupDB = new File(file);
                // A missing file falls back to ClassDatabase.DATABASE_NAME in the external storage
                // root.
                if (!backupDB.exists()) {
                    backupDB = new File(sd, ClassDatabase.DATABASE_NAME);
                }
                ClassDatabase.copyFile(backupDB, currentDB);

                // remember the loaded file as the current project path
                ClassAppSettings thumb = store.getAppSettings();
                // The requested path is recorded even when the fallback file was the one copied.
                thumb.projectName = file;
                store.updateAppSettings(thumb);
                store.commitThumbnail();
                thumb.projectName = file;
                ActivityMain.editMode = false;


                // A project with thumb.createSortcut 1 returns slaveResultCode to the caller.
                if (thumb.createSortcut == 1) {
                    Intent resultIntent = new Intent();
                    setResult(ActivityMain.requestCode, resultIntent);
                }
                // finish only schedules the close, so the reloads below still run in this call.
                finish();
                store.reloadPage(1);
                store.reloadPage(2);
                store.reloadPage(3);
                store.reloadPage(4);
                ActivityMain.stopAll();
                ActivityMain.clearAll();
                // Reloading is skipped when the main activity's context is not set.
                if (ActivityMain.appContext != null)
                    ActivityMain.appContext.reloadProject(false);
            } else {
                AppUtils.showError(this, resources.getString(R.string.load_save_sd_load));
            }
        } catch (Exception e) {
            Toast.makeText(this, resources.getString(R.string.load_save_error_load), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A path that is not a directory leaves the list as it was. Each call builds a new adapter and
     * a new click listener, and the break adds each file at most once even if several suffixes
     * matched.
     */
    public final void populateFileList(String path) {
        File directory = new File(path);
        if (directory.isDirectory()) {
            ArrayList<File> vrtFiles = new ArrayList<File>();
            for (File file : directory.listFiles()) {
                String fileName = file.getName();
                for (int i = 0; i < extensions.size(); i++) {
                    if (fileName.endsWith(extensions.get(i))) {
                        vrtFiles.add(file);
                        break;
                    }
                }
            }
            Collections.sort(vrtFiles, Filelist_Comparator);
            fileList.setAdapter(new FileListAdapter(this, vrtFiles));
            fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's getItem returns the File itself, so the cast holds.
                    File file = (File) fileList.getItemAtPosition(position);
                    if (type == 0) {
                        // Non-project files only get the file-type toast. Files needing a
                        // compatibility check get a ProjectCompatibilityDialog whose load callback
                        // restores the file and whose cancel does nothing.
                        if (AppUtils.isProjectFile(file.getAbsoluteFile().toString())) {
                            if (ClassDatabase.needsCompatibilityCheck(file.getAbsoluteFile().toString())) {
                                ProjectCompatibilityDialog dialog = new ProjectCompatibilityDialog(ActivityLoadSave.this, new ProjectCompatibilityDialog.ProjectCompatibilityCallback() {
                                    @Override
                                    public void load() {
                                        try {
                                            restoreProject(file.getAbsoluteFile().toString());
                                            finish();
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                try {
                                    restoreProject(file.getAbsoluteFile().toString());
                                    finish();
                                } catch (Exception e) {
                                    AppUtils.showToast(ActivityLoadSave.this, resources.getString(R.string.load_save_error_file_type));
                                }
                            }
                        } else {
                            AppUtils.showToast(ActivityLoadSave.this, resources.getString(R.string.load_save_error_file_type));
                        }
                    } else if (type == 1) {
                        filenameField.setText(stripExtension(file.getName()));
                    }
                }
            });
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PublicVoids.REQUEST_STORAGE_PERMISSION: {
                if ((grantResults.length > 0) && (grantResults[0] == getPackageManager().PERMISSION_GRANTED)) {
                    selectedFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.projects_folder;
                    // The label gets a leading space before the path.
                    folderText.setText(" " + selectedFolder);
                    populateFileList(selectedFolder);
                }
            }
        }
    }

    /**
     * Binds each File to a row with its name, modified time and a menu icon; getItemId is simply
     * the position.
     */
    public final class FileListAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public final ArrayList<File> files;

        public FileListAdapter(ActivityLoadSave activity, ArrayList<File> files) {
            this.files = files;
            inflater = LayoutInflater.from(activity);
            // Being an inner class, this assigns the enclosing activity's resources field.
            resources = activity.getResources();
        }

        @Override
        public final int getCount() {
            return files.size();
        }

        @Override
        public final Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final File file = files.get(position);
            RowHolder rowHolder;
            // Inflates a row only when none is being recycled and caches its views in the tag, so
            // reused rows skip findViewById.
            if (convertView == null) {
                rowHolder = new RowHolder();
                convertView = inflater.inflate(R.layout.list_row_layout_filelist, null);
                rowHolder.nameText = (TextView) convertView.findViewById(R.id.TV_filename);
                rowHolder.dateText = (TextView) convertView.findViewById(R.id.TV_created_date);
                rowHolder.deleteButton = (ImageView) convertView.findViewById(R.id.IV_delete);
                convertView.setTag(rowHolder);
            } else
                rowHolder = (RowHolder) convertView.getTag();
            rowHolder.nameText.setText(file.getName());
            StringBuilder builder = new StringBuilder();
            // The time shown after the intro text is the file's last-modified time, formatted as
            // date then time.
            MessageHelper.appendResourceString(resources, R.string.load_save_created_intro, builder, " ");
            rowHolder.dateText.setText(builder.append(ActivityMain.TheDateFormat.format(Long.valueOf(file.lastModified())))
                    .append(" ").append(ActivityMain.timeFormat.format(Long.valueOf(file.lastModified()))).toString());
            // The listener is set on every bind so a recycled row acts on its current file, not
            // the one it first showed.
            rowHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog menuDialog = new Dialog(getActivity());
                    final ListView menuList = (ListView) DialogHelper.prepareDialog(menuDialog, Window.FEATURE_NO_TITLE, R.layout.dialog_list_only, R.id.LV_list);
                    ArrayList<MenuListItem> items = new ArrayList<MenuListItem>();
                    items.add(new MenuListItem(resources.getString(R.string.load_save_menu0), R.drawable.icon_email, 0));
                    items.add(new MenuListItem(resources.getString(R.string.load_save_menu1), R.drawable.icon_delete, 1));
                    menuList.setAdapter(new IconTextAdapter(getActivity(), items));
                    menuList.setOnItemClickListener(new LoadSaveItemClickListener(FileListAdapter.this, menuList, file, menuDialog));
                    menuDialog.show();

                }
            });
            return convertView;
        }

        /**
         * Inside the anonymous listener, this is the listener itself, so the enclosing activity is
         * reached through this method.
         */
        final ActivityLoadSave getActivity() {
            return ActivityLoadSave.this;
        }

        public final class RowHolder {
            public TextView nameText;
            public TextView dateText;
            public ImageView deleteButton;
        }

    }

    /**
     * Sorts newest first: if file A was modified at 200 and B at 100, compare(B, A) returns 1, so
     * A comes first. It compares directly rather than subtracting, so large long times cannot
     * overflow an int.
     */
    public static final Comparator<File> Filelist_Comparator = new Comparator<File>() {
        public final int compare(File file1, File file2) {
            return file1.lastModified() < file2.lastModified() ? 1 : (file1.lastModified() > file2.lastModified() ? -1 : 0);
        }
    };
}
