/*
 * Handles a pick from a list dialog of chart periods. It closes the dialog, applies the chosen
 * position as the chart's period and saves the resulting view span and start time under the
 * graph's index. It then rebuilds the chart bitmap at its current pixel size and requests a
 * redraw. Positions 0 to 7 run the same steps and differ only in the index passed to applyPeriod;
 * any other position only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvovik.virtuino_hmi.ClassDatabase;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final ChartWidget chart;
    public final Dialog dialog;

    public DialogItemClickListener(ChartWidget chart, Dialog dialog) {
        this.chart = chart;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Settings and database are read once before the switch; graphSettings.index is the key
        // that every save below uses.
        ChartWidget chartWidget = this.chart;
        GraphSettings graphSettings = chartWidget.config;
        ClassDatabase databaseHelper = chartWidget.dataManager;
        // Dismissed before the switch, so the dialog closes for every position, including those
        // the switch ignores.
        this.dialog.dismiss();
        // The row position is passed straight through as the period: tapping the third row gives i
        // = 2 and calls applyPeriod(chart, 2).
        switch (i) {
            case 0:
                ChartWidget.applyPeriod(this.chart, 0);
                // Span and start time are read from the chart after applyPeriod returns, so the
                // stored values are the ones it left in place.
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                // The bitmap is rebuilt at widthPx by heightPx before invalidate requests a
                // redraw.
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            case 1:
                ChartWidget.applyPeriod(this.chart, 1);
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            case 2:
                ChartWidget.applyPeriod(this.chart, 2);
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            case 3:
                ChartWidget.applyPeriod(this.chart, 3);
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            case 4:
                ChartWidget.applyPeriod(this.chart, 4);
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            case 5:
                ChartWidget.applyPeriod(this.chart, 5);
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            case 6:
                ChartWidget.applyPeriod(this.chart, 6);
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            case 7:
                ChartWidget.applyPeriod(this.chart, 7);
                databaseHelper.saveViewSpan(graphSettings.index, this.chart.viewSpan);
                databaseHelper.saveViewStartTime(graphSettings.index, this.chart.viewStartTime);
                this.chart.chartBitmap = this.chart.createChartBitmap(this.chart.widthPx, this.chart.heightPx);
                this.chart.invalidate();
                return;
            // Positions beyond 7 change nothing besides the dismissal above.
            default:
                return;
        }
    }
}
