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
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Class_IO_settings {

    public Context context;
    ClassDatabase controller=null;
    Resources res;
     public void showDialog_TextVirtual_setting(final CustomView_textVirtual viewTextComponent) {
         // Defaults for a new widget; ID -1 marks it as not yet stored, and it is placed at the
         // panels' current vertical scroll so it appears in view.
         ClassComponentTextVirtual io= new ClassComponentTextVirtual(-1, 0, 0,  ActivityMain.SV_panels.getScrollY(), 200,50, ActivityMain.getActivePanelID(), 1, null, 1, 0,100, 0, 0,0);
         if(viewTextComponent!=null)  io=viewTextComponent.io;
         // Kept before the dialog opens so an edit saves the widget with its existing stacking
         // order.
         int viewOrderHolder=io.viewOrder;
         final Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialog_settings_text_virtual_form);
         dialog.setCanceledOnTouchOutside(false);
         dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
         final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
         final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
         final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
         ImageView okImage = (ImageView) dialog.findViewById(R.id.IV_OK);
         ImageView deleteImage = (ImageView) dialog.findViewById(R.id.IV_del);
         ImageView addImage = (ImageView) dialog.findViewById(R.id.IV_add);
         final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);

         final TextView pinText = (TextView) dialog.findViewById(R.id.TV_pin);
         final TextView pinIntroText = (TextView) dialog.findViewById(R.id.TV_pin_intro);
         final TextView serverText = (TextView) dialog.findViewById(R.id.TV_server);

         if(io.ID==-1) deleteImage.setVisibility(View.INVISIBLE);//delete button visible only for edit not for insert


         final   ClassSelectorPinCloud modbuspinSelector= new  ClassSelectorPinCloud(context, serverText,pinText, controller, pinIntroText, null);
         modbuspinSelector.setServerPin(io.serverID, 0,io.pinMode, io.pin,0,io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

              LV_list.setAdapter(null);
         // A missing list is replaced on the model itself, so later reads of textListItems never
         // see null.
         if(io.textListItems==null) io.textListItems=new ArrayList<>();

         // The dialog edits clones, so adding or changing items does not touch the stored list
         // until OK copies them back.
         final ArrayList<ClassComponentTextVirtualItem> tempList=new ArrayList<>();
         for(int i=0;i<io.textListItems.size();i++){
             ClassComponentTextVirtualItem item =io.textListItems.get(i);
             try {
                 tempList.add((ClassComponentTextVirtualItem) item.clone());
             } catch (CloneNotSupportedException e) {

             }
         }
         final ListAdapterTextVirtualItem myAdapter = new ListAdapterTextVirtualItem(context,tempList);
         LV_list.setAdapter(myAdapter);
         LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                 new ClassSelectorVirtualTextItem(context, (ClassComponentTextVirtualItem) LV_list.getItemAtPosition(position), new ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                     @Override
                     public void onSelect(ClassComponentTextVirtualItem item) {
                         // The edited item replaces the clicked row, then the list is re-sorted by
                         // value1 because an edit can change its place.
                         tempList.set(position,item);
                         Collections.sort(tempList,virtualTextComparator);
                         myAdapter.notifyDataSetChanged();
                     }
                 });
             }
         });
         ET_x.setText(ActivityMain.doubleToString(io.x));
         ET_y.setText(ActivityMain.doubleToString(io.y));
         ET_sizeX.setText(io.width+"");
         ET_sizeY.setText(io.height+"");

         final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
         // Refresh time is stored in milliseconds but shown in seconds, e.g. 1500 shows as 1.5.
         ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/(double)1000.0));
         ImageView refreshHelpImage = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
         refreshHelpImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
             }
         });


         okImage.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 // Saving needs at least one item; the dialog stays open otherwise.
                 if(LV_list.getCount()==0) {PublicVoids.showToast(context,res.getString(R.string.text_virtual_list_empty_intro));return;}
                 ClassComponentTextVirtual io1= new ClassComponentTextVirtual(-1,0, 0, 0, 200,30, ActivityMain.getActivePanelID(), 0, null, 1, 0,100, 0, 0,0);
                 // When editing, io1 is the view's own model object, so the assignments below
                 // change it in place.
                 if(viewTextComponent!=null) io1=viewTextComponent.io;
                 int sizeX=200;
                 int sizeY=60;
                 // Unparsable size text falls back to 200x60; the result is then at least 10 and
                 // at most the display size in pixels.
                 try{sizeX=Integer.parseInt(ET_sizeX.getText().toString());}catch (NumberFormatException e){}
                 if(sizeX<10) sizeX=10;
                 try{sizeY=Integer.parseInt(ET_sizeY.getText().toString());}catch (NumberFormatException e){}
                 if(sizeY<10) sizeY=10;
                 DisplayMetrics displayMetrics = new DisplayMetrics();
                 ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                 int displayHeight = displayMetrics.heightPixels;
                 int displayWidth = displayMetrics.widthPixels;
                 if (sizeY > displayHeight) sizeY = displayHeight;
                 if (sizeX > displayWidth) sizeX = displayWidth;
                 io1.width=sizeX;
                 io1.height=sizeY;
                 int panelMargin = PublicVoids.dpToPx(10);
                 double x = PublicVoids.getDoubleFromEditText(ET_x,0.0);
                 double y = PublicVoids.getDoubleFromEditText(ET_y,0.0);
                 // The upper limit is applied before the lower one, so x lands between 0 and the
                 // panel width minus 10dp; if the panel is narrower than that margin, x ends at 0.
                 if (x > ActivityMain.getPanelWidth() - (panelMargin))   x = ActivityMain.getPanelWidth() - (panelMargin);
                 if (y < 0) y = 0;
                 if (x < 0)   x = 0;
                 io1.x = x;
                 io1.y = y;
                 io1.pinMode= modbuspinSelector.pinMode;
                 io1.pin=modbuspinSelector.pin;
                 io1.registerFormat= modbuspinSelector.registerFormat;
                 io1.serverID= modbuspinSelector.serverID;
                 io1.unitID= modbuspinSelector.unitIndex;
                 io1.functionID=modbuspinSelector.functionID;

                 ArrayList<ClassComponentTextVirtualItem> itemsList=new ArrayList<>();
                 // Items are read back from the adapter, so they are saved in the same sorted
                 // order shown in the list.
                 for(int i=0;i<LV_list.getCount();i++){
                     ClassComponentTextVirtualItem item=(ClassComponentTextVirtualItem) LV_list.getItemAtPosition(i);
                     itemsList.add(item);
                 }
                 io1.textListItems=itemsList;
                 io1.viewOrder=viewOrderHolder;
                 // Seconds back to milliseconds, truncated by the cast, e.g. 2.5 becomes 2500;
                 // unreadable text gives 0.
                 io1.refreshTime=(long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0)*(double)1000);
                 // Only new widgets pass this availability check; edits skip it. Returning here
                 // leaves the dialog open.
                 if(viewTextComponent==null ) {//if new insert
                     if(!ActivityMain.isWidgetAvailable(14000)){
                         new ClassSelectorShowProVersionIntro(context,0,14000,null);
                         return;
                     }
                 }

                 // A new widget is put on top of the stacking order, and its view is only added to
                 // the panel once the database returns a positive ID.
                 if(io1.ID==-1){
                     io1.viewOrder=ActivityMain.getLastViewOrder();
                     long newID=controller.insertTextVirtual(io1);
                     if(newID>0) {
                         io1.ID = (int) newID;
                         CustomView_textVirtual component = new CustomView_textVirtual(ActivityMain.appContext, io1);
                         ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),component);
                         ActivityMain.savePanelWidgetsViewOrder();
                     }
                 } else{
                     // Existing widget: the stored row is updated first, then the view re-applies
                     // its model.
                     controller.updateTextVirtual(io1);
                     if(viewTextComponent!=null ) {
                         viewTextComponent.setSettings();
                     }
                 }

                 PublicVoids.hideKeyboard(context,ET_sizeX);
                 dialog.dismiss();
             }
         });
         deleteImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 final Dialog dialog_yes_no= new Dialog(context);
                 dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                 TextView bodyIntro=  (TextView) dialog_yes_no.findViewById(R.id.body);
                 String txt=context.getResources().getString(R.string.io_setting_text_delete_question);
                 bodyIntro.setText(txt);
                 TextView yesText    = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                 TextView noText    = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                 yesText.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog_yes_no.dismiss();
                         // Both dialogs close before the view removes itself.
                         dialog.dismiss();
                         if(viewTextComponent!=null) viewTextComponent.onDelete();
                     }
                 });
                 noText.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog_yes_no.dismiss();
                     }
                 });
                 dialog_yes_no.show();
             }
         });
         addImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Starts the selector with a blank item; it only joins the list if the selector
                 // reports a selection.
                 new ClassSelectorVirtualTextItem(context, new ClassComponentTextVirtualItem("",0,0,0,50,0,0,0,0), new ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                     @Override
                     public void onSelect(ClassComponentTextVirtualItem item) {
                         tempList.add(item);
                         Collections.sort(tempList,virtualTextComparator);
                         myAdapter.notifyDataSetChanged();
                     }
                 });
             }
         });

         addImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
         okImage.setOnTouchListener( PublicVoids.imageViewTouchListener);
         deleteImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
         ImageView backImage= (ImageView) dialog.findViewById(R.id.IV_back);
         backImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
         backImage.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                 // Leaving by Back discards the cloned list, so no item edits are kept.
                 ActivityMain.isDialogShown=false;
                 dialog.dismiss();
             }
         });

         dialog.show();
     }




    /**
     * Orders items by value1, smallest first; this is the order shown in the list and saved.
     */
    public static Comparator<ClassComponentTextVirtualItem> virtualTextComparator = new Comparator<ClassComponentTextVirtualItem>() {

        public int compare(ClassComponentTextVirtualItem o1, ClassComponentTextVirtualItem o2) {
            if (o1.value1>o2.value1) return 1;
            return -1;
        }
    };

	
}
