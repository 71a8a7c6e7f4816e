/*
 * Shows the project database files found in the app's databases folder, newest first, and opens
 * the one the user taps. loadProjects filters the folder's .db files, sorts them with
 * FILE_COMPARATOR and binds them to FileListAdapter, whose rows read title, creator and icon by
 * opening each file through ClassDatabase. Tapping a row stops and clears ActivityMain's running
 * state, stores the file name in ClassDatabase.projectFileName, calls reloadProject(false) and
 * closes this screen. The static instance is set in onCreate and read by loadProjects, so
 * loadProjects needs onCreate to have run first.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.IconTextAdapter;
import unnamed.MenuListItem;
import unnamed.ProjectInfo;

public class ActivityProjectManager extends Activity {
    public ListView listView=null;
    public Resources resources=null;
    /**
     * Last created instance, assigned in onCreate; loadProjects reads the databases path through
     * it.
     */
    public static ActivityProjectManager instance=null;
    // Newest files first
    public static final Comparator FILE_COMPARATOR =
            new Comparator() {
                // Compares the second file's time against the first's: with A modified at 100 and
                // B at 200, Long.compare(200, 100) is 1, so A sorts after B.
                public final int compare(Object o1, Object o2) {
                    File fileA=(File)o1;
                    File fileB=(File)o2;
                    return Long.compare(fileB.lastModified(), fileA.lastModified());
                }
            };
    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context goes through ContextLocaleHelper.wrapContext before it is attached, as
        // in ActivityPeople.
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }



    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After the superclass has handled the change, ContextLocaleHelper.updateLocale is applied
        // to this activity again.
        ContextLocaleHelper.updateLocale(this);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The window feature is requested before setContentView, as Android requires, which is why
        // these calls come ahead of the layout.
        setTitle("");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        resources=getResources();
        String path=ActivityMain.databasesPath;
        instance=this;
        ImageView iv_clear;
        iv_clear= findViewById(R.id.IV_clear_sms);

        iv_clear.setOnClickListener(new ClearSmsListener());
        listView=(ListView)findViewById(R.id.LV_smsList);
        ImageView IV_back=findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(AppUtils.buttonTouchListener);
        IV_back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // Called last, after listView and instance are assigned, since loadProjects uses both.
        loadProjects();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    public final void loadProjects(){
        // Only the parent of the returned path is used, so the name "a" just picks an entry inside
        // the databases folder, and no such file has to exist.
        File dbPath=instance.getDatabasePath("a").getParentFile();// returns the absolute path of the /project databases folder
        Log.e("jdoe","====================dbPath="+dbPath.getAbsolutePath());
        if (dbPath.isDirectory() )
        {
            ArrayList<File> filteredFiles=new ArrayList<File>();
            File[] listFile = dbPath.listFiles();
            Log.e("jdoe","====================listFile="+listFile.length);
            // A file is listed only if it ends in .db, does not end in pref.db (so
            // settings_pref.db is skipped), is not one of the temp copies and passes
            // ClassDatabase.isValidDatabase.
            for(int i=0;i<listFile.length;i++) {
                File file=listFile[i];
                if(!file.getName().endsWith(".db")) continue;
                if(file.getName().endsWith("pref.db")) continue;
                // the temporary copies of a project open and a panel import
                if(file.getName().equals("temp.db") || file.getName().equals("tempPanel.db")) continue;
                // the app's other databases (alarms, messages) are no projects
                if(!ClassDatabase.isValidDatabase(this, file.getAbsolutePath())) continue;
                filteredFiles.add(file);
            }
            // Sorted in place before binding, so list positions follow this newest-first order.
            Collections.sort(filteredFiles,FILE_COMPARATOR);
            listView.setAdapter(new FileListAdapter(this,filteredFiles));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition returns the adapter's getItem, which is the File at that
                    // position.
                    File selectedFile = (File) listView.getItemAtPosition(position);
                    // The path is checked with AppUtils.isValidProjectFile; a failure here, or an
                    // exception while loading, shows the same file-type error and keeps this
                    // screen open.
                    if (AppUtils.isValidProjectFile(selectedFile.getAbsoluteFile().toString()) ){
                        try{
                            Log.e("jdoe","================selectedFile.getName()="+selectedFile.getName());
                            String fileName=selectedFile.getName();
                            // Running state is stopped and cleared before the file name is stored
                            // and reloadProject(false) is called; when ActivityMain.appContext is
                            // null nothing is reloaded, yet the screen still closes.
                            ActivityMain.stopAll();
                            ActivityMain.clearAll();
                            if (ActivityMain.appContext!=null) {
                                ClassDatabase.projectFileName=fileName;
                                ActivityMain.appContext.reloadProject(false);
                            }
                            ActivityProjectManager.this.finish();
                        }catch (Exception e){
                            AppUtils.showMessage(ActivityProjectManager.this, resources.getString(R.string.load_save_error_file_type));
                        }

                    }else {
                        AppUtils.showMessage(ActivityProjectManager.this, resources.getString(R.string.load_save_error_file_type));
                    }

                }
            });
        }
    }

    /**
     * Binds each File to a project row; item IDs are simply list positions.
     */
    public final class FileListAdapter extends BaseAdapter {
        public final ArrayList<File> files;
        public final LayoutInflater inflater;
        public final Resources resources;
        public final ActivityProjectManager activity;

        /**
         * Inflater and resources come from the passed activity; the list is stored as given, so
         * its order is the display order.
         */
        public FileListAdapter(ActivityProjectManager activity,ArrayList<File> files) {
            this.files = files;
            inflater = LayoutInflater.from(activity);
            resources=activity.getResources();
            this.activity=activity;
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
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
            final File file=files.get(position);
            // Child views are looked up once per inflated row and reused through the tag. The date
            // line is built from the created label, the date and the time, with both date and time
            // taken from the file's lastModified value.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_layout_project, null);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();

                holder.nameView= convertView.findViewById(R.id.TV_projectName);
                holder.creatorView= convertView.findViewById(R.id.TV_projectCreator);
                convertView.findViewById(R.id.TV_projectInfo);
                holder.dateView= convertView.findViewById(R.id.TV_created_date);
                holder.deleteButton= convertView.findViewById(R.id.IV_delete);
                holder.iconView= convertView.findViewById(R.id.IV_projectIcon);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Load row elements now
            holder.dateView.setText(new StringBuilder().append(resources.getString( R.string.load_save_created_intro)).append(" ").append(ActivityMain.TheDateFormat.format(file.lastModified())).append(" ").append(ActivityMain.timeFormat.format(file.lastModified())).toString());
            // A new listener is set on every bind because a recycled row would otherwise keep one
            // that acts on another file. It opens a three-item menu whose choices go to
            // ProjectFileItemClickListener along with this row's file and the menu dialog.
            holder.deleteButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    // open menu dialog
                    final Dialog menuDialog = new Dialog(activity);
                    menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    menuDialog.setContentView(R.layout.dialog_list_only);
                    ListView listView=menuDialog.findViewById(R.id.LV_list);
                    ArrayList<MenuListItem> menuItems=new ArrayList<MenuListItem>();
                    menuItems.add(new MenuListItem(resources.getString(R.string.clone),R.drawable.clone,2));
                    menuItems.add(new MenuListItem(resources.getString(R.string.load_save_menu0),R.drawable.icon_email,0));
                    menuItems.add(new MenuListItem(resources.getString(R.string.load_save_menu1),R.drawable.icon_delete,1));
                    listView.setAdapter(new IconTextAdapter(activity,menuItems));
                    listView.setOnItemClickListener(new ProjectFileItemClickListener(FileListAdapter.this,listView,file,menuDialog));
                    menuDialog.show();
                }
            });
            // Every bind constructs a ClassDatabase on the row's file path and reads its project
            // info and app settings, so scrolling back to a row opens its file again.
            ClassDatabase db = new ClassDatabase(activity, file.getAbsolutePath(), false);
            final ProjectInfo projectInfoDb = db.getProjectInfo();
            holder.nameView.setText(projectInfoDb.title);
            holder.creatorView.setText(projectInfoDb.creator);
            holder.nameView.setText(projectInfoDb.title);

            // The row icon is the appImage bitmap from the project's app settings.
            holder.iconView.setImageBitmap(db.getAppSettings().appImage);

            return convertView;
        }

        /**
         * Holds a row's child views; it is stored as the row view's tag so that a recycled row
         * skips findViewById.
         */
        public final class ViewHolder {
            public TextView nameView;
            public TextView creatorView;
            public TextView dateView;
            public ImageView deleteButton,iconView;
        }
    }






}
