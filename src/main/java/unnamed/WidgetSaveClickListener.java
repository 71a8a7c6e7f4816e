package unnamed;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;
import com.lorvovik.virtuino_hmi.PinSettingsView;
import com.lorvovik.virtuino_hmi.PopUpValueEditorView;
import com.lorvovik.virtuino_hmi.StringChoiceView;

/**
 * Saves the widget settings dialog. On click it fills a ValueSettings object, which is either the
 * edited widget's own settings or a new object. It clamps the position and size, copies the pin
 * settings, and blocks creating a new widget without permission. It then inserts the settings and
 * adds a view, or updates the stored row and refreshes the widget. Finally it clears the
 * selection, hides the keyboard and dismisses the dialog.
 */
public final class WidgetSaveClickListener implements View.OnClickListener {
    public final ItemEditor host;
    public final HmiWidget item;
    public final int index;
    public final EditText widthField;
    public final EditText topField;
    public final EditText widthLimitField;
    public final EditText heightLimitField;
    public final PinSettingsView settings;
    public final EditText delayField;
    public final EditText labelField;
    public final EditText pageField;
    public final EditText alphaField;
    public final StringChoiceView style;
    public final int requestCode;
    public final Dialog dialog;

    public WidgetSaveClickListener(ItemEditor host, HmiWidget item, int index, EditText widthField, EditText topField, EditText widthLimitField, EditText heightLimitField, PinSettingsView settings, EditText delayField, EditText labelField, EditText pageField, EditText alphaField, StringChoiceView style, int requestCode, Dialog dialog) {
        this.host = host;
        this.item = item;
        this.index = index;
        this.widthField = widthField;
        this.topField = topField;
        this.widthLimitField = widthLimitField;
        this.heightLimitField = heightLimitField;
        this.settings = settings;
        this.delayField = delayField;
        this.labelField = labelField;
        this.pageField = pageField;
        this.alphaField = alphaField;
        this.style = style;
        this.requestCode = requestCode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int insertedId;
        double parsedBottom;
        double maxAllowedTop;
        int parsedHeight;
        ClassDatabase database = this.host.database;
        ValueSettings valueSettings = new ValueSettings();
        
        HmiWidget widget = this.item;
        if (widget != null) {
            // An existing widget's settings are edited in place, so the item must be a
            // PopUpValueEditorView.
            valueSettings = ((PopUpValueEditorView) widget).item;
        } else {
            valueSettings.displayMode = ActivityMain.getDefaultDisplayMode();
        }
        
        // The grid type comes from the index here and is replaced by the current grid type when a
        // new row is inserted.
        valueSettings.gridType = this.index;
        // A 10 dp margin is kept free at the right edge of the screen.
        int horizontalOffset = AppUtils.dpToPx(10);
        double defaultValue = 0.0;
        double topSelected = AppUtils.parseDouble(defaultValue, this.widthField);
        double bottomSelected = AppUtils.parseDouble(defaultValue, this.topField);
        // Keep the position inside the visible screen area
        double availableWidth = (double) (ActivityMain.screenView.getWidth() - horizontalOffset);
        // With a screen width of 1080 and a 30 px margin the limit is 1050, so 1200 becomes 1050
        // and -5 later becomes 0.
        double minSelected = topSelected > availableWidth ? availableWidth : topSelected;
        // The second coordinate only has a lower limit of 0.
        maxAllowedTop = bottomSelected < defaultValue ? defaultValue : bottomSelected;
        valueSettings.minValue = minSelected < defaultValue ? defaultValue : minSelected;
        valueSettings.maxValue = maxAllowedTop;
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(ActivityMain.appContext, displayMetrics);
        // Width is kept between 20 pixels and the screen width, height is at least 20 pixels
        int parsedWidth = AppUtils.parseInt(this.widthLimitField, 200);
        // Example: 10 becomes 20, and 5000 on a 1080-pixel-wide display becomes 1080.
        if (parsedWidth < 20) {
            parsedWidth = 20;
        } else if (parsedWidth > displayMetrics.widthPixels) {
            parsedWidth = displayMetrics.widthPixels;
        }
        
        parsedHeight = AppUtils.parseInt(this.heightLimitField, 80);
        // Height has a minimum of 20 and no upper limit.
        parsedHeight = parsedHeight < 20 ? 20 : parsedHeight;
        
        valueSettings.rangeSeconds = parsedWidth;
        valueSettings.intervalSeconds = parsedHeight;
        // The pin settings chosen in the dialog are copied field by field.
        valueSettings.lineWidth = this.settings.pinId;
        valueSettings.legendPosition = this.settings.address;
        valueSettings.pointStyle = this.settings.pinMode;
        valueSettings.smoothing = this.settings.registerFormat;
        valueSettings.precision = this.settings.modbusFunction;
        valueSettings.maxPoints = this.settings.registerCount;
        // Every save resets the zoom level to 300, including saves of an existing widget.
        valueSettings.zoomLevel = 300;
        valueSettings.sortOrder = AppUtils.parseInt(this.delayField, 0);
        valueSettings.title = EditTextHelper.getText(this.labelField);
        valueSettings.sampleCount = AppUtils.parseInt(this.pageField, 20);
        parsedBottom = AppUtils.parseDouble(1.0, this.alphaField);
        valueSettings.opacity = parsedBottom;
        valueSettings.colorIndex = this.style.selectedIndex;
        
        // Only new widgets need this permission. When it is denied an alert is shown and nothing
        // is saved, and the dialog stays open.
        if (widget == null && !ActivityMain.isAllowed(700002)) {
            new ConnectionAlert(this.host.context);
            return;
        }
        
        // A positive request code is kept; zero or a negative code takes the next index from the
        // database.
        if (this.requestCode > 0) {
            valueSettings.paddingTop = this.requestCode;
        } else {
            valueSettings.paddingTop = database.nextIndex();
        }
        
        // A new item is inserted and shown, an existing one is updated
        if (valueSettings.selectedIndex == -1) {
            valueSettings.gridType = ActivityMain.getCurrentGridType();
            // The database id is stored on the settings, so the object no longer meets the insert
            // condition.
            insertedId = (int) database.insertValueSettings(valueSettings);
            valueSettings.selectedIndex = insertedId;
            
            PopUpValueEditorView newView = new PopUpValueEditorView(ActivityMain.appContext, valueSettings);
            // The new view is added to the widget layout and all views are refreshed so it appears
            // at once.
            ActivityMain.addWidget(ActivityMain.widgetLayout, newView);
            ActivityMain.refreshViews();
        } else {
            // The update writes the same object that was edited in place, and the widget is then
            // told to refresh.
            database.updateValueSettings(valueSettings);
            if (widget != null) {
                widget.onUpdate();
            }
        }
        
        // Passing -1 clears the selection, so no widget keeps the red edit frame.
        ActivityMain.setSelectedView(-1);
        // The keyboard is hidden before the dialog closes, using a field of the dialog as the
        // anchor view.
        AppUtils.hideKeyboard(this.host.context, this.widthLimitField);
        this.dialog.dismiss();
    }
}
