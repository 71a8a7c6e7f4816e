package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityValueViewer;
import com.lorvovik.virtuino_hmi.StringChoiceView;

/**
 * OK of the value viewer's filter dialog: takes the filter type and its one or two values, closes
 * the dialog and reloads the list.
 */
public final class FilterApplyListener implements View.OnClickListener {
    public final ActivityValueViewer activity;
    public final EditText value1View, value2View;
    public final StringChoiceView typeChoice;
    public final Dialog dialog;

    public FilterApplyListener(ActivityValueViewer activity, EditText value1View, EditText value2View, StringChoiceView typeChoice, Dialog dialog) {
        this.activity = activity;
        this.value1View = value1View;
        this.value2View = value2View;
        this.typeChoice = typeChoice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.filterType = typeChoice.selectedIndex;
        activity.filterValue1 = AppUtils.applyInput(activity.filterValue1, value1View);
        activity.filterValue2 = AppUtils.applyInput(activity.filterValue2, value2View);
        dialog.dismiss();
        activity.reloadValues();
    }
}
