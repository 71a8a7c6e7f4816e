/*
 * List-click handler that applies the chosen position as a chart's scale mode, saves it under the
 * chart's config id, redraws the chart and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ChartWidget owner;

    public ItemSelectListener(ChartWidget chartWidget, Dialog dialog) {
        this.owner = chartWidget;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ChartWidget chartWidget = this.owner;
        chartWidget.settingsStore.saveScaleMode(chartWidget.config.id, i);
        chartWidget.scaleMode = i;
        // The bitmap is rebuilt at the current pixel size only after scaleMode changes, and
        // invalidate then schedules the redraw.
        chartWidget.chartBitmap = chartWidget.createChartBitmap(chartWidget.widthPx, chartWidget.heightPx);
        chartWidget.invalidate();
        this.dialog.dismiss();
    }
}
