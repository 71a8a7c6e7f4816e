/*
 * Turns one response string into HTML log lines and shows them. The work is posted to the main
 * looper, appended to the static ActivityRequest.terminalHtml shared by every instance, and the
 * whole log is then rendered into resultView. When converterEnabled is false and settings are
 * present, a value and a date are also pulled from the response. With minCount 2 they are found
 * between start and end text markers; with minCount 1 they are read by JSON path. The value is
 * converted with DataUtils.convertValue and the date is formatted, or the current time is used
 * when no date can be read.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.text.DateFormat;

import unnamed.ResponseListener;

public final class ConverterResultListener implements ResponseListener {

    public final boolean converterEnabled;
    public final ChannelConfig settings;
    public final Context context;
    public final TextView resultView;

    public ConverterResultListener(boolean converterEnabled, ChannelConfig settings, Context context, TextView resultView) {
        this.converterEnabled = converterEnabled;
        this.settings = settings;
        this.context = context;
        this.resultView = resultView;
    }

    @Override
    public final void onResponse(final String response) {
        // The TextView may only be touched on the main thread, so everything below is posted to a
        // Handler on the main looper instead of running on the thread that delivered the response.
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {

                // Any response beginning with "Error" is echoed in red and skips conversion; all
                // others are echoed in green first.
                boolean error = response.startsWith("Error");
                if (!error) {
                    // terminalHtml is static and only ever appended to here, so each response adds
                    // to the text of earlier ones rather than replacing it.
                    ActivityRequest.terminalHtml += "<br><br>Response: <br>";
                    ActivityRequest.terminalHtml += "<font color=\"#14D70E\">" + response + "</font><br>";

                    if (!converterEnabled) {
                        // minCount picks the parse mode: 2 uses text markers, 1 uses JSON paths;
                        // null settings or any other count log only the raw response.
                        if (settings != null && settings.minCount == 2) {
                            // boardSettings3 holds the value markers and boardSettings4 the date
                            // markers plus the date format and mode.
                            HttpRequest.ResponseSetting valueSettings = settings.boardSettings3;
                            HttpRequest.ResponseSetting dateSettings = settings.boardSettings4;

                            // Defaults to now, so a missing or unreadable date still yields a
                            // displayable time.
                            long date = System.currentTimeMillis();
                            long parsedDate = -1L;
                            String textForDate;
                            // Both date markers empty means no date is looked for: a warning line
                            // is shown and parsedDate stays -1, so the current time is kept.
                            if (dateSettings.startText.length() == 0 && dateSettings.endText.length() == 0) {
                                textForDate = "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_date_settings) + ": </font><br>";
                            } else {
                                // The text found between the date markers is shown in bold between
                                // them and then parsed with the configured format and mode.
                                String strForDate = DataUtils.extractBetween(response, dateSettings.startText, dateSettings.endText);
                                textForDate = "<font color=\"#FB04E6\">" + dateSettings.startText + ": </font><font color=\"#4FB034\"><b>" + strForDate + "</b></font><font color=\"#FB04E6\">" + dateSettings.endText + ": </font><br>";
                                // parseTimestamp returning -1 is the "no date" signal tested just
                                // below.
                                parsedDate = DataUtils.parseTimestamp(dateSettings.dateFormat, strForDate, dateSettings.dateMode);
                            }
                            // the current time is used when no date could be read from the response
                            if (parsedDate != -1L) date = parsedDate;

                            //String value
                            String textForValue;
                            // Same rule for the value: with no markers at all only a warning is
                            // shown and no conversion is attempted.
                            if (valueSettings.startText.length() == 0 && valueSettings.endText.length() == 0) {
                                textForValue = "<h3 style=\"color:#7B511E;\">Text to Variable converter Tool</h3>" + "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_value_settings) + ": </font><br><br>";
                            } else {
                                String strForValue = DataUtils.extractBetween(response, valueSettings.startText, valueSettings.endText);

                                textForValue = "<h3 style=\"color:#7B511E;\">Text to Variable converter Tool</h3>" + "<font color=\"#CDE8F8\">" + valueSettings.startText + ": </font><font color=\"#4FB034\"><b>" + strForValue + "</b></font><font color=\"#CDE8F8\">" + valueSettings.endText + ": </font><br>";
                                // A null result from convertValue just leaves out the final-value
                                // line here, while the JSON branch prints "-empty-" instead.
                                String finalString = DataUtils.convertValue(settings, strForValue);
                                if (finalString != null)
                                    textForValue += "<font color=\"#CDE8F8\">" + context.getResources().getString(R.string.final_value) + ": </font><font color=\"#4FB034\"><b>" + finalString + "</b></font><br><br>";
                            }

                            String displayText;
                            // date starts as the current time and is replaced only when parsedDate
                            // is not -1, so this else runs only when parseTimestamp returns 0 or a
                            // negative number other than -1; for example, -5 gives date -5 and the
                            // conversion error text. That path also drops textForDate.
                            if (date > 0) {
                                // getDateTimeInstance formats with the default locale's date and
                                // time style.
                                String dateText = DateFormat.getDateTimeInstance().format(date);
                                displayText = textForValue + textForDate + "<font color=\"#FB04E6\">" + context.getResources().getString(R.string.final_date) + " </font><font color=\"#4FB034\"><b>" + dateText + "</b></font><br>";
                            } else {
                                displayText = textForValue + "<font color=\"#FA0404\"><b>" + context.getResources().getString(R.string.error_conversion) + "</font></b><br>";
                            }

                            // The whole converter block is wrapped in a light font colour so it
                            // stands apart from the raw response above it.
                            ActivityRequest.terminalHtml += "<font color=\"#F3F3ED\">" + displayText + "</font><br>";
                        } else if (settings != null && settings.minCount == 1) {
                            // In JSON mode boardSettings1 holds the value path and boardSettings2
                            // the date path with its format and mode.
                            HttpRequest.ItemInfo valueSettings = settings.boardSettings1;
                            HttpRequest.ItemInfo dateSettings = settings.boardSettings2;

                            long date = System.currentTimeMillis();
                            long parsedDate = -1L;
                            String textForDate;
                            // An empty date path skips date lookup, leaving parsedDate at -1 and
                            // the current time in place.
                            if (dateSettings.path.length() == 0) {
                                textForDate = "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_date_settings) + ": </font><br>";
                            } else {
                                // The string found at the date path is shown next to the path and
                                // then parsed with the configured format and mode.
                                String strForDate = DataUtils.getJsonPathValue(response, dateSettings.path);
                                textForDate = "<font color=\"#FB04E6\">" + dateSettings.path + ": </font><font color=\"#4FB034\"><b>" + strForDate + "</b></font><br>";
                                parsedDate = DataUtils.parseTimestamp(dateSettings.dateFormat, strForDate, dateSettings.dateMode);
                            }
                            // the current time is used when no date could be read from the response
                            if (parsedDate != -1L) date = parsedDate;

                            //String value
                            String textForValue;
                            // An empty value path shows only the warning and does no conversion.
                            if (valueSettings.path.length() == 0) {
                                textForValue = "<h2 style=\"color:#7B511E;\">Json text to Variables converter Tool</h2>" + "<font color=\"#FF0000\">" + context.getResources().getString(R.string.no_value_settings) + ": </font><br>";
                            } else {
                                String strForValue = DataUtils.getJsonPathValue(response, valueSettings.path);
                                textForValue = "<h2 style=\"color:#7B511E;\">Json text to Variables converter Tool</h2>" + "<font color=\"#CDE8F8\">" + valueSettings.path + ": </font><font color=\"#4FB034\"><b>" + strForValue + "</b></font><br>";
                                // Unlike the marker branch, a null conversion result here still
                                // prints a final-value line reading "-empty-".
                                String finalString = DataUtils.convertValue(settings, strForValue);
                                if (finalString != null)
                                    textForValue += "<font color=\"#CDE8F8\">" + context.getResources().getString(R.string.final_value) + ": </font><font color=\"#4FB034\"><b>" + finalString + "</b></font><br><br>";
                                else
                                    textForValue += "<font color=\"#CDE8F8\">" + context.getResources().getString(R.string.final_value) + ": </font><font color=\"#4FB034\"><b> -empty- </b></font><br><br>";
                            }

                            String displayText;
                            // As in the marker branch, only a parsed date of 0 or a negative value
                            // other than -1 reaches the conversion error text.
                            if (date > 0) {
                                String dateText = DateFormat.getDateTimeInstance().format(date);
                                // This line ends without a break, but the wrapper appended below
                                // adds one.
                                displayText = textForValue + textForDate + "<font color=\"#FB04E6\">" + context.getResources().getString(R.string.final_date) + " </font><font color=\"#4FB034\"><b>" + dateText + "</b></font>";
                            } else {
                                displayText = textForValue + "<font color=\"#FA0404\"><b>" + context.getResources().getString(R.string.error_conversion) + "</font></b><br>";
                            }

                            ActivityRequest.terminalHtml += "<font color=\"#F3F3ED\">" + displayText + "</font><br>";
                        }
                    }

                } else {
                    // Error responses are logged verbatim in red with no conversion.
                    ActivityRequest.terminalHtml += "<br><br>Error: <br>";
                    ActivityRequest.terminalHtml += "<font color=\"#FA2323\">" + response + "</font><br>";
                }

                // The full accumulated log is re-parsed on each response, so the view always shows
                // every response so far.
                resultView.setText(Html.fromHtml(ActivityRequest.terminalHtml));
            }
        });
    }
}
