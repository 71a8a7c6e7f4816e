/*
 * Saves the app's working SQLite database as a project file on external storage, or copies a
 * chosen project file back over it, depending on the TYPE extra. A TYPE of 0 is load; any other
 * value shows the save controls. Picking a location in the spinner sets projectsPath and fills the
 * file list through set_files_list. Tapping a file there loads it in load mode, or copies its name
 * into the filename box in save mode. Saving runs saveProject, then an overwrite check, then
 * saveFile, which copies the database byte for byte and records the name in the app settings.
 * Loading copies the other way, closes this screen and restarts the main activity; each row's menu
 * can email a copy or delete the file.
 */
package com.lorvovik.virtuino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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

import com.lorvovik.virtuino_hmi.ProjectFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppUtils;

public class ActivityLoadSave extends Activity {
    /**
     * Read from the TYPE extra. Layout setup treats 0 as load and anything else as save, while
     * list clicks act only on 0 (load) or 1 (save).
     */
    private int windowType = 0;
    Resources res;
    ListView filesList;
    EditText ET_filename;
    CheckBox CB_unlock;

    /**
     * Database helper bound to this activity. It supplies the app settings, orientation and flags
     * that save and load read and change.
     */
    ClassDatabase controller = new ClassDatabase(this);
    /**
     * Folder the list currently shows. It stays empty until a location is picked while storage
     * permission is held, and deleteProject relists it after a delete.
     */
    String projectsPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_load_save);
        res = getResources();

        ImageView iv_save = (ImageView) findViewById(R.id.IV_save);
        TextView TV_title = (TextView) findViewById(R.id.TV_windowTitle);
        TextView TV_folder = (TextView) findViewById(R.id.TV_folder);
        TextView TV_savemsg = (TextView) findViewById(R.id.TV_saveIntro);
        TextView TV_attention = (TextView) findViewById(R.id.TV_attention);
        RelativeLayout RL_filename = (RelativeLayout) findViewById(R.id.RL_filename);
        Spinner SP_location = (Spinner) findViewById(R.id.SP_location);
        ET_filename = (EditText) findViewById(R.id.ET_filename);
        CB_unlock = (CheckBox) findViewById(R.id.CB_unlock);
        filesList = (ListView) findViewById(R.id.list);


        Intent intent = getIntent();
        windowType = intent.getIntExtra("TYPE", 0);
        ClassAppSettings appsettings = controller.getAppSettings();

        // Prefills the name box from the stored project name: takes the last path part and cuts at
        // the first ".vrt". For example "/sd/p/Tank.vrt" gives "Tank". A name with no ".vrt", or
        // one that starts with it (index 0), leaves the box empty, and any exception is ignored.
        if (appsettings.projectName.length() > 0) {
            try {
                String filename_full = new File(appsettings.projectName).getName();
                int potition = filename_full.indexOf(".vrt");
                if (potition > 0) {
                    String filename_clean = filename_full.substring(0, potition);
                    ET_filename.setText(filename_clean);
                }
            } catch (Exception e) {
            }
        }
        // unlock
        CB_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save intro message is visible only while the unlock box is ticked. saveFile
                // reads the same box when it saves.
                if (CB_unlock.isChecked()) {
                    TV_savemsg.setVisibility(View.VISIBLE);
                } else {
                    TV_savemsg.setVisibility(View.GONE);
                }
            }
        });
        //---  select location list
        ArrayList<String> data = new ArrayList<String>();
        data.add(res.getString(R.string.load_save_location_menu_0));
        data.add(res.getString(R.string.load_save_location_menu_1));
        SP_location.setAdapter(new ListAdapterText(this, data));
        SP_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without storage permission no folder is read. From API 23 on, a runtime request
                // is made instead, and the list keeps whatever it showed before.
                if (!PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PublicVoids.makePermitionRequest(ActivityLoadSave.this);
                    }
                    return;
                }
                // Position 0 lists the projects folder under the external storage root, and
                // position 1 lists the public Downloads folder.
                projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.projects_folder;

                if (position == 1)
                    projectsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                TV_folder.setText(" " + projectsPath);
                set_files_list(projectsPath);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // In save mode the spinner is disabled, so it stays on the first entry. That is the
        // projects folder, which is the same folder saveFile writes to.
        if (windowType == 0) { // load
            RL_filename.setVisibility(View.GONE);
            iv_save.setVisibility(View.GONE);
            TV_title.setText(res.getString(R.string.main_menu_2));
        } else {
            SP_location.setEnabled(false);
            int vrt_orientation = controller.getOrientation();
            // The attention text appears only when the stored orientation is -2 or
            // SCREEN_ORIENTATION_SENSOR.
            if (vrt_orientation == -2 || vrt_orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                TV_attention.setVisibility(View.VISIBLE);
            } else TV_attention.setVisibility(View.GONE);
        }
        //--- permission
        if (PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
            String charts_path = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.charts_folder;
            try {
                File folder = new File(charts_path);
                if (!folder.exists()) folder.mkdirs();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 112 is handled. An empty result array means the request was cancelled,
        // and both cancel and denial close this screen with a toast.
        if (requestCode == 112) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "The app was not allowed to write to your storage.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change, so texts keep the chosen
        // locale.
        ClassLocale.initLanguage(this);
    }


    /**
     * Takes the clicked View, as a click handler does. Checks run in order (permission on API 23+,
     * then filename, then writable storage), and the first one that fails stops the save with a
     * message.
     */
    public void saveProject(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
                PublicVoids.showToast(this, "No permission");
                PublicVoids.makePermitionRequest(ActivityLoadSave.this);
                return;
            }
        }
        String filename = ET_filename.getText().toString().trim();
        // Adds the project extension when it is missing; for example "Tank" becomes "Tank" plus
        // projects_extention. The name is trimmed first, and validity is checked on the full name.
        if (!filename.endsWith(ActivityMain.projects_extention)) filename = filename + ActivityMain.projects_extention;
        if (!PublicVoids.isValidFilename(filename)) {
            PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_no_valid_filename));
            return;
        }

        if (!Environment.getExternalStorageDirectory().canWrite()) {
            PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_sd_write));
            return;
        }
        final String fullPath = Environment.getExternalStorageDirectory().getPath() + ActivityMain.projects_folder + filename;

        final File target = new File(fullPath);
        // An existing file needs a yes in the dialog before saveFile overwrites it, and no simply
        // closes the dialog. target.getName() passes just the file name, because saveFile builds
        // the folder part again.
        if (target.exists()) {
            final Dialog dialog_yes_no = new Dialog(this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
            body.setText(res.getString(R.string.load_save_overwrite));
            final TextView yesBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            final TextView noBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fname = target.getName();
                    saveFile(fname);
                    dialog_yes_no.dismiss();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        } else {
            String fname = target.getName();
            saveFile(fname);
        }
    }

    /**
     * If hideUnlock is 0 and the unlock box is ticked, hideUnlock is set to 1 before copying and
     * back to 0 afterwards. So the saved file carries 1 while the working database returns to 0.
     * The single & evaluates both sides. The activation check status is set to 1 and is not
     * restored.
     */
    public void saveFile(String filename) {
        boolean restore = false;
        if (controller.gethideUnlock() == 0 & CB_unlock.isChecked()) {
            restore = true;
            controller.updatehideUnlock(1);
        }
        controller.setActivationCheckStatus(1);


        // The path is relative to Environment.getDataDirectory(). java.io.File collapses the
        // doubled separators into single ones.
        final String inFileName = "//data//" + getPackageName() + "//databases//virtuino2.db";
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // When external storage is not writable, nothing is copied and no message appears, but
            // the hideUnlock restore below still runs.
            if (sd.canWrite()) {
                final String fullPath = Environment.getExternalStorageDirectory().getPath() + ActivityMain.projects_folder + filename;
                //------- check path
                String strDirectory = sd.getAbsolutePath() + ActivityMain.projects_folder;
                File f = new File(strDirectory);
                if (!f.exists()) {
                    // Creates the projects folder if needed, so the output stream can be opened
                    // inside it.
                    f.mkdirs();
                }
                //---- save file
                File currentDB = new File(data, inFileName);
                File backupDB = new File(fullPath);
                try {
                    fis = new FileInputStream(currentDB);
                    fos = new FileOutputStream(backupDB);
                    // The buffer is sized from fis.available(). The loop writes each chunk read
                    // and stops when read returns 0 or -1. An empty source gives a zero-length
                    // buffer, read returns 0, and the output file stays empty.
                    byte[] buffer = new byte[fis.available()];
                    int len;
                    while (((len = fis.read(buffer)) > 0)) {
                        fos.write(buffer, 0, len);
                    }
                } catch (Throwable t) {
                    Toast.makeText(this, t.toString(), Toast.LENGTH_LONG).show();
                    throw new RuntimeException(t);
                } finally {
                    if (fis != null) try {
                        fis.close();
                    } catch (IOException e) {
                    }
                    if (fos != null) try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                PublicVoids.showToast(this, res.getString(R.string.load_save_file_saved));
                ClassAppSettings appsettings = controller.getAppSettings();
                // Stores only the file name as projectName, while LoadProject stores a full path.
                // onCreate works with both because it takes getName() first.
                appsettings.projectName = filename;
                controller.updateAppSettings(appsettings);
                // This dialog is shown on the main activity's context, since this screen finishes
                // on the next line.
                if (ActivityMain.isChartComponentExist())
                    PublicVoids.showInfoDialog(ActivityMain.appContext, res.getString(R.string.chart_project_no_save_charts));
                finish();
            }
        } catch (Exception e) {
            PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_error_save));
        }
        // Runs whether the save succeeded or failed, so the working database gets its hideUnlock
        // value of 0 back.
        if (restore) controller.updatehideUnlock(0);
    }

    /**
     * Takes an absolute path from the list. If that file does not exist, it falls back to
     * virtuino2.db in the external storage root, and that file overwrites the app's database file.
     */
    public void LoadProject(String filename) {
        final String inFileName = "//data//" + getPackageName() + "//databases//virtuino2.db";
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                File currentDB = new File(data, inFileName);
                File backupDB = new File(filename);
                if (!backupDB.exists()) backupDB = new File(sd, "virtuino2.db");
                try {
                    fis = new FileInputStream(backupDB);
                    fos = new FileOutputStream(currentDB);
                    // Copies the same way as saveFile, in the opposite direction. On failure the
                    // Throwable is wrapped, and the outer catch wraps it again in a
                    // RuntimeException.
                    byte[] buffer = new byte[fis.available()];
                    int len;
                    while (((len = fis.read(buffer)) > 0)) {
                        fos.write(buffer, 0, len);
                    }
                } catch (Throwable t) {
                    Toast.makeText(this, t.toString(), Toast.LENGTH_LONG).show();
                    throw new RuntimeException(t);
                } finally {
                    if (fis != null) try {
                        fis.close();
                    } catch (IOException e) {
                    }
                    if (fos != null) try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }

                ClassAppSettings appsettings = controller.getAppSettings();

                // The full path becomes the current project name before the main activity is
                // rebuilt.
                appsettings.projectName = filename;
                controller.updateAppSettings(appsettings);
                controller.disableEmptyViewer();

                appsettings.projectName = filename;

                // When createSortcut is 1, the caller receives RESULT_CODE_CREATE_SHORTCUT as this
                // activity's result. That result has to be set before finish().
                if (appsettings.createSortcut == 1) {
                    Intent intent = new Intent();
                    setResult(ActivityMain.RESULT_CODE_CREATE_SHORTCUT, intent);
                }
                // After finishing, the main activity's extra components are removed and it is
                // disconnected. It is restarted only when appContext really is an ActivityMain,
                // and edit mode is turned off last.
                finish();
                ActivityMain.deleteComponentsExtra();
                ActivityMain.disconnect();
                if (ActivityMain.appContext instanceof ActivityMain) {
                    ActivityMain a = ((ActivityMain) ActivityMain.appContext);
                    a.restart(false);
                }
                ActivityMain.editMode = false;
            } else PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_sd_load));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Shows only direct children whose names end with the project extension, newest first. A path
     * that is not a directory, such as the initial empty projectsPath, leaves the adapter and
     * click handler as they were.
     */
    public void set_files_list(String projectsPath) {
        final String filterExtention = ActivityMain.projects_extention;
        File f = new File(projectsPath);
        File file[];
        if (f.isDirectory()) {
            ArrayList<File> fileslist = new ArrayList<File>();
            file = f.listFiles();
            for (int i = 0; i < file.length; i++) {
                if (!file[i].getName().endsWith(filterExtention)) continue;
                fileslist.add(file[i]);
            }
            Collections.sort(fileslist, Filelist_Comparator);

            final ListAdapter_FileList L1 = new ListAdapter_FileList(this, fileslist);
            filesList.setAdapter(L1);
            filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final File selectedFile = (File) filesList.getItemAtPosition(position);
                    // A file is loaded only if PublicVoids.isValidSQLite accepts it. A rejected
                    // file, or any exception while loading, ends in the same file type toast.
                    if (windowType == 0) {// load
                        boolean error=false;
                        if (PublicVoids.isValidSQLite(selectedFile.getAbsoluteFile().toString())) {
                            try {
                                Log.e("Virtuino", "===== 0 filename:" + selectedFile.getAbsoluteFile().toString());
                                LoadProject(selectedFile.getAbsoluteFile().toString());
                                finish();
                            }
                            catch (SQLException e) {
                                Log.e("Virtuino", "===== 1 set_files_list: error:" + e.getMessage());
                                error=true;
                            }catch (Exception e) {
                                Log.e("Virtuino", "===== 2 set_files_list: error:" + e.getMessage());
                                error=true;
                            }
                        }else  error=true;

                        if (error)
                            PublicVoids.showToast(ActivityLoadSave.this, res.getString(R.string.load_save_error_file_type));
                    } else if (windowType == 1) {
                        String filename = selectedFile.getName();
                        if (filename.endsWith(ActivityMain.projects_extention))
                            filename = filename.substring(0, filename.length() - 4);
                        ET_filename.setText(filename);
                    }
                }
            });
        }
    }

    /**
     * Adapter for the project file list. Each item is the File itself, which the list click
     * handler casts back, and the item id is its position.
     */
    public class ListAdapter_FileList extends BaseAdapter {
        private ArrayList<File> listData;
        private LayoutInflater layoutInflater;


        public ListAdapter_FileList(Context context, ArrayList<File> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            // Sets the activity's res field, which onCreate has already filled.
            res = context.getResources();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }


        /**
         * Reuses row views through the ViewHolder stored in the tag. The menu listener is set
         * again on every bind, so a recycled row acts on the file it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final File flist_item = listData.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
                holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
                holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
                holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.TV_filename.setText(flist_item.getName());
            // The date shown is lastModified, formatted with the main activity's date format and
            // then its time format.
            holder.TV_created_date.setText(res.getString(R.string.load_save_created_intro) + " "
                    + ActivityMain.TheDateFormat.format(flist_item.lastModified()) + " " + ActivityMain.timeFormat.format(flist_item.lastModified()));
            holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFileOptionsMenu(flist_item);
                }
            });
            return convertView;
        }

        /**
         * The action is chosen by item.id, not by row position: id 0 sends the file and id 1 asks
         * to delete it. Each action closes the menu dialog.
         */
        public void showFileOptionsMenu(final File file) {
            final Dialog dialog = new Dialog(ActivityLoadSave.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_connections_menu);
            final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
            final ArrayList<ClassIconTextListItem> menu = new ArrayList<ClassIconTextListItem>();
            menu.add(new ClassIconTextListItem(res.getString(R.string.load_save_menu0), R.drawable.icon_email, 0));
            menu.add(new ClassIconTextListItem(res.getString(R.string.load_save_menu1), R.drawable.icon_delete, 1));

            ListAdapterIconText LAIconText = new ListAdapterIconText(ActivityLoadSave.this, menu);
            LV_mainlist.setAdapter(LAIconText);
            LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    ClassIconTextListItem item = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                    switch (item.id) {
                        case 0: // send
                            sendProjectByEmail2(file);
                            dialog.dismiss();
                            break;
                        case 1: // delete
                            deleteProject(file);
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.show();
        }

        public void sendProjectByEmail2(File file) {
            // Other apps get the project as a content URI of ProjectFileProvider, which serves a
            // copy of it in the cache folder. Without the copy nothing is sent.
            File shared = new File(getCacheDir(), file.getName());
            try {
                AppUtils.copyFile(file, shared);
            } catch (IOException e) {
                // If the copy fails, the method returns quietly and no intent is sent.
                return;
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("application/octet-stream");
            emailIntent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Virtuino project");
            // The URI authority is the package name plus ".provider". The read grant flag lets the
            // receiving app open the shared copy.
            Uri path = ProjectFileProvider.getUriForFile(ActivityLoadSave.this, getPackageName() + ".provider", shared);
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no app resolves the intent, nothing starts and no message is shown.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            }
        }

        private void sendProjectByEmail2_(File file) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Virtuino project");
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                emailIntent.setSelector(intent);
                Uri path = Uri.fromFile(file.getAbsoluteFile());
                emailIntent.putExtra(Intent.EXTRA_STREAM, path);
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Deletes only after a yes, and the result of delete() is ignored. Afterwards the current
         * projectsPath is listed again, so the removed row disappears.
         */
        private void deleteProject(File file) {
            final Dialog dialog_yes_no = new Dialog(ActivityLoadSave.this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
            body.setText(res.getString(R.string.load_save_delete_intro));
            final TextView yesBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            final TextView noBtn = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        PublicVoids.showToast(ActivityLoadSave.this, e.getMessage());
                    }
                    dialog_yes_no.dismiss();
                    set_files_list(projectsPath);
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();


        }

        /**
         * Caches one row's views in the row's tag, so getView does not look them up again on
         * reuse.
         */
        class ViewHolder {
            TextView TV_filename;
            TextView TV_created_date;
            ImageView IV_delbutton;

        }

    }


    /**
     * Sorts newest first: a later lastModified sorts earlier. Equal times return 0.
     */
    public static Comparator<File> Filelist_Comparator = new Comparator<File>() {
        // For example, times 100 and 200 give +1, so the file modified at 200 comes before the one
        // at 100.
        public int compare(File f1, File f2) {
            long k1 = f1.lastModified();
            long k2 = f2.lastModified();
            return k1 < k2 ? +1 : (k1 == k2 ? 0 : -1);//reverse order
        }
    };
}
