/*
 * Click handler for a timer editor dialog: on tap it copies the dialog's text fields and pin
 * settings into a TimerAdvanced object, then either inserts it through ClassDatabase or writes it
 * back to the timerAdvanced table with a direct SQLite update. Every widget is handed in through
 * the constructor, so the handler keeps no state of its own beyond those references. When a
 * TimerView is being edited, its data object is changed in place, and the view is told to refresh
 * only after the row is written.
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
import com.lorvovik.virtuino_hmi.PinSettingsView;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Captures all views and state needed to save a [TimerAdvanced]. Reads field
 * values from views, inserts a new row when the timer has no id yet and
 * updates the existing row otherwise, then hides the keyboard and closes the dialog.
 */
public final class TimerAdvancedSaver implements View.OnClickListener {
    /**
     * Supplies the database and the context used in onClick.
     */
    public final ItemEditor owner;
    public final TimerView item;
    /**
     * Despite its name, this value becomes the timer's id in onClick, where -1 selects insertion
     * of a new row.
     */
    public final int panelId;
    public final int viewOrder;
    public final EditText widthInput;
    public final EditText xInput;
    public final EditText yInput;
    public final PinSettingsView inputConfig;
    public final SpinnerSelector inputState;
    public final EditText inputValue1;
    public final EditText inputValue2;
    public final EditText outputOnInput;
    public final EditText outputOffInput;
    public final EditText hiddenValueInput;
    public final PinSettingsView outputConfig;
    public final PinSettingsView time1Config;
    public final PinSettingsView time2Config;
    /**
     * Its index is saved as the timer type.
     */
    public final IndexHolder typeHolder;
    public final PinSettingsView timeCounterConfig;
    public final PinSettingsView pauseConfig;
    public final EditText pauseValueInput;
    /**
     * Assigned to the timer by reference and serialized to JSON for the commandsList column on
     * update.
     */
    public final ArrayList commands;
    /**
     * Dismissed on both save paths; left open when a new item is refused.
     */
    public final Dialog dialog;

    public TimerAdvancedSaver(ItemEditor owner,
                              TimerView item,
                              int panelId,
                              int viewOrder,
                              EditText widthInput,
                              EditText xInput,
                              EditText yInput,
                              PinSettingsView inputConfig,
                              SpinnerSelector inputState,
                              EditText inputValue1,
                              EditText inputValue2,
                              EditText outputOnInput,
                              EditText outputOffInput,
                              EditText hiddenValueInput,
                              PinSettingsView outputConfig,
                              PinSettingsView time1Config,
                              PinSettingsView time2Config,
                              IndexHolder typeHolder,
                              PinSettingsView timeCounterConfig,
                              PinSettingsView pauseConfig,
                              EditText pauseValueInput,
                              ArrayList commands,
                              Dialog dialog) {
        this.owner = owner;
        this.item = item;
        this.panelId = panelId;
        this.viewOrder = viewOrder;
        this.widthInput = widthInput;
        this.xInput = xInput;
        this.yInput = yInput;
        this.inputConfig = inputConfig;
        this.inputState = inputState;
        this.inputValue1 = inputValue1;
        this.inputValue2 = inputValue2;
        this.outputOnInput = outputOnInput;
        this.outputOffInput = outputOffInput;
        this.hiddenValueInput = hiddenValueInput;
        this.outputConfig = outputConfig;
        this.time1Config = time1Config;
        this.time2Config = time2Config;
        this.typeHolder = typeHolder;
        this.timeCounterConfig = timeCounterConfig;
        this.pauseConfig = pauseConfig;
        this.pauseValueInput = pauseValueInput;
        this.commands = commands;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClassDatabase db = this.owner.database;
        Context ctx = this.owner.context;

        // Editing an existing view reuses its data object, so every assignment below changes what
        // that view holds; otherwise a fresh timer is built.
        TimerAdvanced timer = (this.item != null) ? this.item.data : new TimerAdvanced();
        timer.panelId = ActivityMain.getActivePanelID();
        timer.id = this.panelId;
        timer.viewOrder = this.viewOrder;

        // The width gets 200 as the fallback passed to readInt, then is clamped to at least 40 and
        // at most the display width. The upper clamp runs second, so on a display narrower than 40
        // pixels it wins. Example: 20 becomes 40, and 5000 on a 1080-pixel-wide display becomes
        // 1080.
        int sizeX = AppUtils.readInt(this.widthInput, 200);
        if (sizeX < 40) sizeX = 40;
        DisplayMetrics metrics = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, metrics);
        if (sizeX > metrics.widthPixels) sizeX = metrics.widthPixels;
        timer.sizeX = sizeX;
        timer.sizeY = 0;

        // X is capped so that at least 10 dp of the item stays inside the main panel. The cap runs
        // before the zero clamp, so a panel narrower than 10 dp gives x = 0 rather than a negative
        // value. Example: if dpToPx(10) returns 30 on a 1080-wide panel, x = 1200 becomes 1050. Y
        // is only clamped at 0.
        int checkSize = AppUtils.dpToPx(10);
        double x = AppUtils.readDouble(0, this.xInput);
        double y = AppUtils.readDouble(0, this.yInput);
        if (x > ActivityMain.mainPanel.getWidth() - checkSize) x = ActivityMain.mainPanel.getWidth() - checkSize;
        if (y < 0) y = 0;
        if (x < 0) x = 0;
        timer.x = x;
        timer.y = y;

        // Each PinSettingsView supplies an address, a mode and a server id; the input and output
        // views also supply register and Modbus function values.
        timer.inputPin = this.inputConfig.address;
        timer.inputPinMode = this.inputConfig.pinMode;
        timer.inputServerId = this.inputConfig.pinId;
        timer.registerFormatInput = this.inputConfig.registerCount;
        timer.unitIdInput = this.inputConfig.registerFormat;
        timer.functionIdInput = this.inputConfig.modbusFunction;
        // The spinner's position is saved as the input on-state.
        timer.inputPinOnState = this.inputState.selectedIndex;
        timer.inputPinValue1 = AppUtils.readDouble(0, this.inputValue1);
        timer.inputPinValue2 = AppUtils.readDouble(0, this.inputValue2);
        // The fallbacks are 1 for output on, 0 for output off and 1 for the hidden state.
        timer.outputValueOn = AppUtils.readInt(this.outputOnInput, 1);
        timer.outputValueOff = AppUtils.readInt(this.outputOffInput, 0);
        timer.hiddenStateValue = AppUtils.readInt(this.hiddenValueInput, 1);
        timer.pauseStateValue = AppUtils.readInt(this.outputOnInput, 1);
        timer.outputPin = this.outputConfig.address;
        timer.outputPinMode = this.outputConfig.pinMode;
        timer.outputPinServerId = this.outputConfig.pinId;
        timer.registerFormatOutput = this.outputConfig.registerCount;
        timer.unitIdOutput = this.outputConfig.registerFormat;
        timer.functionIdOutput = this.outputConfig.modbusFunction;
        timer.time1ServerId = this.time1Config.pinId;
        timer.time1PinMode = this.time1Config.pinMode;
        timer.time1Pin = this.time1Config.address;
        timer.time2ServerId = this.time2Config.pinId;
        timer.time2PinMode = this.time2Config.pinMode;
        timer.time2Pin = this.time2Config.address;
        timer.type = this.typeHolder.index;
        timer.timeCounterPin = this.timeCounterConfig.address;
        timer.timeCounterPinMode = this.timeCounterConfig.pinMode;
        timer.timeCounterServerId = this.timeCounterConfig.pinId;
        timer.pausePin = this.pauseConfig.address;
        timer.pausePinMode = this.pauseConfig.pinMode;
        timer.pauseServerId = this.pauseConfig.pinId;
        // The field is read as seconds and stored as milliseconds, so 2.5 becomes 2500.
        timer.refreshTime = (long) (1000 * AppUtils.readDouble(0, this.pauseValueInput));
        timer.commands = this.commands;

        // An existing view is always saved, because the non-null item short-circuits the check. A
        // new one needs isItemAllowed(24000); if that is refused, a ConnectionAlert is created and
        // the dialog stays open.
        if (this.item != null || ActivityMain.isItemAllowed(24000)) {
            // An id of -1 means the timer has no row yet.
            if (timer.id == -1) {
                // The new timer goes after the existing views, whatever viewOrder was passed in.
                timer.viewOrder = ActivityMain.getNextViewOrder();
                long oid = db.insertTimerAdvanced(timer);
                // Only a positive row id produces a view. On failure nothing is added, yet the
                // keyboard is still hidden and the dialog dismissed below.
                if (oid > 0) {
                    timer.id = (int) oid;
                    TimerView newItem = new TimerView(ActivityMain.appContext, timer);
                    ActivityMain.addViewToPanel(ActivityMain.currentPanel, newItem);
                    ActivityMain.refreshPanel();
                }
            } else {
                // Existing rows are written column by column here rather than through
                // ClassDatabase, so these column names must match the timerAdvanced table.
                SQLiteDatabase sqLitedatabase = db.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("panelID", timer.panelId);
                values.put("viewOrder", timer.viewOrder);
                values.put("x", timer.x);
                values.put("y", timer.y);
                values.put("sizeX", timer.sizeX);
                values.put("sizeY", timer.sizeY);
                values.put("inputPin", timer.inputPin);
                values.put("inputPinMode", timer.inputPinMode);
                values.put("inputServerID", timer.inputServerId);
                values.put("inputPinOnState", timer.inputPinOnState);
                values.put("inputPinValue1", timer.inputPinValue1);
                values.put("inputPinValue2", timer.inputPinValue2);
                values.put("outputPin", timer.outputPin);
                values.put("outputPinMode", timer.outputPinMode);
                values.put("outputPinServerID", timer.outputPinServerId);
                values.put("type", timer.type);
                values.put("timeCounterPin", timer.timeCounterPin);
                values.put("timeCounterPinMode", timer.timeCounterPinMode);
                values.put("timeCounterServerID", Integer.valueOf(timer.timeCounterServerId));
                values.put("pausePin", Integer.valueOf(timer.pausePin));
                values.put("pausePinMode", Integer.valueOf(timer.pausePinMode));
                values.put("pauseServerID", timer.pauseServerId);
                values.put("description", timer.description);
                // The command list is stored as a single JSON string.
                JSONArray commandsListJSON = ServerPinCommand.toJsonArrayCompact(timer.commands);
                values.put("commandsList", commandsListJSON.toString());
                values.put("registerFormatInput", Integer.valueOf(timer.registerFormatInput));
                values.put("registerFormatOutput", Integer.valueOf(timer.registerFormatOutput));
                values.put("outputValueON", Double.valueOf(timer.outputValueOn));
                values.put("outputValueOFF", Double.valueOf(timer.outputValueOff));
                values.put("hiddenStateValue", Double.valueOf(timer.hiddenStateValue));
                values.put("pauseStateValue", Double.valueOf(timer.pauseStateValue));
                values.put("refreshTime", Long.valueOf(timer.refreshTime));
                values.put("unitID_input", Integer.valueOf(timer.unitIdInput));
                values.put("functionID_input", Integer.valueOf(timer.functionIdInput));
                values.put("unitID_output", Integer.valueOf(timer.unitIdOutput));
                values.put("functionID_output", Integer.valueOf(timer.functionIdOutput));
                values.put("time1Pin", Integer.valueOf(timer.time1Pin));
                values.put("time1PinMode", Integer.valueOf(timer.time1PinMode));
                values.put("time1ServerID", Integer.valueOf(timer.time1ServerId));
                values.put("time2Pin", Integer.valueOf(timer.time2Pin));
                values.put("time2PinMode", Integer.valueOf(timer.time2PinMode));
                values.put("time2ServerID", Integer.valueOf(timer.time2ServerId));
                values.put("refreshTime", Long.valueOf(timer.refreshTime));
                // The row is matched on its ID column, and the database is closed right after the
                // write.
                sqLitedatabase.update("timerAdvanced", values, "ID = ?", new String[]{String.valueOf(timer.id)});
                sqLitedatabase.close();
                // The view refreshes from the data object already changed above; with no view
                // there is nothing to refresh.
                if (this.item != null) this.item.onUpdate();
            }

            // This runs after both the insert and the update paths.
            AppUtils.hideKeyboard(ctx, this.widthInput);
            this.dialog.dismiss();
        } else {
            new ConnectionAlert(ctx);
        }
    }
}
