/*
 * Parses a JSON history reply holding a "feeds" array and stores the numeric samples of one field
 * in the chart's database. The chart's loadingData and responseWaiting flags are cleared on every
 * path, so the chart can issue a new request. Only a response that parsed without JSON errors
 * reaches the database insert and the redraw posted to the UI thread.
 */
package com.lorvovik.virtuino_hmi;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Sample;

/* Handles the response that contains history data */
public final class FeedResponseHandler implements ServerMemory.TextCallback {
    public final ChartView chart;
    public final int responseType;

    public FeedResponseHandler(final ChartView chart, final int responseType) {
        this.chart = chart;
        this.responseType = responseType;
    }

    @Override
    public void onFinishResponse(String response) {
        // Cleared before any check, so even a null or invalid response ends the loading state.
        chart.loadingData = false;
        Log.e("ilias", "======onFinishResponse=" + response);
        if (response == null) {
            chart.responseWaiting = false;
            return;
        }
        if (!AppUtils.isValid(response)) {
            chart.responseWaiting = false;
            return;
        }
        try {
            final JSONObject jsonObj = new JSONObject(response);
            final JSONArray feeds = jsonObj.getJSONArray("feeds");
            final List<Sample> samples = new ArrayList<>();
            final int progressStep = Math.round(feeds.length() / 10);
            int totalProgress = progressStep;
            long lastUpdate = 0;
            long newLastUpdate;
            for (int i = 0; i < feeds.length(); i++) {
                if (i == totalProgress) totalProgress += progressStep;
                final JSONObject c = feeds.getJSONObject(i);
                newLastUpdate = TalkbackCommandSync.parseTimestamp(c.getString("created_at"));
                // Entries whose created_at does not parse to a positive time are skipped and do
                // not move lastUpdate.
                if (newLastUpdate <= 0) continue;
                double value;
                try {
                    // The field read is chosen by responseType, so responseType 3 reads "field3".
                    // Values that fail number parsing are skipped by the catch below.
                    value = Double.parseDouble(c.getString("field" + responseType));
                    value = AppUtils.applyScale(value, chart.chartSettings.scale);
                    final Sample sample = new Sample(0, value, newLastUpdate);
                    // Only strictly increasing times are kept. For times 100, 200, 150, 160 the
                    // sample at 150 is dropped, but lastUpdate becomes 150, so 160 is kept again.
                    if (newLastUpdate > lastUpdate) {
                        samples.add(sample);
                    }
                    lastUpdate = newLastUpdate;
                } catch (NumberFormatException e) {
                }
            }
            if (samples.size() > 0) {
                lastUpdate = samples.get(samples.size() - 1).lastUpdate;
            }
            // Sorted by time before the insert, so the database receives records in order whatever
            // order the feed had.
            Collections.sort(samples, ChartView.TIME_COMPARATOR);
            if (chart.chartSettings.database != null) {
                chart.chartSettings.database.insertRecords(samples);
            }
            samples.clear();
        } catch (JSONException e) {
        }
        chart.responseWaiting = false;

        // invalidate is posted to the UI thread because Android views must be redrawn from that
        // thread.
        AppUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        });
    }
}
