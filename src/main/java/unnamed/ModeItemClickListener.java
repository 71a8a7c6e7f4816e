/*
 * Item listener for a chart-type list shown in a dialog. The tapped position becomes the
 * ChartView's chart type, which is then saved, redrawn and the dialog closed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvovik.virtuino_hmi.ChartView;

public final class ModeItemClickListener implements AdapterView.OnItemClickListener {
    public final ChartView owner;
    public final Dialog dialog;

    public ModeItemClickListener(ChartView owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.chartType = position;
        // Positions above 4 are capped at 4. For example, position 6 stores type 4.
        if (owner.chartType > 4) {
            owner.chartType = 4;
        }

        // The type is saved under the chart's id before the bitmap is rebuilt at the view's
        // current size. invalidate() then asks for a redraw.
        owner.database.saveChartType(owner.chartData.id, owner.chartType);
        owner.chartBitmap = owner.createChartBitmap(owner.viewWidth, owner.viewHeight);

        owner.invalidate();
        dialog.dismiss();
    }
}
