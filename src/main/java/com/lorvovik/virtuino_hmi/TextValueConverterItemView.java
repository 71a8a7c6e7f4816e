/*
 * A list-row view for editing one text-to-value conversion: a prefix, a suffix, and a value type
 * chosen from Number, Text, Boolean and Array. initView inflates the layout and wires both text
 * fields to watchers that copy each edit into the public prefix and suffix fields and set
 * hasChanges. It also attaches a selector that writes the chosen index to valueType. The delete
 * icon only hides the row with GONE, so a removed row stays in its parent and is told apart by its
 * visibility.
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

public class TextValueConverterItemView extends FrameLayout
{
    boolean showLabels=false;
    ArrayList<Ver6_Variable> variableList=null;

    public boolean hasChanges=false;
    public int valueType=0;//0=number 1=text 2=boolean  3=array
    public int variableIndex=0;
    public String prefix;
    public String suffix;
    Context context;

    TextView TV_prefixIntro;
    TextView TV_suffixIntro;
    TextView TV_variableIntro;
    TextView TV_typeIntro;
    ImageView IV_plus;


    /**
     * The layout constructors leave prefix and suffix null and valueType at 0 (Number), with
     * labels hidden.
     */
    public TextValueConverterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public TextValueConverterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    public TextValueConverterItemView(Context context,String prefix,String suffix,int valueType,int variableIndex,ArrayList<Ver6_Variable> variableList,boolean showLabels)
    {
        super(context);
        this.context=context;
        this.valueType=valueType;
        this.variableIndex=variableIndex;
        this.prefix=prefix;
        this.suffix=suffix;
        this.showLabels=showLabels;
        this.variableList=variableList;
        // initView must run after the fields are assigned, because it reads showLabels, prefix,
        // suffix and valueType.
        initView();
    }
    /**
     * Hides the delete icon with INVISIBLE rather than GONE, so the icon keeps its space and the
     * row stays aligned with rows that show it.
     */
    public void showLabels()
    {
        TV_prefixIntro.setVisibility(VISIBLE);
        TV_suffixIntro.setVisibility(VISIBLE);
        TV_variableIntro.setVisibility(VISIBLE);
        TV_typeIntro.setVisibility(VISIBLE);
        IV_plus.setVisibility(INVISIBLE);


    }

    private void initView() {
        inflate( getContext(), R.layout.text_to_value_item, this );
         TV_prefixIntro=(TextView) findViewById(R.id.TV_prefixIntro);
        TV_suffixIntro=(TextView) findViewById(R.id.TV_suffixIntro);
         TV_variableIntro=(TextView) findViewById(R.id.TV_variableIntro);
         TV_typeIntro=(TextView) findViewById(R.id.TV_typeIntro);
        // IV_plus holds the view with id IV_del, which the click listener below uses to delete the
        // row.
        IV_plus=(ImageView) findViewById(R.id.IV_del);
        EditText ET_prefix=(EditText)findViewById(R.id.ET_prefix);
        EditText ET_suffix=(EditText)findViewById(R.id.ET_suffix);

        TextView TV_valueType=(TextView)findViewById(R.id.TV_valueType);
        TextView TV_variable=(TextView)findViewById(R.id.TV_variable);
        if (showLabels) showLabels();

        IV_plus.setOnTouchListener( PublicVoids.imageViewTouchListener );
        IV_plus.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding does not set hasChanges, so callers detect deletion through visibility
                // alone.
                setVisibility(TextValueConverterItemView.this.GONE);
            }
        } );

        ET_prefix.addTextChangedListener( textWatcherPrefix );
        // The watchers are attached before setText, so loading the initial text fires
        // onTextChanged and sets hasChanges. Resetting it to false afterwards leaves hasChanges
        // true only after a user edit.
        ET_prefix.setText( prefix );

        ET_suffix.addTextChangedListener( textWatcherSuffix );
        ET_suffix.setText( suffix );
        hasChanges=false;

        ArrayList<String> typeValueList=new ArrayList<>();
        typeValueList.add( "Number");
        typeValueList.add("Text");
        typeValueList.add("Boolean");
        typeValueList.add("Array");

        // The list order must match the valueType codes (0=Number, 1=Text, 2=Boolean, 3=Array),
        // because the selected index is stored as the type directly.
        new ClassSelectorText(context, valueType, TV_valueType, typeValueList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int newSelectedIndex) {
                valueType=newSelectedIndex;
            }
        });


    }

    /**
     * Every change replaces prefix with the whole current text of the box, so the field always
     * mirrors what is shown.
     */
    TextWatcher textWatcherPrefix=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            hasChanges=true;
            prefix=charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher textWatcherSuffix=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            hasChanges=true;
            suffix=charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}// end class
