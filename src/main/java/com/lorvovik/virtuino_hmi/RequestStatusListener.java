package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Receives the reply of a request sent from the request or variable editor and adds it to the
 * terminal text (ActivityRequest.terminalHtml). For a variable's download request it also shows
 * the value that the server would store, read from the reply as the variable's settings say.
 */
public final class RequestStatusListener implements v6_HttpRequest.HttpCallbackInterface {
    public final boolean refreshingMode;
    public final Ver6_Variable variable;
    public final Context context;
    public final TextView textView;

    /**
     * refreshingMode is true for the variable's upload request, whose reply holds no value.
     */
    public RequestStatusListener(boolean refreshingMode, Ver6_Variable variable, Context context, TextView textView) {
        this.refreshingMode = refreshingMode;
        this.variable = variable;
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onFinishResponse(final String requestResponse) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean error = requestResponse.startsWith("Error");
                String html = "<br>Response:<br><font color=\"" + (error ? "#DF0101" : "#088A08") + "\">"
                        + TextUtils.htmlEncode(requestResponse).replace("\n", "<br>") + "</font><br>";
                if (!error && !refreshingMode && variable != null) {
                    Ver6_Variable.ClassValue value;
                    if (variable.responseTypeDownload == 1)
                        value = Tools.getOneVariableFromJson(requestResponse, variable.ID, variable.jsonValueLabelSettings, variable.jsonDateLabelSettings, System.currentTimeMillis());
                    else if (variable.responseTypeDownload == 2)
                        value = Tools.getOneVariableFromText(requestResponse, variable.ID, variable.valuePrefixSuffixSettings, variable.datePrefixSuffixSettings, System.currentTimeMillis());
                    else value = new Ver6_Variable.ClassValue(requestResponse, 0);
                    String converted = Tools.getConvertedAndFileredValue(variable, value.value);
                    html += "<br>" + variable.toString() + " = <b><font color=\"#1A7CFB\">"
                            + (converted == null ? "-" : TextUtils.htmlEncode(converted)) + "</font></b><br>";
                }
                ActivityRequest.terminalHtml += html;
                textView.setText(Html.fromHtml(ActivityRequest.terminalHtml, Html.FROM_HTML_MODE_LEGACY));
            }
        });
    }
}
