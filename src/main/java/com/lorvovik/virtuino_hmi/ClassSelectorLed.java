/*
 * Lets the user choose the image set for an LED widget, either from a built-in table of drawable
 * resource IDs or from custom files in external storage, and pushes the chosen bitmaps into the
 * image views given to the constructor. show() opens a list of built-in sets, and its load button
 * switches to a second dialog whose list loadImagesAsyncTask fills from getFilesList(). Both paths
 * end in one of the two select overloads. The overload stores the bitmaps, sets them on the views
 * and updates defautButtonSetID, and then the optional callback fires. imageClickListener opens
 * the selector from any view it is attached to.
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
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorLed {
    /**
     * Called after a selection has been applied to the views, so implementers can read the new
     * images and defautButtonSetID.
     */
    public interface LedCallbackInterface {
        public void onSelectLed();
    }
    LedCallbackInterface callBack;
    /**
     * Each row is one built-in set. Column 0 is its ID. Columns 1 and 2 are drawable resource IDs
     * used for the list preview. Columns 1, 2 and 4 to 7 are loaded into the image views by
     * select(int).
     */
    Integer[][] defaultButtonsArray;
    Context context;
    Resources res;
    ImageView imageView1, imageView2 ,   imageView3, imageView4,imageView5,imageView6,imageView7;
    ClassDatabase controller;
    /**
     * Bitmaps most recently applied by a select call; null until then, or where a resource failed
     * to load.
     */
    Bitmap  image1=null,  image2=null,  image3=null, image4=null,image5=null,image6=null,image7=null;
   /**
    * ID of the current set: a column 0 value of defaultButtonsArray, or CUSTOM_LED after a set
    * from a file is chosen.
    */
   int defautButtonSetID=0;
    /**
     * Marker ID stored in defautButtonSetID for sets loaded from a file rather than from the
     * built-in table.
     */
    public static int CUSTOM_LED=10000;

    /**
     * Only stores references; nothing is shown until show() or a select call runs.
     */
    public ClassSelectorLed( final Context context, ClassDatabase db,Integer[][] defaultButtonsArray,  final ImageView imageView1, final ImageView imageView2 , final ImageView imageView4,final ImageView imageView5,final ImageView imageView6, final ImageView imageView7,  LedCallbackInterface callBack) {
        this.context=context;
      controller=db;
        this.res=context.getResources();
        this.callBack=callBack;
        this.defaultButtonsArray=defaultButtonsArray;

        this.imageView1=imageView1;
        this.imageView2=imageView2;

        this.imageView4=imageView4;
        this.imageView5=imageView5;
        this.imageView6=imageView6;
        this.imageView7=imageView7;

    }


    // --------------------------------------------------------  list the custom led files of the custom components folder

    private ArrayList<File> getFilesList(){
        // The folder path from ActivityMain is appended directly to the storage root, so it must
        // start with a path separator to form a child folder.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ ActivityMain.custom_components_folder );

        ArrayList<File> filesList=new ArrayList<File>();
        // When the folder is missing or is not a directory, the result is an empty list and the
        // custom dialog shows no rows.
        if (directory.isDirectory()) {
            File[] files= directory.listFiles();
            for (int i=0;i<files.length;i++){
                File file=files[i];
                // Only names ending in the custom LED extension are kept, in whatever order
                // listFiles returns them.
                if (file.getName().endsWith(ActivityMain.custom_leds_extention)) filesList.add(file);
            }
        }
        return filesList;
    }
  // --------------    asyncronus loader for custom leds
   class  loadImagesAsyncTask extends AsyncTask<Void,Integer,Void> {
       private ListView myListView;
       private  ArrayList<ClassSevenImages> myList=null;
       private  ArrayList<File> myFilesList;
        ProgressDialog progressDialog = new ProgressDialog(context);

        public  loadImagesAsyncTask(ArrayList<File> filesList,ListView listView) {
            myList=new ArrayList<ClassSevenImages>();
            myFilesList=filesList;
            myListView=listView;
            progressDialog.setMessage("loading....");
            progressDialog.setTitle("Custom Leds");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i=0;i<myFilesList.size();i++) {
                // An exception for one file is swallowed so the remaining files still load, and no
                // progress is published for that file.
                try {
                    File imageFile = myFilesList.get(i);
                    String path = imageFile.getAbsolutePath();
                    ClassDatabaseCustomButton db = new ClassDatabaseCustomButton(context, path);
                    ArrayList<Bitmap> imagesList = db.loadCustomButtonImages();
                    // A file that yields any count other than seven bitmaps is skipped silently,
                    // so the list holds only complete sets.
                    if (imagesList.size()==7) {
                        myList.add(new ClassSevenImages(imageFile, imagesList.get(0), imagesList.get(1), imagesList.get(2), imagesList.get(3), imagesList.get(4), imagesList.get(5),imagesList.get(6)));
                    }
                    publishProgress(i);
                } catch (Exception ex){
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            // The value is the zero-based index of the file just processed, e.g. "Loading... 2"
            // after the third file.
            progressDialog.setMessage("Loading... "+values[0]);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // myList was filled in doInBackground. AsyncTask runs this method only after that work
            // finishes, so reading the list here needs no locking.
            ListAdapterLedIconsCustom7 listAdapter=new ListAdapterLedIconsCustom7(ActivityMain.appContext ,myList);
            myListView.setAdapter(listAdapter);
            myListView.invalidate();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }
    // --------------------------------------------------------  select button dialog window

    void show(){
        final Dialog selectDialog=new Dialog(context);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setContentView(R.layout.dialog_settings_button_images);

        ListView listView=(ListView) selectDialog.findViewById(R.id.LV_list);
        ImageView loadCustomImage=(ImageView) selectDialog.findViewById(R.id.IV_loadCustom);

        // ---------    predefined Components  --------------------------------------------------------------
        ArrayList<ClassDefaultLedsImages> imagesList=new ArrayList<ClassDefaultLedsImages>();
        // Builds one list row per table row, in the same order, so a clicked position is directly
        // a row index of defaultButtonsArray.
        for (int i=0;i<defaultButtonsArray.length;i++){
            // Previews are decoded downsampled to about 64 by 64 pixels, and only columns 1 and 2
            // appear in the list.
            Bitmap bitmap1=PublicVoids.decodeSampledBitmapFromResource(res,defaultButtonsArray[i][1], 64,64);
            Bitmap bitmap2=PublicVoids.decodeSampledBitmapFromResource(res,defaultButtonsArray[i][2], 64,64);
            imagesList.add(new ClassDefaultLedsImages(0,  bitmap1,bitmap2,null,null,null,null,null));
        }
        listView.setAdapter(new ListAdapterLedIconsDefaultNew(context,imagesList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDialog.dismiss();
                // The row's ID goes through select(int), which searches the table again and
                // applies that row's images.
                defautButtonSetID=defaultButtonsArray[position][0];
                select(defautButtonSetID);
                selectDialog.dismiss();
                // Fired after select, so the listener sees the new images and ID.
                if (callBack != null) callBack.onSelectLed();   //-------------------- CALLBACK
            }
        });

        // ---------  custom  buttons -------------
        loadCustomImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        loadCustomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The built-in dialog is closed before the custom one opens. The custom dialog's
                // back button only closes it and does not reopen the first dialog.
                selectDialog.dismiss();

                final Dialog select=new Dialog(context);
                select.requestWindowFeature(Window.FEATURE_NO_TITLE);
                select.setContentView(R.layout.dialog_leds_custom_list);

                TextView windowTitle=(TextView) select.findViewById(R.id.TV_windowTitle);
                final ListView LV_listCustom=(ListView) select.findViewById(R.id.LV_list);
                ImageView add=(ImageView) select.findViewById(R.id.IV_add);

                windowTitle.setText(res.getString(R.string.led_window_title));


                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadImagesAsyncTask loadImagesAsyncTaskk=new loadImagesAsyncTask(getFilesList(),LV_listCustom);
                        loadImagesAsyncTaskk.execute();
                    }
                };
                Handler myHandler = new Handler();
                // Loading starts 100 ms after the click on a Handler bound to the UI thread. The
                // task is therefore built and executed on that thread, after the show() call below
                // has already opened the new dialog.
                myHandler.postDelayed(myRunnable, 100);

                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ClassSelectorLedCreator(context, new ClassSelectorLedCreator.LedCustomCallbackInterface() {
                            @Override
                            public void onCreateNewLed() {
                                // When the creator reports a new LED, the list is cleared and the
                                // whole folder is scanned again, so the new file appears.
                                LV_listCustom.setAdapter(null);
                                loadImagesAsyncTask loadImagesAsyncTaskk=new loadImagesAsyncTask(getFilesList(),LV_listCustom);
                                loadImagesAsyncTaskk.execute();
                            }
                        });

                    }
                });

                LV_listCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // on select
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectDialog.dismiss();
                        ClassSevenImages item=(ClassSevenImages) LV_listCustom.getItemAtPosition(position);

                        try {
                            // The file is read again rather than reusing the row's bitmaps. Only a
                            // full set of seven is applied; otherwise the custom dialog stays
                            // open.
                            ClassDatabaseCustomButton custDb=new  ClassDatabaseCustomButton( context, item.imagesFile.getAbsolutePath());
                            ArrayList<Bitmap> images=custDb.loadCustomButtonImages();
                            if (images.size()==7){
                                select.dismiss();
                                select(images.get(0),images.get(1),images.get(2),images.get(3),images.get(4),images.get(5),images.get(6));
                                  // select(Bitmap...) already sets this value; it is set again
                                  // here before the callback fires.
                                  defautButtonSetID=CUSTOM_LED;
                                if (callBack != null) callBack.onSelectLed();   //-------------------- CALLBACK
                            }
                        } catch (Exception w){
                            w.printStackTrace();
                        }
                    }
                });

                ImageView back=(ImageView) select.findViewById(R.id.IV_back);
                back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select.dismiss();
                    }
                });
                select.show();
            }
        });
        //------------------------------------------------------------------
        ImageView back=(ImageView) selectDialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });
        selectDialog.show();
    }

    /**
     * Applies a set loaded from a file and marks it as CUSTOM_LED. Each view is set in its own try
     * block, so a failure on one view is logged with its number and the other views are still
     * updated.
     */
    public void select(Bitmap newImage1,Bitmap newImage2 , Bitmap newImage3,    Bitmap newImage4,Bitmap newImage5,Bitmap newImage6,Bitmap newImage7){
        defautButtonSetID =   CUSTOM_LED;
        try {
            image1 = newImage1;
            image2 = newImage2;
            image4 = newImage4;
            image5 = newImage5;
            image6 = newImage6;
            image7 = newImage7;
            try {imageView1.setImageBitmap(newImage1);}catch (Exception w){ Log.e("ClassSelectorLed","========="+1+" "+w.getMessage());}
            try {imageView2.setImageBitmap(image2);}catch (Exception w){ Log.e("ClassSelectorLed","========="+2+" "+w.getMessage());}
            try {imageView4.setImageBitmap(image4);}catch (Exception w){ Log.e("ClassSelectorLed","========="+4+" "+w.getMessage());}
            try {imageView5.setImageBitmap(image5);}catch (Exception w){ Log.e("ClassSelectorLed","========="+5+" "+w.getMessage());}
            try {imageView6.setImageBitmap(image6);}catch (Exception w){ Log.e("ClassSelectorLed","========="+6+" "+w.getMessage());}
            try {imageView7.setImageBitmap(image7);}catch (Exception w){ Log.e("ClassSelectorLed","========="+7+" "+w.getMessage());}
        } catch (Exception e){

        }
    }

    public void select(int button_set_ID){

        // Searches column 0 for the requested ID. When nothing matches, j stays 0 and row 0 is
        // used: with IDs {3, 5, 8}, asking for 10000 applies the first set and stores 3. An empty
        // table makes the row 0 access throw.
        int j=0;
        for (int i=0;i<defaultButtonsArray.length;i++){
           if (button_set_ID==defaultButtonsArray[i][0]) {
               j=i;
               break;
           }
        }
          defautButtonSetID =defaultButtonsArray[j][0];



        // Each field is cleared before its load. A resource that is missing or is not a
        // BitmapDrawable therefore leaves null, and the view is cleared instead of keeping the old
        // image.
        image1=null;
        try {
            image1 =((BitmapDrawable) res.getDrawable(defaultButtonsArray[j][1])).getBitmap();
        }catch (Exception e){}
        image2=null;
        try {
            image2 =((BitmapDrawable) res.getDrawable(defaultButtonsArray[j][2])).getBitmap();
        }catch (Exception e){}

        image4=null;
        try {
            image4 =((BitmapDrawable) res.getDrawable(defaultButtonsArray[j][4])).getBitmap();
        }catch (Exception e){}
        image5=null;
        try {
            image5 =((BitmapDrawable) res.getDrawable(defaultButtonsArray[j][5])).getBitmap();
        }catch (Exception e){}
        image6=null;
        try {
            image6 =((BitmapDrawable) res.getDrawable(defaultButtonsArray[j][6])).getBitmap();
        }catch (Exception e){}
        image7=null;
        try {
            image7 =((BitmapDrawable) res.getDrawable(defaultButtonsArray[j][7])).getBitmap();
        }catch (Exception e){}




        // Each view is updated in its own try block, as in the Bitmap overload, so one failing
        // view does not stop the rest.
        try {imageView1.setImageBitmap(image1);}catch (Exception w){ Log.e("ClassSelectorLed","========="+1+" "+w.getMessage());}
        try {imageView2.setImageBitmap(image2);}catch (Exception w){ Log.e("ClassSelectorLed","========="+2+" "+w.getMessage());}
         try {imageView4.setImageBitmap(image4);}catch (Exception w){ Log.e("ClassSelectorLed","========="+4+" "+w.getMessage());}
         try {imageView5.setImageBitmap(image5);}catch (Exception w){ Log.e("ClassSelectorLed","========="+5+" "+w.getMessage());}
         try {imageView6.setImageBitmap(image6);}catch (Exception w){ Log.e("ClassSelectorLed","========="+6+" "+w.getMessage());}
         try {imageView7.setImageBitmap(image7);}catch (Exception w){ Log.e("ClassSelectorLed","========="+7+" "+w.getMessage());}
    }

    /**
     * Attach this to any view to open the selector dialog when that view is clicked.
     */
    public View.OnClickListener  imageClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            show();
        }
    };

}
