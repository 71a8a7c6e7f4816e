/*
 * Lets the user pick a set of four button images (normal, pushed, disabled, on) and returns it
 * through ButtonCallbackInterface.onSelect. show lists built-in sets from
 * ClassImages.securityButtons. Its custom icon opens a second dialog that lists set files from the
 * custom components folder on external storage; loadImagesAsyncTask loads these shortly after.
 * That dialog's add icon opens showCustomButtonsDialog, where images picked from the images folder
 * are saved as a new set file, appended to that list and returned. Images always travel in normal,
 * pushed, disabled, on order, which is also the order they are written to and read from a set
 * file.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassButtonsSelector {

    Context context;
    ClassDatabase controller;
    Resources res;
    ButtonCallbackInterface callBack;
    /**
     * Set only by the save handler in showCustomButtonsDialog and kept between calls. The other
     * selection paths use local variables of the same names instead.
     */
    Bitmap imageNormal=null,imageON=null,imagePushed=null,imageDisabled=null;




    public ClassButtonsSelector(Context context, ClassDatabase controller, int componentNumber, ButtonCallbackInterface callBack) {
        this.context=context;
        this.controller=controller;
        res=context.getResources();
        this.callBack=callBack;
    }

    /**
     * Builds and shows the first dialog. All further steps happen in the click handlers wired
     * here.
     */
    void  show()
    {
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_settings_button_images);
        final ListView listView=(ListView)dialogSelect.findViewById(R.id.LV_list);
        ImageView IV_loadCustom=(ImageView)dialogSelect.findViewById(R.id.IV_loadCustom);

        ArrayList<ClassDefaultButtonImages> buttonsList=new ArrayList<>();
        // Each built-in set gets a preview decoded at a 64 by 64 request size to keep the list
        // light. The previews use columns 1, 2, 1 and 0 of its securityButtons row.
        for (int i = 0; i < ClassImages.securityButtons.length; i++) {
            Bitmap img1= PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.securityButtons[i][1],64,64);
            Bitmap img2= PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.securityButtons[i][2],64,64);
            Bitmap img3= PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.securityButtons[i][1],64,64);
            Bitmap img4= PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.securityButtons[i][0],64,64);
            buttonsList.add(new ClassDefaultButtonImages(0, img1, img2, img3, img4));
        }
        ListAdapterButtonIconsDefaultNew adapter=new ListAdapterButtonIconsDefaultNew(context,buttonsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                dialogSelect.dismiss();
                // Full-size images are taken from resources on selection, mapping column 1 to
                // normal, 2 to pushed, 3 to disabled and 0 to on. The casts assume each resource
                // is a bitmap drawable.
                Bitmap imageNormal=((BitmapDrawable)res.getDrawable(ClassImages.securityButtons[position][1])).getBitmap();
                Bitmap imagePushed=((BitmapDrawable)res.getDrawable(ClassImages.securityButtons[position][2])).getBitmap();
                Bitmap imageDisabled=((BitmapDrawable)res.getDrawable(ClassImages.securityButtons[position][3])).getBitmap();
                Bitmap imageON=((BitmapDrawable)res.getDrawable(ClassImages.securityButtons[position][0])).getBitmap();
                dialogSelect.dismiss();
                callBack.onSelect(imageNormal,imagePushed,imageDisabled,imageON);
            }
        });
        IV_loadCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dialog closes before the custom-set dialog opens, so only one of them
                // is on screen.
                dialogSelect.dismiss();
                final Dialog dialogCustomSelect = new Dialog(context);
                dialogCustomSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCustomSelect.setContentView(R.layout.dialog_leds_custom_list);
                TextView tv_title=(TextView)dialogCustomSelect.findViewById(R.id.TV_windowTitle);
                final ListView LV_listCustom=(ListView)dialogCustomSelect.findViewById(R.id.LV_list);
                ImageView IV_add=(ImageView)dialogCustomSelect.findViewById(R.id.IV_add);
                tv_title.setText(res.getString(R.string.buttons_window_title));
                IV_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCustomButtonsDialog(context,LV_listCustom);
                    }
                });


                // Only files whose names end with the custom buttons extension are kept. If the
                // folder is not a directory, the list stays empty and the loaded list shows no
                // rows.
                File rootFolder= Environment.getExternalStorageDirectory();
                File folder=new File(rootFolder.getAbsolutePath()+ ActivityMain.custom_components_folder);
                final ArrayList<File> filesList = new ArrayList<>();
                if(folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (!file.getName().endsWith(ActivityMain.custom_buttons_extention)) continue;  // check extention
                        filesList.add(file);
                    }
                }

                 final ArrayList<ClassFourImages> customLedsList = new ArrayList<>();
                // The loading task is posted to this thread's Handler with a 100 ms delay. It
                // therefore starts after dialogCustomSelect.show() below has run, and its progress
                // dialog appears over it.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        new loadImagesAsyncTask(customLedsList, filesList, LV_listCustom).execute();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(task,100);


                // Positions index customLedsList, the same list the adapter is built from, so a
                // row maps to its entry. The file is read again to get full images instead of
                // reusing the list's bitmaps.
                LV_listCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassFourImages item = customLedsList.get(position);
                        try {
                            ClassDatabaseCustomButton database = new ClassDatabaseCustomButton(context, item.imagesFile.getAbsolutePath());   // load images
                            ArrayList<Bitmap> bitmapArrayList = database.loadCustomButtonImages();
                            // A set is returned only when the file yields exactly four images.
                            // Otherwise, or on any exception, nothing happens and the dialog stays
                            // open.
                            if (bitmapArrayList.size() == 4) {
                                dialogCustomSelect.dismiss();
                                callBack.onSelect(bitmapArrayList.get(0), bitmapArrayList.get(1), bitmapArrayList.get(2), bitmapArrayList.get(3));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                dialogCustomSelect.show();
            }
        });
        dialogSelect.show();
    }

    /**
     * Opens the creator dialog for a new custom set. LV_list is the custom list whose adapter
     * receives the saved set.
     */
    void showCustomButtonsDialog(final Context context, final ListView LV_list)
    {    final Resources res=context.getResources();

        // On API 23 and above, storage permission is checked at runtime. Without it a request is
        // made, but the dialog still opens; the save handler checks again and stops there.
        if(Build.VERSION.SDK_INT >= 23)
        {
            if(!PublicVoids.doesUserHaveStoragePermission(ActivityMain.appContext))
            {
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }


        final Dialog dialog_images = new Dialog(context);
        dialog_images.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_images.setContentView(R.layout.dialog_settings_button_creator);
        final EditText ET_filename=(EditText)dialog_images.findViewById(R.id.ET_filename);

        final ImageView IV_off=(ImageView)dialog_images.findViewById(R.id.IV_off);
        final ImageView IV_pushed=(ImageView)dialog_images.findViewById(R.id.IV_on);
        final ImageView IV_disabled=(ImageView)dialog_images.findViewById(R.id.IV_disabled);
        final ImageView IV_pin_on=(ImageView)dialog_images.findViewById(R.id.IV_pin_on);
        ImageView IV_done =(ImageView)dialog_images.findViewById(R.id.IV_saveImage);
        IV_done.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // One listener serves all four image slots. The clicked ImageView itself receives the
        // picked bitmap, so each slot fills independently.
        final View.OnClickListener clickListenerLoadImage= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView imageView=(ImageView)v;
                final Dialog dialogSelectImage = new Dialog(context);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                TextView TV_Folder=(TextView)dialogSelectImage.findViewById(R.id.TV_folder);
                TextView TV_folder_info=(TextView)dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));

                 final ListView imagesList = (ListView) dialogSelectImage.findViewById(R.id.list);

                String externalDeviceStr=Environment.getExternalStorageDirectory().getAbsolutePath();
                externalDeviceStr=externalDeviceStr+ ActivityMain.images_folder;
                TV_Folder.setText(" "+externalDeviceStr);

                try {
                    File rootFolder = Environment.getExternalStorageDirectory();
                    File folder = new File(rootFolder.getAbsolutePath() + ActivityMain.images_folder);
                    // A missing images folder is created so the user gets a known place to put
                    // files. It then holds no images, so the list is empty.
                    if(!folder.exists())
                    {
                        folder.mkdirs();
                        PublicVoids.showToast(context,"Images folder created");
                    }
                    if(folder.isDirectory()) {
                        ArrayList<File> filesList = new ArrayList<>();
                        File[] files = folder.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            // Matching is case-sensitive, so a name ending in ".PNG" is not
                            // listed.
                            if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif") )
                                filesList.add(file);
                        }
                        Collections.sort(filesList, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterImagesFileList adapter = new ListAdapterImagesFileList(context, filesList);

                        imagesList.setAdapter(adapter);
                        imagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                                File item = (File) imagesList.getItemAtPosition(position);
                                String tempImageFileName = item.getAbsolutePath().toString();
                                dialogSelectImage.dismiss();

                                Bitmap bitmap = PublicVoids.loadBitmapFromFile(tempImageFileName);
                                // When a file cannot be decoded, the slot keeps its previous image
                                // and an info dialog is shown.
                                if (bitmap != null)
                                    imageView.setImageBitmap(bitmap);
                                else
                                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                            }
                        });
                    }
                    dialogSelectImage.show();
                } catch (Exception e) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                }

            }
        };
        // Save checks run in order: permission, non-empty name, extension, name validity, no
        // existing file, then the two required images. Any failed check returns before anything is
        // written.
        IV_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT >= 23)
                {
                    if(!PublicVoids.doesUserHaveStoragePermission(ActivityMain.appContext))
                    {
                        PublicVoids.showToast(context,"No permission");
                        PublicVoids.makePermitionRequest(context);
                        return;
                    }
                }
                String filename=ET_filename.getText().toString().trim();
                if(filename.length()==0)
                {
                    PublicVoids.showToast(context,res.getString(R.string.load_save_no_valid_filename));
                    return;
                }
                // The extension is appended only if missing. A name like "lamp" gets the extension
                // added, while a name already ending with it is kept as is.
                if(!filename.endsWith(ActivityMain.custom_buttons_extention))
                    filename=filename+ActivityMain.custom_buttons_extention;
                if(!PublicVoids.isValidFilename(filename))
                {
                    PublicVoids.showToast(context,res.getString(R.string.load_save_no_valid_filename));
                    return;
                }
                File selectedPath= Environment.getExternalStorageDirectory();
                // The target is the storage root path plus the custom components folder plus the
                // filename. An existing file there is refused rather than overwritten.
                String filePath = selectedPath.getPath() + ActivityMain.custom_components_folder+filename;
                File f=new File(filePath);
                if(f.exists()) {
                    PublicVoids.showToast(context, res.getString(R.string.io_type_display_dlg_export_file_is_exist));
                    return;
                }
                // The normal and pushed slots are required. The disabled slot falls back to the
                // normal image and the on slot to the pushed image.
                if(IV_off.getDrawable()==null || IV_pushed.getDrawable()==null )
                {
                    PublicVoids.showInfoDialog(context,res.getString(R.string.buttons_images_no_selected_images));
                    return;
                }
                imageNormal=((BitmapDrawable)IV_off.getDrawable()).getBitmap();
                imagePushed=((BitmapDrawable)IV_pushed.getDrawable()).getBitmap();
                imageDisabled=imageNormal;
                if(IV_disabled.getDrawable()!=null)
                    imageDisabled=((BitmapDrawable)IV_disabled.getDrawable()).getBitmap();
                imageON=imagePushed;
                if(IV_pin_on.getDrawable()!=null)
                     imageON=((BitmapDrawable)IV_pin_on.getDrawable()).getBitmap();


                // Writability is tested on the storage root. The components folder is created
                // below it when missing, before the set file is written.
                if(selectedPath.canWrite()) {
                    String path= selectedPath.getAbsolutePath()+ ActivityMain.custom_components_folder;
                    {
                        File folder=new File(path);
                        if(!folder.exists()) {
                            folder.mkdirs();
                            PublicVoids.showToast(context,"Folder created");
                        }
                    }

                    // The images are inserted in normal, pushed, disabled, on order.
                    // loadCustomButtonImages reads them back as indices 0 to 3 in that order.
                    ClassDatabaseCustomButton database = new ClassDatabaseCustomButton(context,filePath);
                    database.insertImage(imageNormal);
                    database.insertImage(imagePushed);
                    database.insertImage(imageDisabled);
                    database.insertImage(imageON);

                    // The list must already carry the ListAdapterButtonsIconsCustom set by
                    // loadImagesAsyncTask.onPostExecute, since the new set is appended to that
                    // adapter's data.
                    ListAdapterButtonsIconsCustom  adapter=(ListAdapterButtonsIconsCustom)LV_list.getAdapter();
                    adapter.listData.add(new ClassFourImages(new File(filePath), imageNormal, imagePushed, imageDisabled, imageON));
                    PublicVoids.showToast(context, "New Button created");
                    adapter.notifyDataSetChanged();
                    dialog_images.dismiss();
                    // The new set is returned right away, so the user does not have to pick it
                    // again from the list.
                    callBack.onSelect(imageNormal,imagePushed,imageDisabled,imageON);
                }
                else {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.buttons_images_save_error));
                }
            }
        });

        IV_off.setOnClickListener(clickListenerLoadImage);
        IV_pushed.setOnClickListener(clickListenerLoadImage);
        IV_disabled.setOnClickListener(clickListenerLoadImage);
        IV_pin_on.setOnClickListener(clickListenerLoadImage);
        IV_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_pushed.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_disabled.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_pin_on.setOnTouchListener(PublicVoids.imageViewTouchListener);
        dialog_images.show();
    }

    /**
     * Reads each set file off the UI thread into myList. Files that give exactly four images are
     * kept and other files are skipped silently. The list view then gets a new adapter over
     * myList. The progress dialog is shown when the task is created and dismissed after the
     * adapter is set.
     */
    class loadImagesAsyncTask extends AsyncTask<Void,Void,Void>
    {
        ProgressDialog progressDialog;
        private ArrayList<ClassFourImages> myList;
        private ArrayList<File> myFilesList;
        private ListView myListView ;
        public  loadImagesAsyncTask(ArrayList<ClassFourImages> myList,ArrayList<File> myFilesList,ListView myListView)
        {
            progressDialog=new ProgressDialog(context);
            this.myList=myList;
            this.myFilesList=myFilesList;
            this.myListView=myListView;
            progressDialog.setMessage("loading....");
            progressDialog.setTitle("Custom Buttons");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < myFilesList.size(); i++) {
                try {
                    File file = myFilesList.get(i);
                    ClassDatabaseCustomButton database = new ClassDatabaseCustomButton(context, file.getAbsolutePath());   // load images
                    ArrayList<Bitmap> bitmapArrayList = database.loadCustomButtonImages();
                    if (bitmapArrayList.size() == 4) {

                           myList.add(new ClassFourImages(file, bitmapArrayList.get(0), bitmapArrayList.get(1), bitmapArrayList.get(2), bitmapArrayList.get(3)));

                    }

                    final int index=i;
                    // Progress text is changed through the list view's post, which runs it on the
                    // UI thread. The number is the zero-based file index, so three files show 0, 1
                    // and 2.
                    myListView.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("Loading... "+index);
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // myList holds only the files that loaded, so its positions match the click handler in
            // show, which reads the same list.
            ListAdapterButtonsIconsCustom adapter = new ListAdapterButtonsIconsCustom(ActivityMain.appContext, myList);
            myListView.setAdapter(adapter);
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Receives the chosen set in the fixed order normal, pushed, disabled, on.
     */
    public interface ButtonCallbackInterface
    {
        public void onSelect(Bitmap imageNormal,Bitmap imagePushed,Bitmap imageDisabled,Bitmap imageOn);

    }
}
