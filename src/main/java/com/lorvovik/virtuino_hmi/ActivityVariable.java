/*
 * Edits one variable of one server. onCreate fetches the variable through ActivityMain.controller
 * using the VARIABLE_ID and SERVER_ID extras. It then fills a two-tab form from the variable's
 * fields: response parsing, the Json and text converters, both value converters, filters, rounding
 * and the upload date format. Each selector gets a listener. The request pickers in the listener
 * classes, and onActivityResult, write straight into the public slot views and into variable;
 * requestSlot tells a returning picker which slot to fill. The save button reads the form into a
 * fresh Ver6_Variable, and terminalMode decides whether that copy is saved or used to test one of
 * the two requests.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CloseDialogListener;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;

/**
 * Editor for one variable. onCreate loads it from the database and fills the form; the save
 * handler builds a new Ver6_Variable from the inputs. The variable has two HTTP request slots, and
 * each slot has its own value converter.
 */
public class ActivityVariable extends android.app.Activity {
    /**
     * Set in onCreate. Until save copies them, the selector callbacks and onActivityResult write
     * the chosen request ids here: requestID_download holds slot 1 and requestID_upload holds slot 2.
     */
    public Ver6_Variable variable=null;
    /**
     * Slot 1 display: the request's nick name, its URL, and a clear button that is visible only
     * while a request is set. These views are public because RequestResultCallback and
     * onActivityResult write them from outside onCreate.
     */
    public TextView requestInfo;
    public TextView requestInfoUrl;
    public ImageView clearButton;
    /**
     * Slot 2 counterparts, written by SecondRequestResultCallback and by onActivityResult when
     * requestSlot is 2.
     */
    public TextView requestInfo2;
    public TextView requestInfoUrl2;
    public ImageView clearButton2;
    /**
     * A label's position in this array is the value stored in type. The type spinner is built from
     * it in the same order, so type must be 0 or 1.
     */
    public static final int[] typeLabels = new int[]{
            R.string.terminal_text_type_1,
            R.string.terminal_text_type_0
    };
    /**
     * List adapter that shows one Ver6_Variable per row and reuses recycled rows through a
     * ViewHolder kept in the row's tag.
     */
    public final static class VariableListAdapter extends BaseAdapter {
        /**
         * Backing list, read by position. getCount is its size, so each row shows the list's
         * content at the moment the list view asks for it.
         */
        public final ArrayList<Ver6_Variable> variables;
        public final LayoutInflater inflater;

        /**
         * Default-locale date and time format for a row's last value date. DateFormat formats a
         * Number as milliseconds since the epoch.
         */
        public final DateFormat dateFormat;

        /**
         * Used only to resolve typeLabels entries into text for the type column.
         */
        public final ActivityServerHttpSettings activity;

        public VariableListAdapter(ActivityServerHttpSettings activity, ArrayList<Ver6_Variable> variables) {
            this.variables = variables;
            this.inflater = LayoutInflater.from(activity);

            this.dateFormat = DateFormat.getDateTimeInstance();

            activity.getResources();

            this.activity = activity;
        }

        @Override
        public int getCount() {
            return this.variables.size();
        }

        @Override
        public Object getItem(int position) {
            return this.variables.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id follows the list order rather than the
            // variable.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Ver6_Variable variable = this.variables.get(position);

            final VariableListAdapter.ViewHolder holder;
            View rowView = convertView;

            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups run once per inflated row, not once per bind.
            if (rowView == null) {
                holder = new VariableListAdapter.ViewHolder();
                rowView = this.inflater.inflate(R.layout.list_row_layout_variable, null);
                holder.idView = (TextView) rowView.findViewById(R.id.TV_variableID);
                holder.nickNameView = (TextView) rowView.findViewById(R.id.TV_nickName);
                holder.typeView = (TextView) rowView.findViewById(R.id.TV_type);
                holder.infoView = (TextView) rowView.findViewById(R.id.TV_info);
                holder.valueView = (TextView) rowView.findViewById(R.id.TV_value);
                holder.dateView = (TextView) rowView.findViewById(R.id.TV_date);

                rowView.setTag(holder);
            } else {
                holder = (VariableListAdapter.ViewHolder) rowView.getTag();
            }

            try {
                // With an empty last value the message stays empty, so the value view is cleared
                // and the date view is hidden.
                String message = "";
                // Example: value "23.5" with a positive date gives "Last value: 23.5" in grey and
                // red plus a visible date. The same value with date 0 keeps the text but hides the
                // date.
                if (variable.lastValue.value.length() > 0) {
                    message += "<font color=\"#848484\">Last value: </font><font color=\"#DF0101\"><b>" + variable.lastValue.value + "  </b></font>";
                    if (variable.lastValue.date > 0) {
                        holder.dateView.setVisibility(View.VISIBLE);
                        holder.dateView.setText(dateFormat.format(variable.lastValue.date));
                    } else holder.dateView.setVisibility(View.GONE);
                } else holder.dateView.setVisibility(View.GONE);


                // The Html.fromHtml overload with a mode flag exists from API 24. Older devices
                // use the one-argument form, and both render the font tags built above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.valueView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.valueView.setText(Html.fromHtml(message));
                }

                // type indexes typeLabels directly. Any value other than 0 or 1 throws into the
                // catch below, and the fields after this line are then left unset.
                holder.typeView.setText(activity.getResources().getString(typeLabels[variable.type]));

                holder.infoView.setText(variable.info);
                // The id column shows variable.toString(), the same text the editor uses as the
                // variable's heading.
                holder.idView.setText(variable.toString());
                holder.nickNameView.setText(variable.nickName);

            } catch (Exception e) {

            }

            return rowView;
        }

        /**
         * Cached child views of one row, created once when the row is inflated.
         */
        public final class ViewHolder {

            public TextView typeView;
            public TextView idView;
            public TextView nickNameView;
            public TextView infoView;
            public TextView valueView;
            public TextView dateView;
        }

    }
    /**
     * Any value other than 1 sends a returning picker's result to slot 2 (requestID_upload).
     * RequestSelectorListener sets 1 and SecondRequestSelectorListener sets 2 before opening the
     * picker. Both pickers start ActivityRequest with the same request code 778, so
     * onActivityResult relies on this field to tell them apart.
     */
    public int requestSlot=1;       // 1 = first request, 2 = second request

    @Override
    public  void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity, including the labels read in onCreate, goes
        // through the context returned by ContextLocaleHelper.wrap.
        super.attachBaseContext(ContextLocaleHelper.wrap(newBase));
    }


    @Override
    public  void onActivityResult(int requestCode, int resultCode,  Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("errorTag", "======================onActivityResult   requestCode="+requestCode);
        Log.e("errorTag", "======================onActivityResult   resultCode="+resultCode);

        // Only result 779 for request code 778 is handled. Anything else, such as a cancelled
        // picker, leaves both slots as they were.
        if( requestCode==778 && resultCode==779){
            // A missing REQUEST_ID reads as 0 and takes the error branch, and the long id is
            // narrowed to int for getRequest. Example: REQUEST_ID 5 with requestSlot 2 shows
            // request 5's name and URL in slot 2 and sets requestID_upload. REQUEST_ID 0 with
            // requestSlot 1 shows "Error" and sets requestID_download to 0.
            long requestId = data.getLongExtra("REQUEST_ID", 0);
            if(requestId>0){
                HttpRequest request=  ActivityMain.controller.getRequest((int) requestId);
                if(requestSlot==1){
                    requestInfo.setText(request.nickName);
                    requestInfoUrl.setText(request.url);
                    clearButton.setVisibility(View.VISIBLE);
                    variable.requestID_download =request.requestId;
                }else {
                    requestInfo2.setText(request.nickName);
                    requestInfoUrl2.setText(request.url);
                    clearButton2.setVisibility(View.VISIBLE);
                    variable.requestID_upload=request.requestId;
                }
            }else{
                if(requestSlot==1) {
                    requestInfo.setText("Error");
                    requestInfoUrl.setText("");
                    clearButton.setVisibility(View.INVISIBLE);
                    variable.requestID_download =0;
                }else {
                    requestInfo2.setText("Error");
                    requestInfoUrl2.setText("");
                    clearButton2.setVisibility(View.INVISIBLE);
                    variable.requestID_upload=0;
                }
            }
        }
    }
    /**
     * Chooses what the save button does: 0 saves and closes, 1 tests the first request, 2 tests
     * the second. The test buttons set it and then click save, and the save handler puts it back
     * to 0 before testing.
     */
    public int terminalMode=0;

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variable);
        Intent intent = getIntent();
        // Both extras default to 0 when absent. VARIABLE_ID is also the number put into the upload
        // hint placeholders further down.
        int variableIndex = intent.getIntExtra("VARIABLE_ID", 0);
        int serverID = intent.getIntExtra("SERVER_ID", 0);
        // Pickers and clear buttons later change this object in place, and save copies its request
        // ids from it.
        variable = ActivityMain.controller.getVariable(serverID,variableIndex,1001);
        TextView variableID = (TextView) findViewById(R.id.TV_variableID);
        TextView variableRplID = (TextView) findViewById(R.id.TV_variableRplID);
        TextView variableIN = (TextView) findViewById(R.id.TV_variableIN);
        ImageView save = (ImageView) findViewById(R.id.IV_save);

        TextView variableType = (TextView) findViewById(R.id.TV_variableType);
        final EditText nickName = (EditText) findViewById(R.id.ET_nickName);
        final  RelativeLayout RL_number=(RelativeLayout) findViewById(R.id.RL_number);

        EditText startingValue = (EditText) findViewById(R.id.ET_startingValue);

         Resources resources=getResources();
       variableID.setText(variable.toString());

        // The placeholder prefix depends on the memory area. ID 7 in area 1001 shows "id = ${V7}";
        // in any other area it shows "id = ${M7}".
        if(variable.memoryArea== 1001) {variableRplID.setText("id = ${V" + variable.ID+"}");}
        else variableRplID.setText("id = ${M" + variable.ID+"}");
        nickName.setText(variable.nickName);

        variableIN.setText(getResources().getString(R.string.cloud_value));
        variableIN.setBackground(getDrawable(R.drawable.border_background_view2));


        final RelativeLayout RL_converterArea2=(RelativeLayout) findViewById(R.id.RL_converterArea2);

        // Names are built in typeLabels order, so the spinner's index is the type value that gets
        // saved.
        final ArrayList<String> typeNames = new ArrayList<>();
        for (int index : typeLabels) {
            typeNames.add(resources.getString(index));
        }
        // Starts at the stored type. Choosing index 0 shows the number row and the second
        // converter area, and index 1 hides both. save reads selectedIndex back into type.
        StringChoiceView typeSpinner=new StringChoiceView(this, variable.type,variableType,typeNames,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
               if(index==0) {
                   AppUtils.showToast(ActivityVariable.this,""+index);
                   RL_number.setVisibility(View.VISIBLE);
                   RL_converterArea2.setVisibility(View.VISIBLE);
               }else {
                   RL_number.setVisibility(View.GONE);
                   RL_converterArea2.setVisibility(View.GONE);
               }
            }
        });

        //First request
       requestInfo = (TextView) findViewById(R.id.TV_requestInfo);
        requestInfoUrl = (TextView) findViewById(R.id.TV_requestInfo1);
        clearButton = (ImageView) findViewById(R.id.IV_x);
        // A requestId above 0 counts as a set request and fills the slot. Otherwise only the clear
        // button is hidden, and the text views keep their layout text.
        HttpRequest request=  ActivityMain.controller.getRequest(variable.requestID_download);
        if(request.requestId>0){
            requestInfo.setText(request.nickName);
            requestInfoUrl.setText(request.url);
            clearButton.setVisibility(View.VISIBLE);
        }else {
            clearButton.setVisibility(View.INVISIBLE);
        }
        TextView requestSelector = (TextView) findViewById(R.id.TV_requestSelector);
       requestSelector.setOnTouchListener(AppUtils.touchEffect);
       // The listener sets requestSlot to 1 before opening the picker, so both the direct callback
       // and onActivityResult fill slot 1.
       requestSelector.setOnClickListener(new RequestSelectorListener(this, serverID));
      clearButton.setOnTouchListener(AppUtils.buttonTouchEffect);
      clearButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Clearing slot 1 sets its id to 0, and save copies that 0 into v2.requestID_download.
              requestInfo.setText("");
              requestInfoUrl.setText("");
              variable.requestID_download =0;
              clearButton.setVisibility(View.INVISIBLE);
          }
      });

        final RelativeLayout  RL_jsonType = (RelativeLayout) findViewById(R.id.RL_jsonType);
        final RelativeLayout  RL_textConverter = (RelativeLayout) findViewById(R.id.RL_textConverter);
        Log.e("debugTag", "=========================variableOriginal.responseType="+variable.responseTypeDownload);
        TextView responseType = (TextView) findViewById(R.id.TV_responseType);

        // This list's order defines the value saved in responseTypeDownload: 0 is a plain value, 1 is Json, 2
        // is values inside text. The listener below relies on that order.
        ArrayList<String> originalResponseTypes=new ArrayList<>();
        originalResponseTypes.add("Value (Text or number)");
        originalResponseTypes.add("Json");
        originalResponseTypes.add("Values inside text");
        StringChoiceView responseTypeSpinner=new StringChoiceView(this,  variable.responseTypeDownload,responseType,originalResponseTypes,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                // Example: index 1 shows the Json fields and hides the text converter, index 2
                // does the reverse, and index 0 hides both.
                if(index==1) RL_jsonType.setVisibility(android.view.View.VISIBLE); else RL_jsonType.setVisibility(android.view.View.GONE);
                if(index==2) RL_textConverter.setVisibility(android.view.View.VISIBLE); else RL_textConverter.setVisibility(android.view.View.GONE);
             }
        });
        responseTypeSpinner.setSelectedIndex(variable.responseTypeDownload);

        ImageView IV_jsonHelp = (ImageView) findViewById(R.id.IV_jsonHelp);
        IV_jsonHelp.setOnTouchListener(AppUtils.buttonTouchEffect);
        IV_jsonHelp.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A help dialog with no title that closes on an outside touch or on its back
                // button.
                final Dialog dialog = new Dialog(ActivityVariable.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_json);
                dialog.setCanceledOnTouchOutside(true);

                ImageView buttonBack = (ImageView) dialog.findViewById(R.id.IV_back);
                buttonBack.setOnTouchListener(AppUtils.buttonTouchEffect);
                buttonBack.setOnClickListener(new DialogDismissListener(dialog));
                dialog.show();

            }
        }));

        final EditText jsonValueLabel = (EditText) findViewById(R.id.ET_jsonValueLabel);
        final EditText jsonDateLabel = (EditText) findViewById(R.id.ET_jsonDateLabel);

        TextView jsonDateType = (TextView) findViewById(R.id.TV_jsonDateType);
        final EditText dateFormatJson = (EditText) findViewById(R.id.ET_dateFormatJson);


        RelativeLayout  RL_customDateFormatJson = (RelativeLayout) findViewById(R.id.RL_customDateFormatJson);
        //json data types==============================================
        FormatSelector jsonDataType=new FormatSelector(ActivityVariable.this, variable.jsonDateLabelSettings.type,jsonDateType,0,new JsonDateTypeListener(RL_customDateFormatJson));
        Log.e("debugTag", "=======Activity Variable=variableOriginal.jsonDateLabelSettings.type="+variable.jsonDateLabelSettings.type);
        // JsonDateTypeListener shows the custom format row only when a later selection is 100.
        // This line sets the starting visibility from the loaded type by the same rule.
        if(variable.jsonDateLabelSettings.type == 100) RL_customDateFormatJson.setVisibility(View.VISIBLE); else RL_customDateFormatJson.setVisibility(View.GONE);


        jsonValueLabel.setText(variable.jsonValueLabelSettings.labelPath);
        jsonDateLabel.setText(variable.jsonDateLabelSettings.labelPath);
        // The custom format text is loaded even while its row is hidden. save reads it back
        // whatever type is chosen.
        dateFormatJson.setText(variable.jsonDateLabelSettings.customFormat);

        //text converter values ======================================
        final EditText valuePrefix = (EditText) findViewById(R.id.ET_valuePrefix);
        final EditText valueSuffix = (EditText) findViewById(R.id.ET_valueSuffix);
        final EditText datePrefix = (EditText) findViewById(R.id.ET_datePrefix);
        final EditText dateSuffix = (EditText) findViewById(R.id.ET_dateSuffix);

        TextView textDateType = (TextView) findViewById(R.id.TV_textDateType);
        final RelativeLayout  RL_customDateFormatText = (RelativeLayout) findViewById(R.id.RL_customDateFormatText);
        final EditText dateFormatText = (EditText) findViewById(R.id.ET_dateFormatText);

        valuePrefix.setText(variable.valuePrefixSuffixSettings.prefix);
        valueSuffix.setText(variable.valuePrefixSuffixSettings.suffix);
        datePrefix.setText(variable.datePrefixSuffixSettings.prefix);
        dateSuffix.setText(variable.datePrefixSuffixSettings.suffix);
        // datePrefixSuffixSettings.type holds the text converter's date type; as in the Json section, 100 shows
        // the custom format field.
        FormatSelector textDateTypes=new FormatSelector(ActivityVariable.this, variable.datePrefixSuffixSettings.type,textDateType,0,new TextDateTypeListener(RL_customDateFormatText));
        if(variable.datePrefixSuffixSettings.type == 100) RL_customDateFormatText.setVisibility(View.VISIBLE); else RL_customDateFormatText.setVisibility(View.GONE);
        dateFormatText.setText(variable.datePrefixSuffixSettings.customFormat);


        ImageView IV_textHelp = (ImageView) findViewById(R.id.IV_textHelp);
        IV_textHelp.setOnTouchListener(AppUtils.buttonTouchEffect);
        IV_textHelp.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = AppUtils.handler;
                // Same dialog pattern as the Json help, but it shows the text converter example
                // image and closes through CloseDialogListener.
                final Dialog dialog = new Dialog(ActivityVariable.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_image);
                dialog.setCanceledOnTouchOutside(true);
                ImageView image = (ImageView) dialog.findViewById(R.id.imageView1);
                image.setImageResource(R.drawable.text_converter_example);

                ImageView buttonBack = (ImageView) dialog.findViewById(R.id.IV_back);
                buttonBack.setOnTouchListener(AppUtils.buttonTouchEffect);
                buttonBack.setOnClickListener(new CloseDialogListener(dialog));
                dialog.show();

            }
        }));





        final RelativeLayout  converter = (RelativeLayout) findViewById(R.id.RL_converter);
        final TextView inconverter1 = (TextView) findViewById(R.id.TV_variableInConverter1);
        final TextView inconverter2 = (TextView) findViewById(R.id.TV_variableInConverter2);


        final EditText  valueAddStuff  = (EditText) findViewById(R.id.ET_valueAddStuff);
        final EditText  valueMultiStuff  = (EditText) findViewById(R.id.ET_valueMultiStuff);

        TextView convert= (TextView) findViewById(R.id.TV_convertSelector);
        ArrayList<String> converterOptions=new ArrayList<>();
        converterOptions.add((resources.getString(R.string.chart_zoom_menu_0)));
        converterOptions.add((resources.getString(R.string.value_converter)));
        // Index 0 hides the converter panel and 1 shows it. The index is stored in valueConverter.converterType.
        StringChoiceView spinner=new StringChoiceView(this,  variable.valueConverter.converterType,convert,converterOptions,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                converter.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
            }});
        spinner.setSelectedIndex(variable.valueConverter.converterType);

        // Both factors are shown as text. save parses them back, passing 0.0 as the default for
        // the added value and 1.0 for the multiplier.
        valueAddStuff.setText(ActivityMain.doubleToString(variable.valueConverter.addStuff));
        valueMultiStuff.setText(ActivityMain.doubleToString(variable.valueConverter.multiStuff));
        // Both rows of the first converter label the input with variable.toString().
        inconverter1.setText(variable.toString());
        inconverter2.setText(variable.toString());

        RelativeLayout filtersRelativeLayout = (RelativeLayout) findViewById(R.id.RL_filters);
        TextView filterAdd = (TextView) findViewById(R.id.TV_addFilter);
        final RelativeLayout filtersRelativeLayoutFinal=filtersRelativeLayout;
        // Appends an empty filter row below the last child. The loop leaves lastChild and
        // pointIndex at the last child's view and id, and the new row gets that id plus 1.
        // Example: with loaded rows 1001 and 1002 the new row gets id 1003 and sits below 1002.
        // With no rows it gets id 1 and no BELOW rule.
        filterAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pointIndex = 0;
                View lastChild = null;
                for (int i = 0; i < filtersRelativeLayoutFinal.getChildCount(); i++) {
                    lastChild = filtersRelativeLayoutFinal.getChildAt(i);
                    pointIndex = lastChild.getId();
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (lastChild != null)
                    params.addRule(RelativeLayout.BELOW, pointIndex);

                FilterItemView filterView = new FilterItemView(0,ActivityVariable.this, "");
                filterView.setId(pointIndex + 1);
                filterView.setLayoutParams(params);

                filtersRelativeLayoutFinal.addView(filterView);
            }
        });

        // Loaded filters get ids from 1001 upward, and each row after the first is placed below
        // the previous one by id. Example: three filters get ids 1001, 1002 and 1003, with 1002
        // below 1001 and 1003 below 1002.
        int pointIndex = 1000;
        for (int i = 0; i < variable.filterList.size(); i++) {
            Ver6_Variable.VariableFilter pointOriginal = variable.filterList.get(i);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0)
                params.addRule(RelativeLayout.BELOW, pointIndex);

            FilterItemView filterView = new FilterItemView(pointOriginal.compareType,ActivityVariable.this, pointOriginal.value);
            // The pre-increment matters: the BELOW rule above used the previous row's id, and this
            // row takes the next one.
            filterView.setId(++pointIndex);
            filterView.setLayoutParams(params);
            filtersRelativeLayout.addView(filterView);
        }

         final EditText  roundNumber  = (EditText) findViewById(R.id.ET_round);

        StringBuilder sb=new StringBuilder();
         // rounding is shown as text. save parses it back with 2 as the default.
         roundNumber.setText(sb.append(variable.rounding).toString());

        TextView test = (TextView) findViewById(R.id.TV_test);
        test.setOnTouchListener(AppUtils.touchEffect);
        // The test buttons reuse the save handler, so the test runs on a Ver6_Variable built from
        // the current unsaved form, not on the loaded one.
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminalMode=1;
                save.performClick();
            } });

        TextView test2 = (TextView) findViewById(R.id.TV_test2);
        test2.setOnTouchListener(AppUtils.touchEffect);
        test2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminalMode=2;
                save.performClick();
            } });

        //2nd Request
        requestInfo2 = (TextView) findViewById(R.id.TV_requestInfo2);
        requestInfoUrl2 = (TextView) findViewById(R.id.TV_requestInfoUrl2);
        clearButton2 = (ImageView) findViewById(R.id.IV_x2);
        // Slot 2 follows the same rules as slot 1, but its id is kept in requestID_upload.
        HttpRequest request2=  ActivityMain.controller.getRequest(variable.requestID_upload);
        if(request2.requestId>0){
            requestInfo2.setText(request2.nickName);
            requestInfoUrl2.setText(request2.url);
            clearButton2.setVisibility(View.VISIBLE);
        }else {
            clearButton2.setVisibility(View.INVISIBLE);
        }
        TextView requestSelector2 = (TextView) findViewById(R.id.TV_requestSelector2);
        requestSelector2.setOnTouchListener(AppUtils.touchEffect);
        // The listener sets requestSlot to 2, so the picker's result fills this slot.
        requestSelector2.setOnClickListener(new SecondRequestSelectorListener(this, serverID));
        clearButton2.setOnTouchListener(AppUtils.buttonTouchEffect);
        clearButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing slot 2 sets requestID_upload to 0, which save copies into v2.requestID_upload.
                requestInfo2.setText("");
                requestInfoUrl2.setText("");
                variable.requestID_upload=0;
                clearButton2.setVisibility(View.INVISIBLE);
            }
        });



        final RelativeLayout  converter2 = (RelativeLayout) findViewById(R.id.RL_converter2);
        final TextView inconverter2_2 = (TextView) findViewById(R.id.TV_variableInConverter2_);
        final TextView inconverter2_3 = (TextView) findViewById(R.id.TV_variableInConverter2__);

        TextView convert2= (TextView) findViewById(R.id.TV_convertSelector2);
        // This spinner shares the option list with the first converter, so index 1 likewise shows
        // the panel. The index is stored in updatingValueConverter.converterType.
        StringChoiceView converterOptions2_=new StringChoiceView(this, variable.updatingValueConverter.converterType,convert2,converterOptions,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                converter2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
            }});
        converterOptions2_.setSelectedIndex(variable.updatingValueConverter.converterType);


        final EditText  valueAddStuff2  = (EditText) findViewById(R.id.ET_valueAddStuff2);
        final EditText  valueMultiStuff2  = (EditText) findViewById(R.id.ET_valueMultiStuff2);
        // On save these use the same defaults as the first converter: 0.0 for the added value and
        // 1.0 for the multiplier.
        valueAddStuff2.setText(ActivityMain.doubleToString(variable.updatingValueConverter.addStuff));
        valueMultiStuff2.setText(ActivityMain.doubleToString(variable.updatingValueConverter.multiStuff));
        inconverter2_2.setText(variable.toString());
        inconverter2_3.setText(variable.toString());

        //uploading comment
        TextView uploadComment=(TextView) findViewById(R.id.TV_requestComment2);
        String uploadInfo=resources.getString(R.string.request_uploading_info);
        // The resource's XXXX marker is replaced with the variable's upload placeholder, and the
        // result is rendered as HTML. Example: VARIABLE_ID 4 gives ${V4}.
        uploadComment.setText( Html.fromHtml(uploadInfo.replace("XXXX","${V"+variableIndex+"}")));

        //uploading date comment
        TextView uploadDateComment =(TextView) findViewById(R.id.TV_dateUploadingComment);
        String uploadDateInfo=resources.getString(R.string.request_uploading_date_info);
        // Same replacement for the date placeholder: VARIABLE_ID 4 gives ${VD4}.
        uploadDateComment.setText( Html.fromHtml(uploadDateInfo.replace("XXXX","${VD"+variableIndex+"}")));

        final RelativeLayout  RL_customDateFormatUploading = (RelativeLayout) findViewById(R.id.RL_customDateFormatUploading);
        TextView uploadDateType = (TextView) findViewById(R.id.TV_uploadingDateType);
        final EditText dateFormatUpload = (EditText) findViewById(R.id.ET_dateFormatUpload);

        // updatingDateFormat holds the upload date type and its custom format.
        FormatSelector uploadDateTypes=new FormatSelector(ActivityVariable.this, variable.updatingDateFormat.dateFormatType,uploadDateType,0,new UploadDateTypeListener(RL_customDateFormatUploading));
            if(variable.datePrefixSuffixSettings.type == 100) RL_customDateFormatUploading.setVisibility(View.VISIBLE); else RL_customDateFormatUploading.setVisibility(View.GONE);
        dateFormatUpload.setText(variable.updatingDateFormat.customFormat);
            // This check runs after the one above, so updatingDateFormat.dateFormatType == 100 decides the initial
            // visibility of the upload format field.
            if(variable.updatingDateFormat.dateFormatType  == 100) RL_customDateFormatUploading.setVisibility(View.VISIBLE); else RL_customDateFormatUploading.setVisibility(View.GONE);


        final RelativeLayout  tabBar = (RelativeLayout) findViewById(R.id.RL_tabLine);
        final RelativeLayout tab0Layout = (RelativeLayout) findViewById(R.id.RL_inputSetting);
        final RelativeLayout tab1Layout = (RelativeLayout) findViewById(R.id.RL_outputSetting);

        TextView tab0Name = (TextView) findViewById(R.id.TV_tab0);
        TextView tab1Name = (TextView) findViewById(R.id.TV_tab1);

        // One listener serves both tab labels and picks the page by the clicked view's id.
        TabClickListener tabListener=new TabClickListener(tabBar,tab0Layout,tab1Layout);


        tab0Name.setOnTouchListener(AppUtils.touchEffect);
        tab0Name.setOnClickListener(tabListener);

        tab1Name.setOnTouchListener(AppUtils.touchEffect);
        tab1Name.setOnClickListener(tabListener);



        // Builds a new Ver6_Variable from the inputs instead of changing variable. Fields not
        // assigned here keep whatever a new Ver6_Variable holds.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ver6_Variable v2=new Ver6_Variable();
                // ID and memoryArea are copied from the loaded variable; no form field edits them.
                v2.ID = variable.ID;
                v2.memoryArea = variable.memoryArea;
                v2.type = variable.type;
                v2.valueInput = 0;
                // The request ids come from variable, where the pickers, onActivityResult and the
                // clear buttons wrote them.
                v2.requestID_download =variable.requestID_download;
                v2.requestID_upload=variable.requestID_upload;
                Log.e("debugTag", "=============== requestID="+v2.requestID_download);
                Log.e("debugTag", "=============== requestID="+v2.requestID_upload);
                v2.nickName = nickName.getText().toString();
                // info, responseTypeUpload, valueInput and script.enable are always saved with fixed
                // values, whatever was loaded.
                v2.info ="";
                // The spinner's index overrides the type copied a few lines earlier.
                v2.type = typeSpinner.selectedIndex;
                v2.responseTypeDownload=responseTypeSpinner.selectedIndex;
                v2.responseTypeUpload=-1;
                v2.jsonValueLabelSettings.labelPath = EditTextHelper.readText(jsonValueLabel);
                v2.jsonDateLabelSettings.labelPath = EditTextHelper.readText(jsonDateLabel);
                // FormatSelector supplies a value, not a list index. 100 is the value that shows
                // the custom format row.
                v2.jsonDateLabelSettings.type = jsonDataType.selectedValue;
                v2.jsonDateLabelSettings.customFormat = EditTextHelper.readText(dateFormatJson);

                v2.valuePrefixSuffixSettings.prefix = EditTextHelper.readText(valuePrefix);
                v2.valuePrefixSuffixSettings.suffix = EditTextHelper.readText(valueSuffix);
                v2.datePrefixSuffixSettings.prefix = EditTextHelper.readText(datePrefix);
                v2.datePrefixSuffixSettings.suffix = EditTextHelper.readText(dateSuffix);
                v2.datePrefixSuffixSettings.type = textDateTypes.selectedValue;
                v2.datePrefixSuffixSettings.customFormat = EditTextHelper.readText(dateFormatText);


                v2.valueConverter.addStuff = AppUtils.parseDecimal(0.0,valueAddStuff);
                v2.valueConverter.multiStuff = AppUtils.parseDecimal(1.0,valueMultiStuff);

                v2.valueConverter.converterType=spinner.selectedIndex;

                //read filter values
                for (int i=0;i<filtersRelativeLayoutFinal.getChildCount();i++){
                    // Each child of the filters layout is cast to FilterItemView, so only filter
                    // rows may be added to that layout. Hidden rows, and rows whose value is empty
                    // or only spaces, are skipped; the rest keep child order. Example: rows "5", "
                    // " and "10" save two filters, 5 and 10.
                    FilterItemView filterView=(FilterItemView)filtersRelativeLayoutFinal.getChildAt(i);
                    if(filterView.getVisibility()!=android.view.View.VISIBLE || filterView.value.trim().length()==0 ) continue;
                    Ver6_Variable.VariableFilter point= new Ver6_Variable.VariableFilter();
                    point.compareType   = filterView.compareIndex;
                    point.value   = filterView.value;
                    v2.filterList.add(point);
                }

                v2.script.enable=0;

                //round precision
                v2.rounding=AppUtils.parseIntOr(roundNumber,2);

                //request 2 settings
                v2.updatingValueConverter.addStuff = AppUtils.parseDecimal(0.0,valueAddStuff2);
                v2.updatingValueConverter.multiStuff = AppUtils.parseDecimal(1.0,valueMultiStuff2);
                v2.updatingValueConverter.converterType=converterOptions2_.selectedIndex;

                // The upload date type and custom format are saved even when the second request
                // slot is empty.
                v2.updatingDateFormat.dateFormatType= uploadDateTypes.selectedValue;
                v2.updatingDateFormat.customFormat= EditTextHelper.readText(dateFormatUpload);







                // Saving hands v2 to the controller, returns RESULT_OK with an empty intent and
                // closes the editor.
                if(terminalMode==0) {  // save
                    ActivityMain.controller.saveVariable(serverID, v2);
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }else if(terminalMode==1){ // test the first request
                    // Reset first, so every exit from this branch, including the returns below,
                    // makes the next save click a plain save.
                    terminalMode=0;
                    try {

                        HttpRequest testRequest=  ActivityMain.controller.getRequest(v2.requestID_download);

                        // A non-positive id only shows a toast and stops before the server
                        // lookup.
                        if(testRequest.requestId<=0){
                            //Error
                           AppUtils.showToast(ActivityVariable.this,resources.getString(R.string.request_not_found));
                           return;
                        }else {
                            Log.e("debugTag", "============================ runTerminal==1    request.ID=" + testRequest.requestId);
                        }

                        // The test stops silently unless the server exists and is an HTTP server.
                        // The server's IP is passed through fillUrlPlaceholders and stored back in
                        // serverLP, and the request URL is then filled from the port and that IP.
                        ClassServer serverLP = ActivityMain.controller.getOneServer(serverID);
                        if(serverLP==null || serverLP.type!= ActivityServers.SERVER_HTTP) return;
                        serverLP.httpServerSettings.IP =  ActivityRequest.fillUrlPlaceholders(serverLP.httpServerSettings.port, serverLP.httpServerSettings.IP, serverLP.httpServerSettings.IP);



                        testRequest.url =  ActivityRequest.fillUrlPlaceholders(serverLP.httpServerSettings.port, testRequest.url, serverLP.httpServerSettings.IP);
                        // v2 carries the unsaved converter and parsing settings into the status
                        // view. The last argument is false here and true for the second request.
                        ActivityRequest.showRequestStatus(ActivityVariable.this,serverID,v2,testRequest,false);

                    } catch (UnsupportedEncodingException e) {
                        // The exception is only printed; nothing is saved and the editor stays
                        // open.
                        e.printStackTrace();
                    }

                }else if(terminalMode==2){ // test the second request
                    terminalMode=0;
                    try {
                        HttpRequest testRequest=  ActivityMain.controller.getRequest(v2.requestID_upload);

                        if(testRequest.requestId<=0){
                            //Error
                            AppUtils.showToast(ActivityVariable.this,resources.getString(R.string.request_not_found));
                            return;
                        }else {
                            Log.e("debugTag", "============================ runTerminal==2    request.ID=" + testRequest.requestId);
                        }
                        ClassServer serverLP = ActivityMain.controller.getOneServer(serverID);
                        // Here only a missing server stops the test, and the server's IP is used
                        // as loaded, without the step the first test applies.
                        if(serverLP==null) return;
                        testRequest.url =  ActivityRequest.fillUrlPlaceholders(serverLP.httpServerSettings.port, testRequest.url, serverLP.httpServerSettings.IP);
                        ActivityRequest.showRequestStatus(ActivityVariable.this,serverID,v2,testRequest,true);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Back closes without setResult, so the caller receives the default RESULT_CANCELED and
        // saveVariable is not called.
        ImageView back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouchEffect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
