/*
 * Lets the user choose an off/on image pair for a button and shows the choice in imageView1 (off)
 * and imageView2 (on). show() lists the default sets from defaultButtonsArray, and picking one
 * goes through select(int). Its custom entry instead lists button files from external storage.
 * loadImagesAsyncTask reads those files in the background, and showCustomButtonsDialog builds and
 * saves a new pair. Both select overloads write the shared fields image1, image2 and
 * defautButtonSetID, which hold the current choice. CUSTOM_BUTTON in defautButtonSetID marks a
 * pair that did not come from defaultButtonsArray.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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

public class ClassSelectorButtons {
    ClassDatabase controller;
    Context context;
    Resources res;
    ButtonCallbackInterface callBack=null;
    /**
     * Each row is {set id, off drawable resource, on drawable resource}. show() reads columns 1
     * and 2 for the off and on thumbnails, and select(int) matches ids against column 0.
     */
    Integer[][] defaultButtonsArray;
    /**
     * Sentinel id written to defautButtonSetID when the current pair came from a custom file or
     * from the creator dialog rather than from a row of defaultButtonsArray.
     */
    public static int CUSTOM_BUTTON=-10000;

    /**
     * Currently selected off image (image1) and on image (image2), set by both select overloads
     * and by the save handler in showCustomButtonsDialog.
     */
    Bitmap image1=null;
    Bitmap image2=null;
    ImageView imageView1;
    ImageView imageView2;
    /**
     * Id of the current default set, or CUSTOM_BUTTON after a custom pair was selected.
     */
    int defautButtonSetID=0;
    /**
     * When false, show() hides the icon and label that open the custom button list.
     */
    public boolean showCustomButton=true;


    /**
     * Only stores references; no dialog appears until show() runs, usually through
     * imageClickListener.
     */
    public ClassSelectorButtons(Context context_, ClassDatabase db,Integer[][] defaultButtonsArray_, ImageView imageView1_, ImageView imageView2_, ButtonCallbackInterface callBack_ ) {
        context=context_;
        controller=db;
        res=context_.getResources();
        callBack=callBack_;
        defaultButtonsArray=defaultButtonsArray_;
        imageView1=imageView1_;
        imageView2=imageView2_;
    }

    /**
     * Builds and shows the default set picker. Picking a row selects that set; the custom icon
     * replaces this dialog with a list of saved custom buttons and their creator.
     */
    void show(){
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_settings_button_images);
        ListView LV_List = (ListView)dialogSelect.findViewById(R.id.LV_list);
        ImageView IV_loadImages = (ImageView)dialogSelect.findViewById(R.id.IV_loadCustom);

        if(!showCustomButton){
            IV_loadImages.setVisibility(View.GONE);
            ((TextView)dialogSelect.findViewById(R.id.TV_loadCustom)).setVisibility(View.GONE);
        }


        // Thumbnails are decoded downsampled to 64x64 on each call. The list keeps the row order
        // of defaultButtonsArray, so a list position is also a row index.
        ArrayList<ClassDefaultButtonImages>list=new ArrayList<>();
        for(int i=0;i<defaultButtonsArray.length;i++){
            Bitmap IMG_off = PublicVoids.decodeSampledBitmapFromResource(res,defaultButtonsArray[i][1],64,64);
            Bitmap IMG_on = PublicVoids.decodeSampledBitmapFromResource(res,defaultButtonsArray[i][2],64,64);
            list.add(new ClassDefaultButtonImages(0,IMG_off,IMG_on));
        }

        ListAdapterButtonIconsDefaultNew listAdapterButtonIconsDefault = new ListAdapterButtonIconsDefaultNew(context, list);
        LV_List.setAdapter(listAdapterButtonIconsDefault);
        LV_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // Row order matches the list order. For example, a tap at position 2 selects the
                // set whose id is defaultButtonsArray[2][0].
                defautButtonSetID=defaultButtonsArray[position][0];
                select(defautButtonSetID);
                dialogSelect.dismiss();
            }
        });

        IV_loadImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default picker is closed before the custom list opens, so the custom list's
                // back icon returns to the caller's screen, not to the default picker.
                dialogSelect.dismiss();
                final Dialog dialogImages = new Dialog(context);
                dialogImages.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogImages.setContentView(R.layout.dialog_leds_custom_list);

                TextView TV_title = ((TextView)dialogImages.findViewById(R.id.TV_windowTitle));
                final ListView LV_listCustom = (ListView)dialogImages.findViewById(R.id.LV_list);
                ImageView IV_add = (ImageView)dialogImages.findViewById(R.id.IV_add);

                TV_title.setText(res.getString(R.string.buttons_window_title));
                IV_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCustomButtonsDialog(context,LV_listCustom);
                    }
                });

                // Scans only the top level of the custom components folder for files ending in
                // custom_buttons_extention. If the folder does not exist, filesList stays empty
                // and the list shows nothing.
                File backUpFolder = Environment.getExternalStorageDirectory();
                File folder = new File(backUpFolder.getAbsolutePath()+ActivityMain.custom_components_folder );
                final ArrayList<File> filesList=new ArrayList<>();
                if(folder.isDirectory()){
                    File[] listOfFiles = folder.listFiles();
                    for (int i = 0; i < listOfFiles.length; i++){
                        File file = listOfFiles[i];
                        if(file.getName().endsWith(ActivityMain.custom_buttons_extention)){
                            filesList.add(file);
                        }
                    }
                }

                // Shared with loadImagesAsyncTask, which fills it. The item click listener below
                // indexes into it, so its order must match the adapter the task installs.
                final ArrayList<ClassTwoImages> customLedsList = new ArrayList<>();
                Runnable runnable = new Runnable() {
                    public void run() {
                        new loadImagesAsyncTask(customLedsList,filesList,LV_listCustom).execute();
                    }
                };
                Handler handler = new Handler();
                // postDelayed runs the task after this onClick has returned, so its progress
                // dialog opens on top of dialogImages, which is shown at the end of this handler.
                handler.postDelayed(runnable, 100);



                // The chosen file is read again from disk instead of using the thumbnails in
                // customLedsList. A file with fewer than two images, or one that throws, leaves
                // the list open and changes nothing.
                LV_listCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassTwoImages images = customLedsList.get(position);
                        try{
                            // position indexes customLedsList, which is the same list handed to
                            // the adapter in onPostExecute.
                            ClassDatabaseCustomButton dbCustom = new ClassDatabaseCustomButton(context,images.imagesFile.getAbsolutePath());
                            ArrayList<Bitmap> bitmapsArray=dbCustom.loadCustomButtonImages();
                            if(bitmapsArray.size()>=2) {
                                dialogImages.dismiss();
                                defautButtonSetID=CUSTOM_BUTTON;
                                select(bitmapsArray.get(0),bitmapsArray.get(1));
                            }
                        }catch (Exception e){
                        }
                    }
                });

                ImageView backview = (ImageView)dialogImages.findViewById(R.id.IV_back);
                backview.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogImages.dismiss();
                    }
                });
                dialogImages.show();
            }});

        ImageView backview = (ImageView)dialogSelect.findViewById(R.id.IV_back);
        backview.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * Marks the selection as custom and stores both images even when one is null. A null image is
     * not pushed to its ImageView, so that view keeps showing its previous bitmap.
     */
    public void select(Bitmap image1_, Bitmap image2_) {
        defautButtonSetID=CUSTOM_BUTTON;
        try {
            image1=image1_;
            image2=image2_;
            if (image1_ != null)imageView1.setImageBitmap(image1_);
            if (image2_ != null)imageView2.setImageBitmap(image2_);
        } catch (Exception e) {

        }
    }

    /**
     * Linear search for the row whose column 0 equals the id. With ids {5, 7}, select(7) picks row
     * 1, and select(9) falls back to row 0 with id 5. defaultButtonsArray needs at least one row.
     * Both drawables must be BitmapDrawables for the casts to hold.
     */
    public void select(int buttonSetID_){
        int i=0;
        for(;i<defaultButtonsArray.length;i++){
            if(buttonSetID_==defaultButtonsArray[i][0]) break;
        }
        // unknown id falls back to the first default set
        if(i>=defaultButtonsArray.length) i=0;
        // Stores the id of the row actually used, so after a fallback defautButtonSetID no longer
        // equals the requested id.
        defautButtonSetID=defaultButtonsArray[i][0];
        image1 = ((BitmapDrawable) res.getDrawable(defaultButtonsArray[i][1])).getBitmap();
        image2 = ((BitmapDrawable) res.getDrawable(defaultButtonsArray[i][2])).getBitmap();
        if(image1!=null) imageView1.setImageBitmap(image1);
        if(image2!=null) imageView2.setImageBitmap(image2);
    }

    /**
     * Reads every custom button file off the UI thread, collects pairs with at least two images
     * into myList, and installs the list adapter on the UI thread in onPostExecute.
     */
    class loadImagesAsyncTask extends AsyncTask<Void,Integer,Void>{

        private ArrayList<ClassTwoImages> myList;
        private ArrayList<File> myFilesList;
        private ListView myListView;

        /**
         * Created when the task is constructed. It is therefore already showing before execute()
         * is called.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);

        public loadImagesAsyncTask(ArrayList<ClassTwoImages> list, ArrayList<File> filesList, ListView listView){
            myList=list;
            myFilesList=filesList;
            myListView=listView;
            progressDialog.setMessage("loading....");
            progressDialog.setTitle("Custom Buttons");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // A file that throws is skipped silently. A file with fewer than two images is skipped
            // but still reports progress.
            for(int i=0;i<myFilesList.size();i++){
                try {
                    File file = myFilesList.get(i);
                    ClassDatabaseCustomButton dbCustom = new ClassDatabaseCustomButton(context, file.getAbsolutePath());
                    ArrayList<Bitmap> bitmapsArray = dbCustom.loadCustomButtonImages();
                    if (bitmapsArray.size() >= 2) {
                        myList.add(new ClassTwoImages(file,bitmapsArray.get(0),bitmapsArray.get(1)));
                    }
                    // Reports the zero-based file index, so the first file shows "Loading... 0".
                    publishProgress(i);
                }catch (Exception ex){

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setMessage("Loading... "+values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter is set only here, after the whole scan has finished. Taps on the list
            // before this point hit an empty list.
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
     * Has no methods; the constructor stores an instance in callBack and nothing in this class
     * calls it.
     */
    public interface ButtonCallbackInterface{
    }


    /**
     * Opens the creator. The user taps the off and on images to pick files from the images folder,
     * enters a name, and saves. Saving writes a new custom button file, appends it to LV_list's
     * adapter and selects the pair.
     */
    void showCustomButtonsDialog(final Context con, final ListView LV_list){
        final Resources res = con.getResources();
        // Below Android M, storage access needs no runtime grant. Without the grant, this first
        // check only warns and requests it, and the creator still opens; saving checks again and
        // aborts.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PublicVoids.doesUserHaveStoragePermission(con)){

        }else{
            PublicVoids.showToast(con,"No permission");
            PublicVoids.makePermitionRequest(con);
        }
        final Dialog dialog_images = new Dialog(con);
        dialog_images.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_images.setContentView(R.layout.dialog_settings_button_creator);

        final EditText ET_filename = (EditText)dialog_images.findViewById(R.id.ET_filename);
        final ImageView IV_off = (ImageView)dialog_images.findViewById(R.id.IV_off);
        final ImageView IV_on = (ImageView)dialog_images.findViewById(R.id.IV_on);


        ImageView IV_save = (ImageView)dialog_images.findViewById(R.id.IV_saveImage);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PublicVoids.doesUserHaveStoragePermission(con)){

                }else{
                    PublicVoids.showToast(con,"No permission");
                    PublicVoids.makePermitionRequest(con);
                    return;
                }

                // The name is trimmed, and custom_buttons_extention is appended when missing.
                // "red" becomes "red" plus the extension, while a name that already ends with it
                // is kept. Validity is checked after the extension is added.
                String filename = ET_filename.getText().toString().trim();
                if(filename.length()==0){
                    PublicVoids.showToast(con,res.getString(R.string.load_save_no_valid_filename));
                    return;
                }
                if(!filename.endsWith(ActivityMain.custom_buttons_extention)){
                    filename = filename + ActivityMain.custom_buttons_extention;
                }
                if(!PublicVoids.isValidFilename(filename)){
                    PublicVoids.showToast(con,res.getString(R.string.load_save_no_valid_filename));
                    return;
                }

                File backUpFolder = Environment.getExternalStorageDirectory();
                String path=backUpFolder.getPath()+ActivityMain.custom_components_folder+filename;
                File file = new File(path);

                // An existing file is never overwritten; the user must choose another name.
                if(file.exists()){
                    PublicVoids.showToast(con,res.getString(R.string.io_type_display_dlg_export_file_is_exist));
                    return;
                }

                // Both images must be set. The BitmapDrawable casts below rely on the pictures
                // having come from setImageBitmap in the picker, which wraps them as
                // BitmapDrawables.
                if((IV_off.getDrawable()==null || IV_on.getDrawable()==null)){
                    PublicVoids.showInfoDialog(con, res.getString(R.string.buttons_images_no_selected_images));
                    return;
                }
                // image1 and image2 are overwritten before the write check, so they change even
                // when saving then fails.
                image1 = ((BitmapDrawable)IV_off.getDrawable()).getBitmap();
                image2 = ((BitmapDrawable)IV_on.getDrawable()).getBitmap();


                if (backUpFolder.canWrite()){
                    String path2=backUpFolder.getAbsolutePath()+ActivityMain.custom_components_folder;
                    File folder = new File(path2);
                    if(!folder.exists()) {
                        folder.mkdirs();
                        PublicVoids.showToast(con, "Folder created");
                    }

                    // The off image is inserted before the on image. The loaders in this class
                    // take element 0 as image1 (off) and element 1 as image2 (on).
                    ClassDatabaseCustomButton dbCustom = new ClassDatabaseCustomButton(con,path);
                    dbCustom.insertImage(image1);
                    dbCustom.insertImage(image2);

                    // Assumes loadImagesAsyncTask has already installed a
                    // ListAdapterButtonsIconsCustom on LV_list. Before that, getAdapter() gives no
                    // such adapter and the cast or the add fails.
                    ListAdapterButtonsIconsCustom adapter = (ListAdapterButtonsIconsCustom) LV_list.getAdapter();
                    adapter.listData.add(new ClassTwoImages(new File(path),image1,image2 ));

                    PublicVoids.showToast(con, "New Button created");
                    adapter.notifyDataSetChanged();
                    dialog_images.dismiss();
                    select(image1,image2);
                }else {
                    PublicVoids.showInfoDialog(con, res.getString(R.string.buttons_images_save_error));
                }
            }
        });

        // One listener serves both IV_off and IV_on. v is the tapped view, so the chosen picture
        // lands in whichever slot was tapped.
        View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialogImages = new Dialog(con);
                dialogImages.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogImages.setContentView(R.layout.dialog_image_load);
                TextView TV_folder = ((TextView)dialogImages.findViewById(R.id.TV_folder));
                TextView TV_folderInfo= ((TextView)dialogImages.findViewById(R.id.TV_folder_info));
                TV_folderInfo.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));

                final ListView list = (ListView)dialogImages.findViewById(R.id.list);
                String path;
                path =  Environment.getExternalStorageDirectory().getAbsolutePath()+ActivityMain.images_folder;
                TV_folder.setText(" "+path);
                try{
                    File backUpFolder = Environment.getExternalStorageDirectory();
                    File folder = new File(backUpFolder.getAbsolutePath()+ActivityMain.images_folder);
                    // The images folder is created on first use, so the picker opens even when it
                    // lists nothing.
                    if(!folder.exists()){
                        folder.mkdirs();
                        PublicVoids.showToast(con,"Images folder created");
                    }
                    if(folder.isDirectory()){
                        ArrayList<File> filesList=new ArrayList<>();
                        File[] listOfFiles = folder.listFiles();
                        for (int i = 0; i < listOfFiles.length; i++)
                        {
                            File file = listOfFiles[i];
                            // The suffix match is case-sensitive: "a.png" is listed but "A.PNG" is
                            // not.
                            if(file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif")) {
                                filesList.add(file);
                            }
                        }
                        Collections.sort(filesList, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterImagesFileList listAdapter = new ListAdapterImagesFileList(con, filesList);
                        list.setAdapter(listAdapter);

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                File file = (File)list.getItemAtPosition(position);
                                String filename = file.getAbsolutePath().toString();
                                dialogImages.dismiss();
                                // A file that fails to decode leaves the tapped slot unchanged and
                                // shows an error dialog.
                                Bitmap bitmap = PublicVoids.loadBitmapFromFile(filename);
                                if (bitmap != null) {
                                    ((ImageView)v).setImageBitmap(bitmap);
                                }else{
                                    PublicVoids.showInfoDialog(con, res.getString(R.string.image_load_images_error));
                                }
                            }
                        });
                    }
                    // On an exception, the error dialog appears and dialogImages is never shown,
                    // though its back handler is still wired below.
                    dialogImages.show();
                }catch (Exception ex){
                    PublicVoids.showInfoDialog(con, res.getString(R.string.image_load_images_error));
                }

                ImageView backview = (ImageView)dialogImages.findViewById(R.id.IV_back);
                backview.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogImages.dismiss();
                    }
                });
            }
        };
        ImageView backview = (ImageView)dialog_images.findViewById(R.id.IV_back);
        backview.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_images.dismiss();
            }
        });
        IV_off.setOnClickListener(imageClickListener);
        IV_on.setOnClickListener(imageClickListener);


        IV_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_on.setOnTouchListener(PublicVoids.imageViewTouchListener);
        dialog_images.show();
    }

    /**
     * Attach to a view so that tapping it opens the default set picker.
     */
    public View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            show();
        }
    };
}
