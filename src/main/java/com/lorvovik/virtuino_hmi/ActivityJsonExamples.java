/*
 * Shows a fixed example JSON document with the key humidity and its value 32.43 highlighted, next
 * to that path and value as plain labels. A character loop reformats the JSON string into HTML
 * line breaks and tab indentation, then font tags color the key and value before Html.fromHtml
 * renders the result.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;

public class ActivityJsonExamples extends Activity {

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ContextLocaleHelper.updateLocale(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_json_examples);

        TextView textJSON1 = (TextView) findViewById(R.id.TV_json1);
        TextView textPath1 = (TextView) findViewById(R.id.TV_labelPath1);
        TextView textValue1 = (TextView) findViewById(R.id.TV_value1);

        String json = "{\n    \"deviceid\" : \"iot123\",\n    \"temp\" : 54.98,\n    \"humidity\" : 32.43,\n    \"coords\" : {\n        \"latitude\" : 47.615694,\n        \"longitude\" : -122.3359976\n    }\n}";
        String[] jsonVar = {"humidity"};

        // pretty-print the JSON as HTML with line breaks and tab indentation
        StringBuilder sb = new StringBuilder();
        int n = json.length();
        String tab="";
        // An opening bracket writes the current indent, the bracket and a break, then indents one
        // tab deeper; a closing bracket drops a tab first and starts a new line; a comma ends the
        // line. For the nested coords object, with one tab current, '{' becomes a tab, '{' and
        // <br>, followed by two tabs.
        for (int i = 0; i < n; i++) {
            char c = json.charAt(i);
            if (c == '{' || c == '[') {
                sb.append(tab+c + "<br>");
                tab += "\t";
                sb.append(tab);
            } else if (c == '}' || c == ']') {
                // replaceFirst removes a single tab, and at depth zero it leaves the empty string
                // unchanged.
                tab=tab.replaceFirst("\t","");
                sb.append("<br>" +tab+ c);
            } else if (c == ',') {
                sb.append(c + "<br>" + tab);
            } else {
                sb.append(c);
            }
        }

        String newJSONString = sb.toString();
        // String.replace swaps every occurrence, so the key is wrapped in blue bold markup
        // wherever it appears; the value 32.43 is colored red on the next line.
        newJSONString = newJSONString.replace(jsonVar[0], "<b><font color=\"#0101DF\">" + jsonVar[0] + "</font></b>");
        newJSONString = newJSONString.replace("32.43", "<b><font color=\"#DF0101\">" + "32.43" + "</font></b>");
        textJSON1.setText(Html.fromHtml(newJSONString));

        textPath1.setText("humidity");
        textValue1.setText("32.43");



        View back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchEffect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
