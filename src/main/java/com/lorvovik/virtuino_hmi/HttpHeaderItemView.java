/*
 * A FrameLayout row for editing one HTTP header as a key and value pair, with two autocomplete
 * fields whose suggestions come from ActivityRequest.headerKeys and ActivityRequest.headerValue.
 * Every constructor stores the context and then calls initView, which inflates the row layout,
 * attaches the text watchers and fills the fields from key and value. The watchers copy each edit
 * back into the public key and value fields, so a caller reads the current header from those
 * fields rather than from the views. The four-argument constructor sets key, value and showLabels
 * before initView, because initView reads them.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class HttpHeaderItemView extends FrameLayout {


    ImageView IV_headerDel;
    TextView TV_valueInfo;
    TextView TV_keyInfo;
    /**
     * Read only inside initView, so changing it after construction has no effect; call
     * showLabels() instead.
     */
    boolean showLabels = false;
    public String label; // custom label
    /**
     * Starts empty and stays empty for the layout-inflated constructors until the user types,
     * after which textWatcherKey keeps it equal to the key field.
     */
    public String key = ""; // key
    public String value = ""; // value


    Context context;

    public HttpHeaderItemView(Context context_, AttributeSet attrs) {
        super(context_, attrs);
        context = context_;
        initView();
    }

    public HttpHeaderItemView(Context context_, AttributeSet attrs, int defStyle) {
        super(context_, attrs, defStyle);
        context = context_;
        initView();
    }

    public HttpHeaderItemView(Context context_, String key_, String value_, boolean showLabels_) {
        super(context_);
        context = context_;
        key = key_;
        value = value_;
        showLabels = showLabels_;
        initView();
    }


    /**
     * Only makes the two info labels visible; nothing in this class hides them again.
     */
    public void showLabels() {
        TV_valueInfo.setVisibility(View.VISIBLE);
        TV_keyInfo.setVisibility(View.VISIBLE);
    }

    private void initView() {
        inflate(getContext(), R.layout.http_header_view_item, this);
        TV_keyInfo = (TextView) findViewById(R.id.TV_keyInfo);
        TV_valueInfo = (TextView) findViewById(R.id.TV_valueInfo);
        AutoCompleteTextView ET_key = (AutoCompleteTextView) findViewById(R.id.ET_key);
        AutoCompleteTextView ET_value = (AutoCompleteTextView) findViewById(R.id.ET_value);


        if (showLabels)
            showLabels();
        // The watchers are attached before setText, so the initial text also passes through
        // onTextChanged and writes the same strings back into key and value.
        ET_key.addTextChangedListener(textWatcherKey);
        ET_value.addTextChangedListener(textWatcherValue);

        ET_key.setText(key);
        ET_value.setText(value);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ActivityRequest.headerKeys);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ActivityRequest.headerValue);
        ET_key.setAdapter(adapter1);
        ET_value.setAdapter(adapter2);
        // A threshold of 1 opens the suggestion dropdown as soon as one character has been typed.
        ET_key.setThreshold(1);
        ET_value.setThreshold(1);
    }

    TextWatcher textWatcherKey = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s holds the whole current text, not just the changed span, so key always mirrors the
            // complete field.
            key = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher textWatcherValue = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the key watcher: value always holds the full text of the value field.
            value = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


}
