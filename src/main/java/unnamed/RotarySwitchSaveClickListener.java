/*
 * Saves a rotary switch from its editor dialog when the button is clicked. onClick reads and
 * clamps each input field into a RotarySwitch, either a fresh one or the edited widget's own
 * settings. It writes each RotarySwitchItem to the rotarySwitchItem table and records their ids as
 * buttonsActionList. It then either inserts a new switch through dbHelper.insertRotarySwitch and
 * adds a RotarySwitchView to the main screen, or updates the existing rotarySwitch row. On success
 * it hides the keyboard and dismisses the dialog; when the feature check for a new switch fails it
 * creates a ConnectionAlert instead.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

import org.json.JSONArray;

public final class RotarySwitchSaveClickListener implements View.OnClickListener {
    /**
     * Supplies the context and dbHelper used in onClick.
     */
    public final ItemEditor activity;

    public final EditText refreshTimeField;
    public final IconPicker background;
    public final EditText sizeView;
    public final IconPicker disabledImage;
    public final StringChoiceView serverTypeSource;
    /**
     * RotarySwitchItem entries, each written to the rotarySwitchItem table on save.
     */
    public final ArrayList pinItems;

    public final int viewOrder;
    public final EditText startAngleField;
    /**
     * The widget being edited, or null when the dialog creates a new switch; it decides between
     * changing its settings in place and building a fresh RotarySwitch.
     */
    public final HmiWidget panel;
    public final int panelID;
    public final Dialog dialog;
    public final EditText centerYField;
    public final EditText buttonDimensionField;
    public final EditText centerXField;
    public final EditText instrumentAngleField;
    public final EditText yField;
    public final EditText xField;
    public final PinSettingsView disabledItem;
    public final EditText disabledStateDisabledField;
    public final PinSettingsView serverItem;
    public final EditText disabledStateHiddenField;

    /**
     * Only stores references; the field contents are read when the button is clicked.
     */
    public RotarySwitchSaveClickListener(ItemEditor activity2, HmiWidget widget, int PanelId,
                                         EditText sizeView, IconPicker background, EditText x, EditText y, EditText centerX, EditText centerY, EditText buttonDimension, EditText instrumentAngle, EditText startAngleField, EditText disabledStateDisabledField, EditText disabledStateHiddenField, PinSettingsView serverItem, IconPicker disabledImage, PinSettingsView disabledItem, int viewOrder, EditText refreshTimeField, StringChoiceView serverTypeSource, ArrayList pinItems, Dialog dialog) {
        this.activity = activity2;
        this.panel = widget;
        this.panelID = PanelId;
        this.sizeView = sizeView;
        this.background = background;
        this.xField = x;
        this.yField = y;
        this.centerXField = centerX;
        this.centerYField = centerY;
        this.buttonDimensionField = buttonDimension;
        this.instrumentAngleField = instrumentAngle;
        this.startAngleField = startAngleField;
        this.disabledStateDisabledField = disabledStateDisabledField;
        this.disabledStateHiddenField = disabledStateHiddenField;
        this.serverItem = serverItem;
        this.disabledImage = disabledImage;
        this.disabledItem = disabledItem;
        this.viewOrder = viewOrder;
        this.refreshTimeField = refreshTimeField;
        this.serverTypeSource = serverTypeSource;
        this.pinItems = pinItems;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i;
        Context context = this.activity.context;
        ClassDatabase dbHelper = this.activity.dbHelper;

        RotarySwitch rotarySwitch = new RotarySwitch();
        if (this.panel != null) {
            // panel must be a RotarySwitchView here or the cast throws. Editing changes the
            // widget's settings object directly, so it holds the new values before the database
            // write.
            rotarySwitch = ((RotarySwitchView) this.panel).settings;
        }
        rotarySwitch.panelId = this.panelID;

        DisplayMetrics metrics = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, metrics);
        // Width is read with 200 as the default, raised to at least 10, then capped at the screen
        // width in pixels; e.g. 5 gives 10, and 3000 on a 1080-pixel screen gives 1080. The screen
        // cap comes last, so it wins on a screen narrower than 10.
        int valueInt = AppUtils.getIntValue(this.sizeView, 200);
        if (valueInt < 10) {
            i = 10;
        } else {
            i = valueInt;
        }
        if (i > metrics.widthPixels) {
            i = metrics.widthPixels;
        }
        rotarySwitch.sizeX = i;
        // keep the background image's aspect ratio
        if (background.bitmap != null) {
            // Height = width ÷ (image width ÷ image height); a 300-wide switch with a 400×200
            // background gets height 150. Without an image the switch is square.
            rotarySwitch.sizeY = (int) (((float) rotarySwitch.sizeX) / (((float) background.bitmap.getWidth()) / ((float) background.bitmap.getHeight())));
        } else {
            rotarySwitch.sizeY = i;
        }
        int maxWidth = AppUtils.dpToPx(10);
        double xPercent = AppUtils.getDoubleValue(0.0d, this.xField);
        double yPercent = AppUtils.getDoubleValue(0.0d, this.yField);
        // x is limited to the panel width minus a 10 dp margin and then raised to at least 0, so a
        // panel narrower than the margin forces x to 0; y only gets the lower bound.
        double maxX = (double) (ActivityMain.panelArea.getWidth() - maxWidth);
        if (xPercent > maxX) {
            xPercent = maxX;
        }
        if (yPercent < 0.0d) {
            yPercent = 0.0d;
        }
        if (xPercent < 0.0d) {
            xPercent = 0.0d;
        }
        rotarySwitch.x = xPercent;
        rotarySwitch.y = yPercent;
        EditText editText = this.centerYField;
        // The centre fractions default to 0.5 and are capped at 1.0; values below 0 are kept as
        // entered.
        double valueDouble = AppUtils.getDoubleValue(0.5d, this.centerXField);
        if (valueDouble > 1.0d) {
            valueDouble = 1.0d;
        }
        double valueDouble2 = AppUtils.getDoubleValue(0.5d, editText);
        if (valueDouble2 > 1.0d) {
            valueDouble2 = 1.0d;
        }

        double buttonDimension = AppUtils.getDoubleValue(0.15d, this.buttonDimensionField);
        // Button size has a floor of 0.05 and no upper bound.
        if (buttonDimension < 0.05d) {
            buttonDimension = 0.05d;
        }
        double instrumentAngle = AppUtils.getDoubleValue(240.0d, this.instrumentAngleField);
        // The sweep is clamped to 10–360 degrees (default 240) and the start angle to −180–180
        // (default −120); e.g. 400 becomes 360.
        if (instrumentAngle < 10.0d) {
            instrumentAngle = 10.0d;
        } else if (instrumentAngle > 360.0d) {
            instrumentAngle = 360.0d;
        }
        double startAngle = AppUtils.getDoubleValue(-120.0d, this.startAngleField);
        if (startAngle < -180.0d) {
            startAngle = -180.0d;
        } else if (startAngle > 180.0d) {
            startAngle = 180.0d;
        }
        rotarySwitch.startAngle = startAngle;
        rotarySwitch.disabledStateDisabled = AppUtils.getDoubleValue(1.0d, this.disabledStateDisabledField);
        rotarySwitch.disabledStateHidden = AppUtils.getDoubleValue(2.0d, this.disabledStateHiddenField);
        // Server pin settings are copied from serverItem here, and disable-pin settings from
        // disabledItem below.
        rotarySwitch.serverId = this.serverItem.pinId;
        rotarySwitch.pin = this.serverItem.address;
        int selectedFormat = this.serverItem.pinMode;

        rotarySwitch.pinMode = selectedFormat;
        rotarySwitch.registerFormat = this.serverItem.registerCount;
        rotarySwitch.unitId = this.serverItem.registerFormat;
        rotarySwitch.functionId = this.serverItem.modbusFunction;

        rotarySwitch.centerX = valueDouble;
        rotarySwitch.centerY = valueDouble2;
        rotarySwitch.buttonDimension = buttonDimension;
        rotarySwitch.instrumentAngle = instrumentAngle;
        // Both the picker's selected index and its bitmap are stored; the update path writes the
        // bitmaps with saveImage.
        rotarySwitch.defaultImageId = background.selectedIndex;
        rotarySwitch.defaultImage = background.bitmap;
        rotarySwitch.deedleImageId = disabledImage.selectedIndex;
        rotarySwitch.deedleImage = disabledImage.bitmap;
        rotarySwitch.disableServerId = this.disabledItem.pinId;
        int i2 = this.disabledItem.pinMode;
        rotarySwitch.disabledPinMode = i2;
        rotarySwitch.disabledPin = this.disabledItem.address;
        rotarySwitch.viewOrder = this.viewOrder;
        // Seconds to milliseconds, truncated: 1.5 becomes 1500, with 0.0 passed as the default.
        rotarySwitch.refreshTime = (long) (AppUtils.getDoubleValue(0.0d, this.refreshTimeField) * 1000.0d);
        int i3 = this.serverTypeSource.selectedIndex;
        rotarySwitch.serverType = i3;
        // store new items and update existing ones, collecting their ids
        ArrayList<Integer> actionList = new ArrayList<>();
        // Items with an id below 1 have no row yet, so they are inserted and take the returned row
        // id; the others are updated by ID. Each item opens and closes its own writable database.
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the item's id.
        int i4 = 0;
        while (true) {
            int i5 = i4;
            if (i5 >= this.pinItems.size()) {
                break;
            }
            RotarySwitchItem item = (RotarySwitchItem) this.pinItems.get(i5);
            if (item.id < 1) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("pin", Integer.valueOf(item.pin));
                values.put("pinMode", Integer.valueOf(item.pinMode));
                values.put("serverID", Integer.valueOf(item.serverId));
                values.put("registerFormat", Integer.valueOf(item.registerFormat));
                values.put("unitID", Integer.valueOf(item.unitId));
                values.put("functionID", Integer.valueOf(item.functionId));
                values.put("valueON", Double.valueOf(item.valueOn));
                values.put("valueOff", Double.valueOf(item.valueOff));
                long id = db.insert("rotarySwitchItem", null, values);
                db.close();
                item.id = (int) id;
            } else {
                SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                ContentValues values2 = new ContentValues();
                values2.put("pin", Integer.valueOf(item.pin));
                values2.put("pinMode", Integer.valueOf(item.pinMode));
                values2.put("serverID", Integer.valueOf(item.serverId));
                values2.put("registerFormat", Integer.valueOf(item.registerFormat));
                values2.put("unitID", Integer.valueOf(item.unitId));
                values2.put("functionID", Integer.valueOf(item.functionId));
                values2.put("valueON", Double.valueOf(item.valueOn));
                values2.put("valueOff", Double.valueOf(item.valueOff));
                db2.update("rotarySwitchItem", values2, "ID = ?", new String[]{String.valueOf(item.id)});
                db2.close();
            }
            // Ids are collected in pinItems order and later stored as a JSON array such as [3,7].
            actionList.add(Integer.valueOf(item.id));
            i4 = i5 + 1;
        }
        rotarySwitch.buttonsActionList = actionList;
        // a new widget may only be created when the feature check passes
        if (this.panel != null || ActivityMain.isFeatureAllowed(9001)) {
            if (rotarySwitch.id == -1) {
                // A new switch gets a fresh view order, replacing the one passed to the
                // constructor.
                rotarySwitch.viewOrder = ActivityMain.nextViewOrder();
                long id2 = dbHelper.insertRotarySwitch(rotarySwitch);
                // The view is created and added only when the insert returns a positive row id;
                // otherwise the dialog is still dismissed with nothing added.
                if (id2 > 0) {
                    rotarySwitch.id = (int) id2;
                    RotarySwitchView rotarySwitchView = new RotarySwitchView(ActivityMain.appContext, rotarySwitch);
                    ActivityMain.addWidget(ActivityMain.widgetContainer, rotarySwitchView);
                    ActivityMain.onWidgetAdded();
                }
            } else {
                SQLiteDatabase db3 = dbHelper.getWritableDatabase();
                ContentValues values3 = new ContentValues();
                // Both images are saved through the same db3 handle before the row update, and
                // that handle is closed only after the update.
                dbHelper.saveImage(rotarySwitch.defaultImageRecordId, rotarySwitch.defaultImage, db3);
                dbHelper.saveImage(rotarySwitch.deedleImageRecordId, rotarySwitch.deedleImage, db3);

                values3.put("pin", Integer.valueOf(rotarySwitch.pin));
                values3.put("pinMode", Integer.valueOf(rotarySwitch.pinMode));
                values3.put("type", Integer.valueOf(rotarySwitch.type));
                values3.put("panelID", Integer.valueOf(rotarySwitch.panelId));
                values3.put("serverID", Integer.valueOf(rotarySwitch.serverId));
                values3.put("x", Double.valueOf(rotarySwitch.x));
                values3.put("y", Double.valueOf(rotarySwitch.y));
                values3.put("sizeX", Integer.valueOf(rotarySwitch.sizeX));
                values3.put("sizeY", Integer.valueOf(rotarySwitch.sizeY));
                values3.put("buttonDimension", Double.valueOf(rotarySwitch.buttonDimension));
                values3.put("centerX", Double.valueOf(rotarySwitch.centerX));
                values3.put("centerY", Double.valueOf(rotarySwitch.centerY));
                values3.put("description", rotarySwitch.description);
                values3.put("disabledPinMode", Integer.valueOf(rotarySwitch.disabledPinMode));
                values3.put("disabledPin", Integer.valueOf(rotarySwitch.disabledPin));
                values3.put("startAngle", Double.valueOf(rotarySwitch.startAngle));
                values3.put("instumentAngle", Double.valueOf(rotarySwitch.instrumentAngle));
                values3.put("viewOrder", Integer.valueOf(rotarySwitch.viewOrder));
                values3.put("disableServerID", Integer.valueOf(rotarySwitch.disableServerId));
                values3.put("registerFormat", Integer.valueOf(rotarySwitch.registerFormat));
                // registerFormatDisabled is not set in this method, so the stored value is
                // whatever the settings object already held.
                values3.put("registerFormatDisabled", Integer.valueOf(rotarySwitch.registerFormatDisabled));
                values3.put("disabledState_disabled", Double.valueOf(rotarySwitch.disabledStateDisabled));
                values3.put("disabledState_hidden", Double.valueOf(rotarySwitch.disabledStateHidden));
                values3.put("refreshTime", Long.valueOf(rotarySwitch.refreshTime));
                values3.put("imagesDefaultID", Integer.valueOf(rotarySwitch.defaultImageId));
                values3.put("imagesDeedleDefaultID", Integer.valueOf(rotarySwitch.deedleImageId));
                values3.put("unitID", Integer.valueOf(rotarySwitch.unitId));
                values3.put("functionID", Integer.valueOf(rotarySwitch.functionId));
                values3.put("serverType", Integer.valueOf(rotarySwitch.serverType));
                values3.put("buttonsActionList", new JSONArray(rotarySwitch.buttonsActionList).toString());
                SQLiteDatabase db4 = db3;
                db4.update("rotarySwitch", values3, "ID = ?", new String[]{String.valueOf(rotarySwitch.id)});
                db4.close();
                if (this.panel != null) {
                    // Notifies the edited widget after its row has been updated.
                    this.panel.onUpdate();
                }
            }
            // Only the saving path hides the keyboard and closes the dialog.
            AppUtils.hideKeyboard(context, this.buttonDimensionField);
            this.dialog.dismiss();
            return;
        }
        // When the check fails, the dialog stays open and a ConnectionAlert is created with the
        // context instead.
        new ConnectionAlert(context);
    }
}
