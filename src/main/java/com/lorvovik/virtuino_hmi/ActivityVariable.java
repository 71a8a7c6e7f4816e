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
import unnamed.HtmlHelper;
import unnamed.StringBuilderHelper;

/**
 * Editor for one variable. onCreate loads it from the database and fills the form; the save
 * handler builds a new ChannelConfig from the inputs. The variable has two HTTP request slots, and
 * each slot has its own value converter.
 */
public class ActivityVariable extends android.app.Activity {
    /**
     * Set in onCreate. Until save copies them, the selector callbacks and onActivityResult write
     * the chosen request ids here: interval holds slot 1 and repeatCount holds slot 2.
     */
    public ChannelConfig variable=null;
    public TextView requestInfo;
    public TextView requestInfoUrl;
    public ImageView clearButton;
    public TextView requestInfo2;
    public TextView requestInfoUrl2;
    public ImageView clearButton2;
    /**
     * A label's position in this array is the value stored in flag. The type spinner is built from
     * it in the same order, so flag must be 0 or 1.
     */
    public static final int[] typeLabels = new int[]{
            R.string.terminal_text_type_1,
            R.string.terminal_text_type_0
    };
    /**
     * List adapter that shows one ChannelConfig per row and reuses recycled rows through a
     * ViewHolder kept in the row's tag.
     */
    public final static class VariableListAdapter extends BaseAdapter {
        public final ArrayList<ChannelConfig> variables;
        public final LayoutInflater inflater;

        public final DateFormat dateFormat;

        public final ActivityServerHttpSettings activity;

        public VariableListAdapter(ActivityServerHttpSettings activity, ArrayList<ChannelConfig> variables) {
            this.variables = variables;
            this.inflater = LayoutInflater.from(activity);

            // Timestamps are shown in the default locale's date-time style.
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
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row for position is read before the view is reused, so position must be within
            // variables.
            final ChannelConfig variable = this.variables.get(position);

            final VariableListAdapter.ViewHolder holder;
            View rowView = convertView;

            // A new row is inflated only when there is nothing to recycle; otherwise the cached
            // child views come from the tag.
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
                // and the date view is not touched.
                String message = "";
                if (variable.timed.value.length() > 0) {
                    message += "<font color=\"#848484\">Last value: </font><font color=\"#DF0101\"><b>" + variable.timed.value + "  </b></font>";
                    // A timestamp of 0 or less counts as no date and hides the date view.
                    if (variable.timed.timestamp > 0) {
                        holder.dateView.setVisibility(View.VISIBLE);
                        String date = dateFormat.format(variable.timed.timestamp);
                        holder.dateView.setText(date);
                    } else holder.dateView.setVisibility(View.GONE);
                }


                // HtmlHelper is used from Android N onward; older versions use the single-argument
                // Html.fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.valueView.setText(HtmlHelper.fromHtml(message));
                } else {
                    holder.valueView.setText(Html.fromHtml(message));
                }

                // flag indexes typeLabels directly. Any value other than 0 or 1 throws into the
                // catch below, and the fields after this line are then left unset.
                holder.typeView.setText(activity.getResources().getString(typeLabels[variable.flag]));

                holder.infoView.setText(variable.description);
                holder.idView.setText(variable.toString());
                holder.nickNameView.setText(variable.label);

            } catch (Exception e) {

            }

            return rowView;
        }

        /**
         * Cached child views of one row, so a recycled row skips findViewById.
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
     * The selector listeners set this before opening the request selector. onActivityResult reads
     * it to decide which slot a returned request fills.
     */
    public int requestSlot=1;       // 1 = first request, 2 = second request

    @Override
    public  void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextLocaleHelper.wrap(newBase));
    }


    @Override
    public  void onActivityResult(int requestCode, int resultCode,  Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("errorTag", "======================onActivityResult   requestCode="+requestCode);
        Log.e("errorTag", "======================onActivityResult   resultCode="+resultCode);

        if( requestCode==778 && resultCode==779){
            // If REQUEST_ID is missing or not positive, the current slot shows "Error", its clear
            // button is hidden, and its id is reset to 0.
            long requestId = data.getLongExtra("REQUEST_ID", 0);
            if(requestId>0){
                // The id arrives as a long and is narrowed to int for the lookup.
                HttpRequest request=  ActivityMain.database.getRequest((int) requestId);
                if(requestSlot==1){
                    requestInfo.setText(request.nickName);
                    requestInfoUrl.setText(request.url);
                    clearButton.setVisibility(View.VISIBLE);
                    variable.interval =request.requestId;
                }else {
                    requestInfo2.setText(request.nickName);
                    requestInfoUrl2.setText(request.url);
                    clearButton2.setVisibility(View.VISIBLE);
                    variable.repeatCount=request.requestId;
                }
            }else{
                if(requestSlot==1) {
                    requestInfo.setText("Error");
                    requestInfoUrl.setText("");
                    clearButton.setVisibility(View.INVISIBLE);
                    variable.interval =0;
                }else {
                    requestInfo2.setText("Error");
                    requestInfoUrl2.setText("");
                    clearButton2.setVisibility(View.INVISIBLE);
                    variable.repeatCount=0;
                }
            }
        }
    }
    /**
     * Tells the save handler what to do: 0 saves and closes, 1 tests the first request, 2 tests
     * the second. The test buttons set it just before clicking save.
     */
    public int terminalMode=0;

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variable);
        Intent intent = getIntent();
        // Both extras default to 0 when absent.
        int variableIndex = intent.getIntExtra("VARIABLE_ID", 0);
        int serverID = intent.getIntExtra("SERVER_ID", 0);
        variable = ActivityMain.database.getVariable(serverID,variableIndex,1001);
        TextView variableID = (TextView) findViewById(R.id.TV_variableID);
        TextView variableRplID = (TextView) findViewById(R.id.TV_variableRplID);
        TextView variableIN = (TextView) findViewById(R.id.TV_variableIN);
        ImageView save = (ImageView) findViewById(R.id.IV_save);

        TextView variableType = (TextView) findViewById(R.id.TV_variableType);
        final EditText nickName = (EditText) findViewById(R.id.ET_nickName);
        final  RelativeLayout RL_number=(RelativeLayout) findViewById(R.id.RL_number);

        EditText startingValue = (EditText) findViewById(R.id.ET_startingValue);

         Resources r=getResources();
       variableID.setText(variable.toString());

        // The placeholder shown depends on type: 1001 gives a V prefix and anything else gives M.
        // For example, index 5 with type 1001 shows "id = ${V5}".
        if(variable.type== 1001) {variableRplID.setText("id = ${V" + variable.index+"}");}
        else variableRplID.setText("id = ${M" + variable.index+"}");
        nickName.setText(variable.label);

        variableIN.setText(getResources().getString(R.string.cloud_value));
        variableIN.setBackground(getDrawable(R.drawable.border_background_view2));


        final RelativeLayout RL_converterArea2=(RelativeLayout) findViewById(R.id.RL_converterArea2);

        // Names are built in typeLabels order, so the spinner's index is the flag value that gets
        // saved.
        final ArrayList<String> typeNames = new ArrayList<>();
        for (int index : typeLabels) {
            typeNames.add(r.getString(index));
        }
        StringChoiceView typeSpinner=new StringChoiceView(this, variable.flag,variableType,typeNames,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
               // Index 0 shows the number field and the second converter area; any other index
               // hides both.
               if(index==0) {
                   String message=""+index;
                   AppUtils.showToast(ActivityVariable.this,message);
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
        // A resolved requestId above 0 means slot 1 has a request, and only then is the clear
        // button shown.
        HttpRequest request=  ActivityMain.database.getRequest(variable.interval);
        if(request.requestId>0){
            requestInfo.setText(request.nickName);
            requestInfoUrl.setText(request.url);
            clearButton.setVisibility(View.VISIBLE);
        }else {
            clearButton.setVisibility(View.INVISIBLE);
        }
        TextView requestSelector = (TextView) findViewById(R.id.TV_requestSelector);
       requestSelector.setOnTouchListener(AppUtils.touchEffect);
       requestSelector.setOnClickListener(new RequestSelectorListener(this, serverID));
      clearButton.setOnTouchListener(AppUtils.buttonTouchEffect);
      clearButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Clearing slot 1 sets its id to 0, and save copies that 0 into v2.interval.
              requestInfo.setText("");
              requestInfoUrl.setText("");
              variable.interval =0;
              clearButton.setVisibility(View.INVISIBLE);
          }
      });

        final RelativeLayout  RL_jsonType = (RelativeLayout) findViewById(R.id.RL_jsonType);
        final RelativeLayout  RL_textConverter = (RelativeLayout) findViewById(R.id.RL_textConverter);
        Log.e("debugTag", "=========================variableOriginal.responseType="+variable.minCount);
        TextView responseType = (TextView) findViewById(R.id.TV_responseType);

        // This list's order defines the value saved in minCount: 0 is a plain value, 1 is Json, 2
        // is values inside text. The listener below relies on that order.
        ArrayList<String> originalResponseTypes=new ArrayList<>();
        originalResponseTypes.add("Value (Text or number)");
        originalResponseTypes.add("Json");
        originalResponseTypes.add("Values inside text");
        StringChoiceView responseTypeSpinner=new StringChoiceView(this,  variable.minCount,responseType,originalResponseTypes,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                // Index 1 shows only the Json settings block, index 2 shows only the text
                // converter block, and index 0 hides both.
                if(index==1) RL_jsonType.setVisibility(android.view.View.VISIBLE); else RL_jsonType.setVisibility(android.view.View.GONE);
                if(index==2) RL_textConverter.setVisibility(android.view.View.VISIBLE); else RL_textConverter.setVisibility(android.view.View.GONE);
             }
        });
        responseTypeSpinner.setSelectedIndex(variable.minCount);

        ImageView IV_jsonHelp = (ImageView) findViewById(R.id.IV_jsonHelp);
        IV_jsonHelp.setOnTouchListener(AppUtils.buttonTouchEffect);
        IV_jsonHelp.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
        FormatSelector jsonDataType=new FormatSelector(ActivityVariable.this, variable.limitsB.mode,jsonDateType,0,new JsonDateTypeListener(RL_customDateFormatJson));
        Log.e("debugTag", "=======Activity Variable=variableOriginal.jsonDateLabelSettings.type="+variable.limitsB.mode);
        // The initial visibility follows the same rule the listener applies on later changes: 100
        // shows the custom format field.
        if(variable.limitsB.mode == 100) RL_customDateFormatJson.setVisibility(View.VISIBLE); else RL_customDateFormatJson.setVisibility(View.GONE);


        jsonValueLabel.setText(variable.limitsA.name);
        jsonDateLabel.setText(variable.limitsB.name);
        dateFormatJson.setText(variable.limitsB.expression);

        //text converter values ======================================
        final EditText valuePrefix = (EditText) findViewById(R.id.ET_valuePrefix);
        final EditText valueSuffix = (EditText) findViewById(R.id.ET_valueSuffix);
        final EditText datePrefix = (EditText) findViewById(R.id.ET_datePrefix);
        final EditText dateSuffix = (EditText) findViewById(R.id.ET_dateSuffix);

        TextView textDateType = (TextView) findViewById(R.id.TV_textDateType);
        final RelativeLayout  RL_customDateFormatText = (RelativeLayout) findViewById(R.id.RL_customDateFormatText);
        final EditText dateFormatText = (EditText) findViewById(R.id.ET_dateFormatText);

        valuePrefix.setText(variable.boundsA.prefix);
        valueSuffix.setText(variable.boundsA.suffix);
        datePrefix.setText(variable.boundsB.prefix);
        dateSuffix.setText(variable.boundsB.suffix);
        // boundsB.dateType holds the text converter's date type; as in the Json section, 100 shows
        // the custom format field.
        FormatSelector textDateTypes=new FormatSelector(ActivityVariable.this, variable.boundsB.dateType,textDateType,0,new TextDateTypeListener(RL_customDateFormatText));
        if(variable.boundsB.dateType == 100) RL_customDateFormatText.setVisibility(View.VISIBLE); else RL_customDateFormatText.setVisibility(View.GONE);
        dateFormatText.setText(variable.boundsB.dateFormat);


        ImageView IV_textHelp = (ImageView) findViewById(R.id.IV_textHelp);
        IV_textHelp.setOnTouchListener(AppUtils.buttonTouchEffect);
        IV_textHelp.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = AppUtils.handler;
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
        converterOptions.add((r.getString(R.string.chart_zoom_menu_0)));
        converterOptions.add((r.getString(R.string.value_converter)));
        // Index 0 hides the converter panel and 1 shows it. The index is stored in rangeA.mode.
        StringChoiceView spinner=new StringChoiceView(this,  variable.rangeA.mode,convert,converterOptions,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                converter.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
            }});
        spinner.setSelectedIndex(variable.rangeA.mode);

        // The offset and factor are shown as text through ActivityMain.formatDouble and read back
        // as decimals on save.
        valueAddStuff.setText(ActivityMain.formatDouble(variable.rangeA.offset));
        valueMultiStuff.setText(ActivityMain.formatDouble(variable.rangeA.factor));
        inconverter1.setText(variable.toString());
        inconverter2.setText(variable.toString());

        RelativeLayout filtersRelativeLayout = (RelativeLayout) findViewById(R.id.RL_filters);
        TextView filterAdd = (TextView) findViewById(R.id.TV_addFilter);
        final RelativeLayout filtersRelativeLayoutFinal=filtersRelativeLayout;
        // A new filter row gets the last child's id + 1 and is placed below that child. For
        // example, loaded rows 1001..1003 give a new row 1004 under 1003. An empty list gives id 1
        // with no BELOW rule.
        filterAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pointIndex = 0;
                View lastChild = null;
                // The loop leaves lastChild and pointIndex at the final child, so this only works
                // while children stay in the order they were added.
                for (int i = 0; i < filtersRelativeLayoutFinal.getChildCount(); i++) {
                    lastChild = filtersRelativeLayoutFinal.getChildAt(i);
                    pointIndex = lastChild.getId();
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (lastChild != null)
                    params.addRule(RelativeLayout.BELOW, pointIndex);

                FilterItemView f = new FilterItemView(0,ActivityVariable.this, "");
                int newID = pointIndex + 1;
                f.setId(newID);
                f.setLayoutParams(params);

                filtersRelativeLayoutFinal.addView(f);
            }
        });

        // Loaded filters get ids starting at 1001, and each row after the first is placed below
        // the one before it.
        int pointIndex = 1000;
        for (int i = 0; i < variable.entries.size(); i++) {
            ChannelConfig.Entry pointOriginal = variable.entries.get(i);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0)
                params.addRule(RelativeLayout.BELOW, pointIndex);

            FilterItemView f = new FilterItemView(pointOriginal.level,ActivityVariable.this, pointOriginal.text);
            // Pre-increment: row i gets 1001 + i, and the BELOW rule for row i points at row i-1's
            // id, which pointIndex still holds at that moment.
            int f_id = ++pointIndex;
            f.setId(f_id);
            f.setLayoutParams(params);
            filtersRelativeLayout.addView(f);
        }

         final EditText  roundNumber  = (EditText) findViewById(R.id.ET_round);

        StringBuilder sb=new StringBuilder();
         // The current precision is written into the round field through the shared StringBuilder.
         StringBuilderHelper.appendToEditText(sb,variable.precision,"",roundNumber);

        TextView test = (TextView) findViewById(R.id.TV_test);
        test.setOnTouchListener(AppUtils.touchEffect);
        // The test buttons reuse the save handler so the request is tested with the settings
        // currently on screen; terminalMode makes the handler test instead of saving.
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
        // Slot 2 follows the same rules as slot 1, but its id is kept in repeatCount.
        HttpRequest request2=  ActivityMain.database.getRequest(variable.repeatCount);
        if(request2.requestId>0){
            requestInfo2.setText(request2.nickName);
            requestInfoUrl2.setText(request2.url);
            clearButton2.setVisibility(View.VISIBLE);
        }else {
            clearButton2.setVisibility(View.INVISIBLE);
        }
        TextView requestSelector2 = (TextView) findViewById(R.id.TV_requestSelector2);
        requestSelector2.setOnTouchListener(AppUtils.touchEffect);
        requestSelector2.setOnClickListener(new SecondRequestSelectorListener(this, serverID));
        clearButton2.setOnTouchListener(AppUtils.buttonTouchEffect);
        clearButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing slot 2 sets repeatCount to 0, which save copies into v2.repeatCount.
                requestInfo2.setText("");
                requestInfoUrl2.setText("");
                variable.repeatCount=0;
                clearButton2.setVisibility(View.INVISIBLE);
            }
        });



        final RelativeLayout  converter2 = (RelativeLayout) findViewById(R.id.RL_converter2);
        final TextView inconverter2_2 = (TextView) findViewById(R.id.TV_variableInConverter2_);
        final TextView inconverter2_3 = (TextView) findViewById(R.id.TV_variableInConverter2__);

        TextView convert2= (TextView) findViewById(R.id.TV_convertSelector2);
        // This spinner shares the option list with the first converter, so index 1 likewise shows
        // the panel. The index is stored in rangeB.mode.
        StringChoiceView converterOptions2_=new StringChoiceView(this, variable.rangeB.mode,convert2,converterOptions,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                converter2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
            }});
        converterOptions2_.setSelectedIndex(variable.rangeB.mode);


        final EditText  valueAddStuff2  = (EditText) findViewById(R.id.ET_valueAddStuff2);
        final EditText  valueMultiStuff2  = (EditText) findViewById(R.id.ET_valueMultiStuff2);
        valueAddStuff2.setText(ActivityMain.formatDouble(variable.rangeB.offset));
        valueMultiStuff2.setText(ActivityMain.formatDouble(variable.rangeB.factor));
        inconverter2_2.setText(variable.toString());
        inconverter2_3.setText(variable.toString());

        //uploading comment
        TextView uploadComment=(TextView) findViewById(R.id.TV_requestComment2);
        String st=r.getString(R.string.request_uploading_info);
        // XXXX in the help text is replaced with the intent's VARIABLE_ID. For example, 3 gives
        // ${V3}.
        String st1=st.replace("XXXX","${V"+variableIndex+"}");
        uploadComment.setText( Html.fromHtml(st1));

        //uploading date comment
        TextView uploadDateComment =(TextView) findViewById(R.id.TV_dateUploadingComment);
        String st_=r.getString(R.string.request_uploading_date_info);
        // Same substitution with a VD prefix. For example, 3 gives ${VD3}.
        String st1_=st_.replace("XXXX","${VD"+variableIndex+"}");
        uploadDateComment.setText( Html.fromHtml(st1_));

        final RelativeLayout  RL_customDateFormatUploading = (RelativeLayout) findViewById(R.id.RL_customDateFormatUploading);
        TextView uploadDateType = (TextView) findViewById(R.id.TV_uploadingDateType);
        final EditText dateFormatUpload = (EditText) findViewById(R.id.ET_dateFormatUpload);

        // noteA.code holds the upload date type and noteA.text holds its custom format.
        FormatSelector uploadDateTypes=new FormatSelector(ActivityVariable.this, variable.noteA.code,uploadDateType,0,new UploadDateTypeListener(RL_customDateFormatUploading));
            if(variable.boundsB.dateType == 100) RL_customDateFormatUploading.setVisibility(View.VISIBLE); else RL_customDateFormatUploading.setVisibility(View.GONE);
        dateFormatUpload.setText(variable.noteA.text);
            // This check runs after the one above, so noteA.code == 100 decides the initial
            // visibility of the upload format field.
            if(variable.noteA.code  == 100) RL_customDateFormatUploading.setVisibility(View.VISIBLE); else RL_customDateFormatUploading.setVisibility(View.GONE);


        final RelativeLayout  tabBar = (RelativeLayout) findViewById(R.id.RL_tabLine);
        final RelativeLayout tab0Layout = (RelativeLayout) findViewById(R.id.RL_inputSetting);
        final RelativeLayout tab1Layout = (RelativeLayout) findViewById(R.id.RL_outputSetting);

        TextView tab0Name = (TextView) findViewById(R.id.TV_tab0);
        TextView tab1Name = (TextView) findViewById(R.id.TV_tab1);

        // One listener serves both tab labels and finds the clicked label by id among tabBar's
        // children.
        TabClickListener tabListener=new TabClickListener(tabBar,tab0Layout,tab1Layout);


        tab0Name.setOnTouchListener(AppUtils.touchEffect);
        tab0Name.setOnClickListener(tabListener);

        tab1Name.setOnTouchListener(AppUtils.touchEffect);
        tab1Name.setOnClickListener(tabListener);



        final Resources resources=r;
        // Builds a new ChannelConfig from the inputs instead of changing variable. Fields not
        // assigned here keep whatever a new ChannelConfig holds.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelConfig v2=new ChannelConfig ();
                v2.index = variable.index;
                v2.type = variable.type;
                // This value is overwritten below with the type spinner's index.
                v2.flag = variable.flag;
                v2.level = 0;
                // The request ids come from variable, which the selectors and clear buttons keep
                // up to date.
                v2.interval =variable.interval;
                v2.repeatCount=variable.repeatCount;
                Log.e("debugTag", "=============== requestID="+v2.interval);
                Log.e("debugTag", "=============== requestID="+v2.repeatCount);
                v2.label = nickName.getText().toString();
                // description, maxCount, level and labelA.value are always saved with fixed
                // values, whatever was loaded.
                v2.description ="";
                v2.flag = typeSpinner.selectedIndex;
                v2.minCount=responseTypeSpinner.selectedIndex;
                v2.maxCount=-1;
                v2.limitsA.name = EditTextHelper.readText(jsonValueLabel);
                v2.limitsB.name = EditTextHelper.readText(jsonDateLabel);
                v2.limitsB.mode = jsonDataType.selectedValue;
                v2.limitsB.expression = EditTextHelper.readText(dateFormatJson);

                v2.boundsA.prefix = EditTextHelper.readText(valuePrefix);
                v2.boundsA.suffix = EditTextHelper.readText(valueSuffix);
                v2.boundsB.prefix = EditTextHelper.readText(datePrefix);
                v2.boundsB.suffix = EditTextHelper.readText(dateSuffix);
                v2.boundsB.dateType = textDateTypes.selectedValue;
                v2.boundsB.dateFormat = EditTextHelper.readText(dateFormatText);


                // The fallbacks 0.0 and 1.0 are the identity for add and multiply, so a converter
                // with an empty field leaves values unchanged.
                v2.rangeA.offset = AppUtils.parseDecimal(0.0,valueAddStuff);
                v2.rangeA.factor = AppUtils.parseDecimal(1.0,valueMultiStuff);

                v2.rangeA.mode=spinner.selectedIndex;

                //read filter values
                for (int i=0;i<filtersRelativeLayoutFinal.getChildCount();i++){
                    FilterItemView f=(FilterItemView)filtersRelativeLayoutFinal.getChildAt(i);
                    if(f.getVisibility()!=android.view.View.VISIBLE || f.value.trim().length()==0 ) continue;
                    ChannelConfig.Entry point= new ChannelConfig.Entry();
                    point.level   = f.compareIndex;
                    point.text   = f.value;
                    v2.entries.add(point);
                }

                v2.labelA.value=0;

                //round precision
                v2.precision=AppUtils.parseIntOr(roundNumber,2);

                //request 2 settings
                v2.rangeB.offset = AppUtils.parseDecimal(0.0,valueAddStuff2);
                v2.rangeB.factor = AppUtils.parseDecimal(1.0,valueMultiStuff2);
                v2.rangeB.mode=converterOptions2_.selectedIndex;

                v2.noteA.code= uploadDateTypes.selectedValue;
                v2.noteA.text= EditTextHelper.readText(dateFormatUpload);







                // Only mode 0 saves and closes the screen. The test modes leave the stored
                // variable unchanged and keep the screen open.
                if(terminalMode==0) {  // save
                    ActivityMain.database.saveVariable(serverID, v2);
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }else if(terminalMode==1){ // test the first request
                    // The mode is reset first, so the next save click saves even if this test
                    // returns early.
                    terminalMode=0;
                    try {

                        HttpRequest r=  ActivityMain.database.getRequest(v2.interval);

                        // A non-positive id only shows a toast; the code still continues to the
                        // server lookup.
                        if(r.requestId<=0){
                            //Error
                           AppUtils.showToast(ActivityVariable.this,resources.getString(R.string.request_not_found));
                        }else {
                            Log.e("debugTag", "============================ runTerminal==1    request.ID=" + r.requestId);
                        }

                        ServerMemory serverLP = ActivityMain.database.getServer(serverID);
                        // The first test runs only for server type 11 and returns silently for any
                        // other server or a missing one.
                        if(serverLP==null || serverLP.serverType!= 11) return;
                        // Placeholders in the server's ip are filled first, and that filled ip is
                        // then used for the request url.
                        String newIP = ActivityRequest.fillUrlPlaceholders(serverLP.dataSource.port, serverLP.dataSource.ip, serverLP.dataSource.ip);
                        serverLP.dataSource.ip =  newIP;



                        String url2=  ActivityRequest.fillUrlPlaceholders(serverLP.dataSource.port, r.url, serverLP.dataSource.ip);
                        r.url =  url2;
                        // The last argument is false for the first request and true for the
                        // second.
                        ActivityRequest.showRequestStatus(ActivityVariable.this,serverID,v2,r,false);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }else if(terminalMode==2){ // test the second request
                    terminalMode=0;
                    try {
                        HttpRequest r=  ActivityMain.database.getRequest(v2.repeatCount);

                        if(r.requestId<=0){
                            //Error
                            AppUtils.showToast(ActivityVariable.this,resources.getString(R.string.request_not_found));
                        }else {
                            Log.e("debugTag", "============================ runTerminal==2    request.ID=" + r.requestId);
                        }
                        ServerMemory serverLP = ActivityMain.database.getServer(serverID);
                        // Unlike the first test, this one has no server-type check.
                        if(serverLP==null) return;
                        String url2=  ActivityRequest.fillUrlPlaceholders(serverLP.dataSource.port, r.url, serverLP.dataSource.ip);
                        r.url =  url2;
                        ActivityRequest.showRequestStatus(ActivityVariable.this,serverID,v2,r,true);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        ImageView back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouchEffect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; no result is set here.
                finish();
            }
        });
    }


}
