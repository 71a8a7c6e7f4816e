/*
 * Builds and shows a modal editor for one MQTT topic entry tied to a virtual pin. The constructor
 * fills the widgets from the given item, or from a blank one when the item is null, and wires the
 * selectors and listeners. OK validates the input, builds a new ClassMqttTopic from the widgets
 * and passes it to the callback's onSelect. A confirmed delete calls onDelete, and back just
 * closes the dialog. The one piece of state shared across listeners is tempTopic2Value, which
 * keeps the second topic's text while its field is disabled.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * All work happens in the constructor, and the dialog lives on only through the listeners it
 * registers, so each new instance opens one independent editor.
 */
public class ClassSelectorMqttTopic {
    /**
     * Kept so that the OK and delete listeners can report back later; a null callback is allowed
     * because both call sites check it before use.
     */
    CallbackInterface callBack;

    /**
     * Holds the second-topic text while the "use same topic" box is checked and the field is
     * blank, so unchecking brings the old text back.
     */
    String tempTopic2Value = "";
    int index = 0;
    /**
     * The item supplies the initial values and is only read, except for the valueType clamp below;
     * results leave through the callback as a separate object.
     */
    public ClassSelectorMqttTopic(Context context, ClassMqttTopic item, CallbackInterface   callback) {
        callBack = callback;
        Resources resources = context.getResources();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mqtt_topic);
        // A touch outside does not dismiss the editor, so it closes through its back, OK or
        // confirmed-delete buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, even though several EditTexts are
        // present.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Same object as dialog; every close in this editor goes through this alias. The help
        // listeners declare their own local dialog3 that shadows it.
        Dialog dialog3 = dialog;

        TextView TV_virtualPin = (TextView) dialog.findViewById(R.id.TV_virtualPin);
        TextView TV_topicIntro = (TextView) dialog.findViewById(R.id.TV_topicIntro);
        EditText ET_topic = (EditText) dialog.findViewById(R.id.ET_topic);
        EditText ET_topic2 = (EditText) dialog.findViewById(R.id.ET_topic2);
        EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
        TextView TV_qos = (TextView) dialog.findViewById(R.id.TV_qos);
        TextView TV_qos2 = (TextView) dialog.findViewById(R.id.TV_qos2);
        CheckBox CB_retained = (CheckBox) dialog.findViewById(R.id.CB_retained);
        CheckBox CB_subscribedByAnotherTopic = (CheckBox) dialog.findViewById(R.id.CB_subscribedByAnotherTopic);
        TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);
        TextView TV_valueType_publish = (TextView) dialog.findViewById(R.id.TV_valueType_publish);

        CheckBox CB_useSameTopic = (CheckBox) dialog.findViewById(R.id.CB_useSameTopic);

        EditText ET_valueLabel = (EditText) dialog.findViewById(R.id.ET_valueLabel);
        EditText ET_dateLabel = (EditText) dialog.findViewById(R.id.ET_dateLabel);
        EditText ET_publishJson = (EditText) dialog.findViewById(R.id.ET_publishJson);
        EditText ET_publishPrefix = (EditText) dialog.findViewById(R.id.ET_publishPrefix);
        EditText ET_publishSuffix = (EditText) dialog.findViewById(R.id.ET_publishSuffix);

        RelativeLayout RL_publishPrefix = (RelativeLayout) dialog.findViewById(R.id.RL_publishPrefix);
        RelativeLayout RL_publishJson = (RelativeLayout) dialog.findViewById(R.id.RL_publishJson);
        RelativeLayout RL_sub_json = (RelativeLayout) dialog.findViewById(R.id.RL_sub_json);

        EditText ET_extraJsonVariable_1 = (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_1);
        EditText ET_extraJsonVariable_2 = (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_2);
        EditText ET_extraJsonVariable_3 = (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_3);
        EditText ET_extraJsonVariable_4 = (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_4);
        EditText ET_extraJsonVariable_5 = (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_5);
        EditText ET_extraJsonVariable_6 = (EditText) dialog.findViewById(R.id.ET_extraJsonVariable_6);

        TextView TV_extraJsonVariablePin_0 = (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_0);
        TextView TV_extraJsonVariablePin_1 = (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_1);
        TextView TV_extraJsonVariablePin_2 = (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_2);
        TextView TV_extraJsonVariablePin_3 = (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_3);
        TextView TV_extraJsonVariablePin_4 = (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_4);
        TextView TV_extraJsonVariablePin_5 = (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_5);
        TextView TV_extraJsonVariablePin_6 = (TextView) dialog.findViewById(R.id.TV_extraJsonVariablePin_6);


        TextView TV_extraJsonVariableIntro = (TextView) dialog.findViewById(R.id.TV_extraJsonVariableIntro);
        // The intro string resource is parsed as HTML, so markup in it is rendered rather than
        // shown as text.
        TV_extraJsonVariableIntro.setText(Html.fromHtml(resources.getString(R.string.extra_json_variable)));

        ImageView IV_help1 = (ImageView) dialog.findViewById(R.id.IV_help1);
        ImageView IV_help2 = (ImageView) dialog.findViewById(R.id.IV_help2);
        ImageView IV_helpPubJson = (ImageView) dialog.findViewById(R.id.IV_helpPubJson);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // A null item means a new entry. Delete is hidden, and a placeholder with empty strings,
        // zeros and an empty extra-variable list lets the code below read the fields and lists
        // without null checks.
        if(item==null){
            IV_del.setVisibility(View.GONE);
            ArrayList<ClassMqttTopic_extraJsonVariables> list = new ArrayList<>();
            item = new ClassMqttTopic("",0,"",0,0,"",0,0,0,"","",0,0,"","",list);
        }
        // Shows the pin as "V" plus its number, for example pin 5 becomes "V5". The same label
        // fills slot 0 of the extra JSON variables, which stands for the main value.
        TV_virtualPin.setText("V"+item.pin);
        TV_extraJsonVariablePin_0.setText("V"+item.pin);

        ET_name.setText(item.name);
        ET_topic.setText(item.topic);
        ET_topic2.setText(item.topic2);
        // Saved before the branch because the branch may blank the field, and the saved text is
        // needed when the box is unchecked.
        tempTopic2Value =item.topic2;
        // useDifferentTopic 0 maps to the checkbox being checked, with the second topic disabled
        // and empty; any other value enables the field with the stored text.
        if(item.useDifferentTopic==0){
            CB_useSameTopic.setChecked(true);
            ET_topic2.setEnabled(false);
            ET_topic2.setText("");
        }else{
            CB_useSameTopic.setChecked(false);
            ET_topic2.setEnabled(true);
            ET_topic2.setText(tempTopic2Value);
        }
        // Checking the box stores the current text in tempTopic2Value and then clears the field;
        // unchecking restores it. Text therefore survives a check-then-uncheck round trip, but OK
        // reads the field itself, so a checked box saves topic2 as "".
        CB_useSameTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CB_useSameTopic.isChecked()){//then the  other topic is enabled
                    ET_topic2.setEnabled(true);
                    ET_topic2.setText(tempTopic2Value);
                }else{
                    ET_topic2.setEnabled(false);
                    tempTopic2Value = ET_topic2.getText().toString();
                    ET_topic2.setText("");
                }
            }
        });

        // The item stores these flags as the ints 1 and 0; any value other than 1 leaves the box
        // unchecked.
        if(item.retained==1){CB_retained.setChecked(true);}else{CB_retained.setChecked(false);}
        if(item.suscribedByAnother==1){CB_subscribedByAnotherTopic.setChecked(true);}else{CB_subscribedByAnotherTopic.setChecked(false);}

        ET_publishPrefix.setText(item.prefix);
        ET_publishJson.setText(item.pub_json);
        ET_publishSuffix.setText(item.pub_suffix);

        // Both QoS selectors share this three-entry list, and a list position is the stored QoS
        // number, 0 to 2.
        ArrayList<String> qos_list = new ArrayList<>();
        qos_list.add(resources.getString(R.string.mqtt_qos0));
        qos_list.add(resources.getString(R.string.mqtt_qos1));
        qos_list.add(resources.getString(R.string.mqtt_qos2));
        int qos = item.qos;
        // These selectors take no callback; their index fields are read only when OK is pressed.
        ClassSelectorText qos_selector = new ClassSelectorText(context, qos, TV_qos, qos_list, 0, null);
        qos = item.qos2;
        ClassSelectorText qos_selector2 = new ClassSelectorText(context, qos, TV_qos2, qos_list, 0, null);

        ArrayList<String> valueType_list = new ArrayList<>();
        valueType_list.add(resources.getString(R.string.mqtt_valueType0));
        valueType_list.add(resources.getString(R.string.mqtt_valueType1));
        valueType_list.add("JSON");
        // Only three publish types exist, so a stored value above 2 is reset to 0. For example, 3
        // becomes 0, and the item itself is changed.
        if(item.valueType>2)item.valueType = 0;
        int valueType = item.valueType;
        // Switches the publish sections by type: 0 hides both, 1 shows prefix/suffix, and 2 shows
        // the JSON template while prefix goes INVISIBLE, which still keeps its layout space,
        // unlike GONE.
        ClassSelectorText.TextSelectorCallbackInterface valueType_callback = new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if(index==0){
                    RL_publishJson.setVisibility(View.GONE);
                    RL_publishPrefix.setVisibility(View.GONE);

                }else if(index==1){

                    RL_publishJson.setVisibility(View.GONE);
                    RL_publishPrefix.setVisibility(View.VISIBLE);

                }else if(index==2){
                    RL_publishJson.setVisibility(View.VISIBLE);
                    RL_publishPrefix.setVisibility(View.INVISIBLE);
                }
            }
        };
        ClassSelectorText valueType_selector = new ClassSelectorText(context, valueType, TV_valueType_publish, valueType_list, 0, valueType_callback);
        valueType = item.valueType;
        // Explicitly selects the stored type so the callback sets the publish panels to match
        // before the user touches anything.
        valueType_selector.select(valueType);


        // The subscribe side offers only two formats; index 1 means the payload is parsed as JSON
        // and reveals the JSON path section.
        ArrayList<String> supportJson_list = new ArrayList<>();
        supportJson_list.add(resources.getString(R.string.mqtt_valueType0));
        supportJson_list.add("JSON");


        valueType = item.supportJson;
        ClassSelectorText.TextSelectorCallbackInterface supportJson_JSON_callback = new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if(index==0){
                    RL_sub_json.setVisibility(View.GONE);
                }else if(index==1){
                    RL_sub_json.setVisibility(View.VISIBLE);
                }
            }
        };
        ClassSelectorText supportJson_selector = new ClassSelectorText(context, valueType, TV_valueType, supportJson_list, 0, supportJson_JSON_callback);
        // As with the publish type, selecting the stored value runs the callback so the subscribe
        // JSON section starts in the matching state.
        supportJson_selector.select(item.supportJson);

        // Six extra-variable pin selectors start at -1 and are set only for slots that the loop
        // below fills from the item.
        ClassSelector_V_Variable extraJsonVariable_1_selector = new ClassSelector_V_Variable(context,-1,TV_extraJsonVariablePin_1,null );
        ClassSelector_V_Variable extraJsonVariable_2_selector = new ClassSelector_V_Variable(context,-1,TV_extraJsonVariablePin_2,null );
        ClassSelector_V_Variable extraJsonVariable_3_selector = new ClassSelector_V_Variable(context,-1,TV_extraJsonVariablePin_3,null );
        ClassSelector_V_Variable extraJsonVariable_4_selector = new ClassSelector_V_Variable(context,-1,TV_extraJsonVariablePin_4,null );
        ClassSelector_V_Variable extraJsonVariable_5_selector = new ClassSelector_V_Variable(context,-1,TV_extraJsonVariablePin_5,null );
        ClassSelector_V_Variable extraJsonVariable_6_selector = new ClassSelector_V_Variable(context,-1,TV_extraJsonVariablePin_6,null );

        // Entries map onto the six slots by list position. Entries beyond the sixth are ignored,
        // and missing ones leave slots with empty paths and pin -1.
        for(int i =0;i<item.extraJsonVariables.size();i++){
            ClassMqttTopic_extraJsonVariables variables = item.extraJsonVariables.get(i);
            if(i==0){ ET_extraJsonVariable_1.setText( variables.jsonValuePath ); extraJsonVariable_1_selector.selectPin(variables.pin);}
            else if(i==1){ ET_extraJsonVariable_2.setText( variables.jsonValuePath ); extraJsonVariable_2_selector.selectPin(variables.pin);}
            else if(i==2){ ET_extraJsonVariable_3.setText( variables.jsonValuePath ); extraJsonVariable_3_selector.selectPin(variables.pin);}
            else if(i==3){ ET_extraJsonVariable_4.setText( variables.jsonValuePath ); extraJsonVariable_4_selector.selectPin(variables.pin);}
            else if(i==4){ ET_extraJsonVariable_5.setText( variables.jsonValuePath ); extraJsonVariable_5_selector.selectPin(variables.pin);}
            else if(i==5){ ET_extraJsonVariable_6.setText( variables.jsonValuePath ); extraJsonVariable_6_selector.selectPin(variables.pin);}
        }

        ET_valueLabel.setText(item.jsonValuePath);
        ET_dateLabel.setText(item.jsonDatePath);

        ListView LV_commandsList = (ListView)dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);

        // The list is a copy, so adding or replacing rows does not change the item's list; on OK
        // this copy becomes the new object's list.
        ArrayList<ClassValueConvertedItem> valuesConertedList =  new ArrayList<>(item.convertedValuesList);
        ListAdapterValueConverter adapter = new ListAdapterValueConverter(context,valuesConertedList);
        LV_commandsList.setAdapter(adapter);
            // Tapping a row opens the converter editor for that row, and its result replaces the
            // row at the same position.
            LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassValueConvertedItem obj_i = (ClassValueConvertedItem) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorValueConverter(context, obj_i, new ClassSelectorValueConverter.callbackInterface() {
                    @Override
                    public void onClose(ClassValueConvertedItem item) {
                        // position was captured when the row was tapped; the editor's result is
                        // written back there and the rows are redrawn.
                        adapter.listData.set(position,item);
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        });


            IV_add_command.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null item opens the converter editor empty, and each result it returns is
                    // appended at the end of the list.
                    new ClassSelectorValueConverter(context, null, new ClassSelectorValueConverter.callbackInterface() {
                        @Override
                        public void onClose(ClassValueConvertedItem item) {
                            adapter.listData.add(item);
                            adapter.notifyDataSetChanged();

                        }
                    });
                }
            });




        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Fails fast with an info dialog and leaves the editor open when input is incomplete;
        // otherwise it reports a new object and closes.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topic = ET_topic.getText().toString().trim();
                String topic2 = ET_topic2.getText().toString().trim();
                // Both values are booleans, so & acts like &&. Only the case where both topics are
                // empty is rejected: an empty topic with topic2 "a/b" passes.
                if(topic.length()==0  & topic2.length()==0 ){
                    PublicVoids.showInfoDialog(context,resources.getString(R.string.mqtt_topic_error1));
                    return;
                }

                String name = ET_name.getText().toString().trim();
                // A name is required after trimming, so a name of only spaces is rejected.
                if(name.length()==0){
                    PublicVoids.showInfoDialog(context,resources.getString(R.string.terminal_enter_command));
                    return;
                }

                // A new object is filled in rather than the edited item being changed, so the
                // caller decides what to do with the result.
                ClassMqttTopic obj = new ClassMqttTopic();
                obj.name = name;
                obj.topic = topic;
                obj.qos = qos_selector.index;
                if(CB_retained.isChecked()){obj.retained = 1; }else{ obj.retained = 0;}
                obj.topic2 = topic2;
                obj.qos2 = qos_selector2.index;
                // Inverse of the load step: a checked box stores 0 and an unchecked box stores 1.
                obj.useDifferentTopic = 1;
                if(CB_useSameTopic.isChecked())obj.useDifferentTopic = 0;


                obj.valueType = valueType_selector.index;
                // Prefix, suffix and the JSON template are saved untrimmed, so leading and
                // trailing spaces in them are kept. The JSON paths are trimmed.
                obj.prefix = ET_publishPrefix.getText().toString() ;
                obj.jsonValuePath = ET_valueLabel.getText().toString().trim();
                obj.jsonDatePath = ET_dateLabel.getText().toString().trim();
                if(CB_subscribedByAnotherTopic.isChecked())obj.suscribedByAnother=1; else obj.suscribedByAnother=0;

                obj.supportJson = supportJson_selector.index;
                obj.pub_suffix = ET_publishSuffix.getText().toString();
                obj.pub_json = ET_publishJson.getText().toString();
                obj.convertedValuesList = valuesConertedList;
                // Each slot with a non-empty trimmed path adds one entry, and empty slots are
                // skipped, so the list compacts. For example, if only slots 2 and 5 are filled,
                // two entries are saved, and they reload into slots 1 and 2. This relies on the
                // no-argument constructor creating the list.
                String extraJsonVariable = ET_extraJsonVariable_1.getText().toString().trim();
                if(extraJsonVariable.length()>0){
                    ClassMqttTopic_extraJsonVariables variables = new ClassMqttTopic_extraJsonVariables(0,300,extraJsonVariable_1_selector.pin,extraJsonVariable,"",0);
                    obj.extraJsonVariables.add(variables);
                }
                extraJsonVariable = ET_extraJsonVariable_2.getText().toString().trim();
                if(extraJsonVariable.length()>0){
                    ClassMqttTopic_extraJsonVariables variables = new ClassMqttTopic_extraJsonVariables(0,300,extraJsonVariable_2_selector.pin,extraJsonVariable,"",0);
                    obj.extraJsonVariables.add(variables);
                }
                extraJsonVariable = ET_extraJsonVariable_3.getText().toString().trim();
                if(extraJsonVariable.length()>0){
                    ClassMqttTopic_extraJsonVariables variables = new ClassMqttTopic_extraJsonVariables(0,300,extraJsonVariable_3_selector.pin,extraJsonVariable,"",0);
                    obj.extraJsonVariables.add(variables);
                }
                extraJsonVariable = ET_extraJsonVariable_4.getText().toString().trim();
                if(extraJsonVariable.length()>0){
                    ClassMqttTopic_extraJsonVariables variables = new ClassMqttTopic_extraJsonVariables(0,300,extraJsonVariable_4_selector.pin,extraJsonVariable,"",0);
                    obj.extraJsonVariables.add(variables);
                }
                extraJsonVariable = ET_extraJsonVariable_5.getText().toString().trim();
                if(extraJsonVariable.length()>0){
                    ClassMqttTopic_extraJsonVariables variables = new ClassMqttTopic_extraJsonVariables(0,300,extraJsonVariable_5_selector.pin,extraJsonVariable,"",0);
                    obj.extraJsonVariables.add(variables);
                }
                extraJsonVariable = ET_extraJsonVariable_6.getText().toString().trim();
                if(extraJsonVariable.length()>0){
                    ClassMqttTopic_extraJsonVariables variables = new ClassMqttTopic_extraJsonVariables(0,300,extraJsonVariable_6_selector.pin,extraJsonVariable,"",0);
                    obj.extraJsonVariables.add(variables);
                }

                // The callback runs before dismiss, so the caller receives the result while the
                // editor is still showing.
                if(callBack!=null)callBack.onSelect(obj);
                dialog3.dismiss();
            }
        });





        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. Only ID_OK triggers onDelete and closes the editor;
                // any other answer leaves it open.
                new ClassSelectorYesNo(context, resources.getString(R.string.ubidots_delete_label), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        if (id == ClassSelectorYesNo.ID_OK) {
                            if(callBack!=null)callBack.onDelete();
                            dialog3.dismiss();
                        }
                    }
                });
            }

        });

        // Back closes the editor without calling the callback, so all edits, including changes to
        // the converter list copy, are discarded.
        ImageView IV_back = (ImageView)dialog3.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog3.dismiss();
            }
        });

        IV_help1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help string is shown through the HTML variant of the info dialog, so its
                // markup is rendered.
                PublicVoids.showInfoDialogHtml(context,resources.getString(R.string.mqtt_subscribed_by_another_info));
            }
        });

        IV_help2.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This local dialog3 shadows the editor's alias. Its back button and outside touch
                // close only this help dialog, and the editor stays open underneath.
                Dialog dialog3 = new Dialog(context);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.setContentView(R.layout.dialog_help_json);
                dialog3.setCanceledOnTouchOutside(true);

                ImageView IV_back = (ImageView)dialog3.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog3.dismiss();
                    }
                });
                dialog3.show();

            }
        });

        IV_helpPubJson.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_helpPubJson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the other JSON help, using the publish-side layout; closing it
                // leaves the editor open.
                Dialog dialog3 = new Dialog(context);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.setContentView(R.layout.dialog_help_json2);
                dialog3.setCanceledOnTouchOutside(true);

                ImageView IV_back = (ImageView)dialog3.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog3.dismiss();
                    }
                });
                dialog3.show();
            }
        });
        // Shown before the tabs are wired; the tab views come from the content view that was
        // already set, so they can be found either way.
        dialog3.show();

        final TextView TV_tab1 = (TextView) dialog3.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog3.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog3.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog3.findViewById(R.id.RL_tab2);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        // Exactly one tab pane is VISIBLE and the other INVISIBLE, and the active and inactive
        // styles are swapped to match. Which tab shows first comes from the layout, because no
        // click is simulated here.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
            }
        });

        // Mirror of the first tab's handler: it shows RL_tab2 and gives TV_tab2 the active style.
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab2.setVisibility(View.VISIBLE);
                TV_tab2.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
            }
        });
    }

    /**
     * onSelect receives the newly built object, while onDelete carries no argument, so the caller
     * must know which entry it opened the editor for.
     */
    public interface CallbackInterface {
        void onSelect(ClassMqttTopic item);
        void onDelete();
    }
}
