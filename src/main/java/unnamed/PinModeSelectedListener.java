/*
 * Reacts to a pin mode picked in a spinner by storing the mode in the shared PinSettingsView and
 * switching which views are shown. Mode 400 shows the container and the icon and hides the list.
 * Any other mode hides those two, builds a PinInfo list from a source that the mode selects, and
 * puts it on the list through a new PinInfoAdapter.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.lorvovik.virtuino_hmi.BoardDatabase;
import com.lorvovik.virtuino_hmi.BoardPins;
import com.lorvovik.virtuino_hmi.PinSettingsView;
import com.lorvovik.virtuino_hmi.SensorHandler;
import com.lorvovik.virtuino_hmi.ServerMemory;
import com.lorvovik.virtuino_hmi.BoardManager;

import java.util.ArrayList;

public final class PinModeSelectedListener implements AdapterView.OnItemSelectedListener {

      public final PinSettingsView settingsView;
      public final Spinner spinner;
      public final RelativeLayout container;
      public final ListView listView;
      public final ImageView icon;

    public PinModeSelectedListener(PinSettingsView settingsView, Spinner spinner, RelativeLayout container,
                            ListView listView, ImageView icon) {
        this.settingsView = settingsView;
        this.spinner = spinner;
        this.container = container;
        this.listView = listView;
        this.icon = icon;


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The spinner's items must be PinModeItem objects, or this cast throws.
        PinModeItem selected=(PinModeItem)spinner.getItemAtPosition(pos);

        Context context=settingsView.context;
        settingsView.pinMode = selected.mode;
        Log.e("error","=======pinMode="+ settingsView.pinMode);

        if (settingsView.pinMode==400) {
            container.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            icon.setVisibility(View.VISIBLE);

        } else {
            container.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);

            listView.setVisibility(View.VISIBLE);

            ArrayList<PinInfo> boardPins=new ArrayList<PinInfo>();

            // Memory entries come from the store only when pinId is positive; otherwise
            // createMemoryList receives null.
            if (settingsView.pinMode==1010){
                ArrayList<String> array = null;
                if(settingsView.pinId>0) array=settingsView.store.getMemoryNames(settingsView.pinId);
                boardPins=ServerMemory.createMemoryList(array);
            }
            else  if ((settingsView.pinMode!=2300)&&
                    (settingsView.pinMode!=2400)&&
                    (settingsView.pinMode!=2500)) {
                if (settingsView.pinMode == 501) {
                    LocationManager locationManager = SensorHandler.locationManager;
                    boardPins = new ArrayList<>();
                    // Builds 256 entries named "Pin 0" through "Pin 255", each with an empty third
                    // field.
                    for (int ii = 0; ii < 256; ii++) {
                        boardPins.add(new PinInfo(ii, ThrowUtils.concatWithInt("Pin ", ii), ""));

                    }
                } else if (settingsView.pinMode == 2001) {
                    Integer[][]temp=ServerMemory.valueTable;
                    boardPins = new ArrayList<>();
                    // Builds 100 entries named "T0" through "T99".
                    for (int ii = 0; ii < 100; ii++) {
                        boardPins.add(new PinInfo(ii, ThrowUtils.concatWithInt("T", ii), ""));

                    }
                } else boardPins = settingsView.selectedItem.getPinList();

            }
            else
            {

                // Modes 2300, 2400 and 2500 land here. A positive offset reads the options from a
                // BoardDatabase at the path BoardManager returns, and an empty path leaves the
                // list empty. Otherwise BoardPins supplies the list from offset and mode.
                if(settingsView.offset>0){
                    String boardName= BoardManager.getDatabasePath();
                    if (boardName.length()>0){
                        BoardDatabase db=new BoardDatabase(context, boardName);

                        boardPins=db.getPinOptions(settingsView.offset, settingsView.pinMode);
                    }
                }else boardPins = BoardPins.getBoardPins(settingsView.offset, settingsView.pinMode);

            }


            // Each selection makes a new adapter that replaces the list's previous one.
            PinInfoAdapter pinInfoAdapter = new PinInfoAdapter(context, boardPins);
            // Only mode 300 turns on showVoltage.
            if (settingsView.pinMode==300) pinInfoAdapter.showVoltage=true;
            listView.setAdapter(pinInfoAdapter);


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
