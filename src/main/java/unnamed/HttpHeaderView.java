/*
 * Builds one editable HTTP header row made of a key field and a value field, each with
 * autocomplete suggestions. Two text watchers copy every edit into the public key and value
 * fields. Callers therefore read the current header from those fields, not from the views. The
 * info labels keep the layout's own visibility unless showTextInfo is true, which makes them
 * visible.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityRequest;

public final class HttpHeaderView extends FrameLayout {

    public String key, value;
    public final TextView valueInfoView;
    public final TextView keyInfoView;

    public HttpHeaderView(Context context, String key, String value,
                          boolean showTextInfo) {
        super(context);
        TextWatcher keyWatcher = new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                HttpHeaderView.this.key = s.toString();
            }
        };
        TextWatcher valueWatcher = new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                HttpHeaderView.this.value = s.toString();
            }
        };
        this.key = key;
        this.value = value;

        View.inflate(getContext(), R.layout.http_header_view_item, this);
        keyInfoView = (TextView) findViewById(R.id.TV_keyInfo);
        valueInfoView = (TextView) findViewById(R.id.TV_valueInfo);

        AutoCompleteTextView keyEditText = (AutoCompleteTextView) findViewById(R.id.ET_key);
        AutoCompleteTextView valueEditText = (AutoCompleteTextView) findViewById(R.id.ET_value);

        if (showTextInfo) {
            valueInfoView.setVisibility(VISIBLE);
            keyInfoView.setVisibility(VISIBLE);
        }

        // The watchers are attached before the initial setText, so setting the text fires them
        // once. A null key or value is shown as empty, and the watcher then replaces the null with
        // an empty string.
        keyEditText.addTextChangedListener(keyWatcher);
        valueEditText.addTextChangedListener(valueWatcher);

        keyEditText.setText(this.key);
        valueEditText.setText(this.value);

        // Key suggestions always come from the header name list and value suggestions from the
        // content type list, whatever key is entered.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line,
                ActivityRequest.headerNames);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line,
                ActivityRequest.contentTypes);

        keyEditText.setAdapter(adapter1);
        valueEditText.setAdapter(adapter2);

        // A threshold of 1 opens the suggestion dropdown after the first typed character instead
        // of the default two.
        keyEditText.setThreshold(1);
        valueEditText.setThreshold(1);
    }
}
