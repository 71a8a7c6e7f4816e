/*
 * Handles a tap on an averaging option in a chart's list dialog. Picking the option already in use
 * does nothing, and any other option asks for confirmation first. Only a confirmation result of
 * 100 applies the change: it clears the cached statistics, saves the new average type and the
 * chart, reopens the download dialog and closes the list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvovik.virtuino.R;

import unnamed.StatDatabase;

public final class AverageClearListener implements AdapterView.OnItemClickListener{
    public final ThingspeakChartView chartView;
	public final Dialog dialog;

	public AverageClearListener(ThingspeakChartView chartView, Dialog dialog) {
		this.chartView = chartView;
		this.dialog = dialog;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (position != chartView.chartState.averageIndex) {
				new ConfirmDialog(chartView.context, chartView.resources.getString(R.string.thingspeak_average_clear_info),new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void onConfirmed(int result) {
						if(result == 100){
							StatDatabase statDatabase = chartView.chartState.statDatabase;
							if (statDatabase != null) statDatabase.clear();
							chartView.invalidate();
							chartView.database.setAverageType(chartView.chartData.id, position);
							// The position is stored both in the database and in chartState, so
							// later taps compare against the new choice.
							chartView.chartState.averageIndex = position;
							chartView.database.updateChart(chartView.chartData);
							ThingspeakChartView.showDownloadDialog(chartView);
						    dialog.dismiss();
						}
					}
				});

		}
	}	
 

}
