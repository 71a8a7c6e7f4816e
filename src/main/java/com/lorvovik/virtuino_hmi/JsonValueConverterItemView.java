/*
 * A row view that describes how one JSON value is converted: it holds a free-text label and a
 * value type chosen from Number, Text, Boolean or Array. initView inflates the layout, binds the
 * label field to the label member through a text watcher, and hands the type TextView to
 * ClassSelectorText, whose callback writes the chosen index into valueType. The remove icon hides
 * the row with GONE instead of detaching it, so code that collects rows from a parent has to check
 * each row's visibility to skip removed ones. The full constructor sets every field before
 * initView, which reads label, valueType and showLabels.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class JsonValueConverterItemView extends FrameLayout {


    ImageView IV_plus;
    TextView TV_valueLabelInfo;
    TextView TV_variableIntro;
    TextView TV_variableTypeIntro;
    boolean showLabels = false;

    ArrayList<Ver6_Variable> variableList = null;
    /**
     * The number is the position of the entry in the selector list built in initView, so
     * reordering that list would change what stored values mean.
     */
    public int valueType = 0; // 0 number, 1 text, 2 boolean, 3 array
    public int variableIndex = 0;
    public String label; // custom label


    Context context;

    public JsonValueConverterItemView(Context context_, AttributeSet attrs) {
        super(context_, attrs);
        context = context_;
        initView();
    }

    public JsonValueConverterItemView(Context context_, AttributeSet attrs, int defStyle) {
        super(context_, attrs, defStyle);
        context = context_;
        initView();
    }

    public JsonValueConverterItemView(Context context_, String label_, int valueType_, int variableIndex_, ArrayList<Ver6_Variable> variableList_, boolean showLabels_) {
        super(context_);
        context = context_;
        valueType = valueType_;
        variableIndex = variableIndex_;
        label = label_;
        showLabels = showLabels_;
        variableList = variableList_;

        initView();
    }


    /**
     * Shows the three intro labels and makes the remove icon INVISIBLE, which keeps its space in
     * the layout but hides it.
     */
    public void showLabels() {
        TV_valueLabelInfo.setVisibility(View.VISIBLE);
        TV_variableIntro.setVisibility(View.VISIBLE);
        TV_variableTypeIntro.setVisibility(View.VISIBLE);
        IV_plus.setVisibility(INVISIBLE);
    }

    private void initView() {
        inflate(getContext(), R.layout.json_to_value_item, this);
        TV_valueLabelInfo = (TextView) findViewById(R.id.TV_valueLabelInfo);
        TV_variableIntro = (TextView) findViewById(R.id.TV_variableIntro);
        TV_variableTypeIntro = (TextView) findViewById(R.id.TV_variableTypeIntro);
        // The field named IV_plus is bound to the IV_del view and serves as the row's remove
        // control.
        IV_plus = (ImageView) findViewById(R.id.IV_del);
        EditText ET_label = (EditText) findViewById(R.id.ET_valueLabel);
        TextView TV_valueType = (TextView) findViewById(R.id.TV_valueType);
        TextView TV_variable = (TextView) findViewById(R.id.TV_variable);

        if (showLabels)
            showLabels();

        IV_plus.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole row; its label, valueType and variableIndex keep their values.
                JsonValueConverterItemView.this.setVisibility(View.GONE);
            }
        });
        // The watcher is attached before setText, so the initial label also goes through
        // onTextChanged.
        ET_label.addTextChangedListener(textWatcher);
        ET_label.setText(label);

        ArrayList<String> list = new ArrayList<>();
        list.add("Number"); // 0
        list.add("Text"); //1
        list.add("Boolean"); //2
        list.add("Array"); //3
        // The current valueType preselects the entry, and the selector object is not kept; only
        // its callback updates this view's state.
        new ClassSelectorText(context, valueType, TV_valueType, list, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int value) {
                valueType = value;
            }
        });

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // label always holds the full text of the field, not just the edited span.
            label = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


}
