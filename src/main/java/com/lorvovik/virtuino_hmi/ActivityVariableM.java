/*
 * Edits one Ver6_Variable fetched from ActivityMain.controller, with area 1010 passed on both the
 * read and the last-value write. Two StringChoiceView selectors drive the form. One picks the
 * type. The other picks the value source (default, user or calculated), and
 * VariableLayoutVisibilityListener switches the matching layouts for it. A TextWatcher
 * test-evaluates the script with exp4j on every edit. On save, a fresh Ver6_Variable is built from
 * the fields and passed to saveVariable. When the source is the user value and its text changed, a
 * timestamped last value is also sent through updateVariableLastValue.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;
import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import unnamed.ThrowUtils;

/**
 * Editor for a single variable, loaded by SERVER_ID and VARIABLE_ID from the intent. It saves back
 * through ActivityMain.controller.
 */
public class ActivityVariableM extends Activity {
    /**
     * Labels for the type selector, in index order; the loop below reads exactly these two
     * entries.
     */
    public static final int[] TYPE_LABEL_IDS = new int[] {
            R.string.terminal_text_type_1,
            R.string.terminal_text_type_0
    };

    public StringChoiceView typeSelector = null;
    public Ver6_Variable variable = null;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variable_public);

        Intent intent=getIntent();
        // A missing extra gives ID 0 for the variable or server.
        int variableID=intent.getIntExtra("VARIABLE_ID",0);
        int serverID=intent.getIntExtra("SERVER_ID",0);

        // The same 1010 is passed again when a changed last value is saved, so both calls address
        // the same area.
        variable = ActivityMain.controller.getVariable(serverID,variableID, 1010);


        Log.e("jdoe","===variableID="+variableID);


        final int channel_flag=variable.type;
        final int serverId=serverID;
        final TextView variableIDTextView=(TextView) findViewById(R.id.TV_variableID);
        final View okButton=(ImageView)findViewById(R.id.IV_save);

        //get views from resource
        final TextView variableType=(TextView) findViewById(R.id.TV_variableType);
        final EditText nickName=(EditText) findViewById(R.id.ET_nickName);
        final EditText startingValue=(EditText) findViewById(R.id.ET_startingValue);
        final EditText lastValue=(EditText) findViewById(R.id.ET_lastValue);

        final TextView variableINText=(TextView) findViewById(R.id.TV_variableIN);

        Resources resources=getResources();
        variableIDTextView.setText(variable.toString());
        nickName.setText(variable.nickName);

        Log.e("jdoe","=============== variableOriginal.lastValue.value="+variable.lastValue.value);
        Log.e("jdoe","=============== variableOriginal.starting.value="+variable.startingValue);
        startingValue.setText(variable.startingValue);
        lastValue.setText(variable.lastValue.value);

        final RelativeLayout l_number = (RelativeLayout) findViewById(R.id.RL_number);
        final RelativeLayout l_starting_value = (RelativeLayout) findViewById(R.id.RL_startingValue);
        final RelativeLayout l_last_value = (RelativeLayout) findViewById(R.id.RL_lastValue);

        ArrayList<String> typeLabels = new ArrayList<>();
        for (int index = 0; index < 2; index++) {
            typeLabels.add(resources.getString(TYPE_LABEL_IDS[index]));
        }

        final StringChoiceView   flag_select;
        // Starts at the stored type. Picking index 0 shows the number layout and toasts the index,
        // and any other index hides that layout.
        flag_select=new StringChoiceView(this,variable.type,variableType,
                                         typeLabels,0,new StringChoiceView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                if(index==0){
                    AppUtils.showToast(ActivityVariableM.this,""+index);
                    l_number.setVisibility(View.VISIBLE);
                } else l_number.setVisibility(View.GONE);
            }
        });

        ArrayList<String> levelLabels = new ArrayList<>();
        levelLabels.add(resources.getString(R.string.default_value));
        levelLabels.add(resources.getString(R.string.user_value));
        levelLabels.add(resources.getString(R.string.calculating_value));

        // The value-source selector: index 0 is the default value, 1 the user value and 2 the
        // calculated value, matching the labels' order.
        typeSelector =new StringChoiceView(this,variable.valueInput,variableINText,
                                           levelLabels,0,
                                           new VariableLayoutVisibilityListener( l_number,
                                                                                       l_starting_value,
                                                                                       l_last_value));
        // Reapplies the stored source index after construction.
        typeSelector.setSelectedIndex(variable.valueInput);


        RelativeLayout linearFunctionLayout=(RelativeLayout) findViewById(R.id.RL_calculator);
        CheckBox addLinearFunction=(CheckBox) findViewById(R.id.CB_addCalculator);
        TextView label_name=(TextView) findViewById(R.id.TV_scriptVariable);
        EditText function=(EditText) findViewById(R.id.ET_script);
        TextView function_test=(TextView)  findViewById(R.id.TV_scriptTest);

        addLinearFunction.setOnClickListener(new CheckBoxToggleListener( addLinearFunction, linearFunctionLayout));
        // The calculator block is forced visible only when the script is enabled; otherwise it
        // keeps its layout's visibility until the box is clicked.
        if(variable.script.enable ==1){
            addLinearFunction.setChecked(true);
            linearFunctionLayout.setVisibility(View.VISIBLE);
        }
        function.setText(variable.script.equation);
        function.setText(variable.script.equation);

        label_name.setText(""+variable.toString());
        function.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites each ${V<n>} or ${M<n>} reference into x1, x2 and so on, in order of
                // appearance, then test-evaluates the result. For example, "${V3}*2+${M5}" becomes
                // "x1*2+x2", which evaluates to 2*2+3 = 7.0 with the test values set below.
                String scriptText=EditTextHelper.getText(function);
                boolean error=false;
                int countVar=0;
                String scriptTextNew=""+scriptText;
                int scriptPosition = -1;
                // Starting from -1 makes the first search begin at index 0. Each next search
                // starts one past the last match and scans the unmodified text.
                while (( scriptPosition = scriptText.indexOf("${", scriptPosition+ 1)) >= 0) {
                    String source="";
                    try {
                        // A "${" at the very end makes charAt throw, which the catch turns into an
                        // error, as does any letter other than V or M.
                        if (scriptText.charAt(scriptPosition + 2) == 'V') {
                            source = "${V";
                        } else if (scriptText.charAt(scriptPosition + 2) == 'M') {
                            source = "${M";
                        } else {
                            error = true;
                            break;
                        }

                        // Takes the first "}" after the "${"; with none, the script is marked as
                        // erroneous.
                        int variableEndPosition = scriptText.indexOf("}", scriptPosition);
                        if (variableEndPosition == -1) {
                            error = true;
                            break;
                        }
                        String variableNumber = scriptText.substring(scriptPosition + 3, variableEndPosition); //numeric
                        // Non-numeric text between the letter and "}" fails parseInt and lands in
                        // the catch.
                        int id = Integer.parseInt(variableNumber);
                        countVar++;
                        String xVar = ThrowUtils.concatWithInt("x", countVar);
                        Log.e("jdoe", "=== xVar=" + xVar);
                        // String.replace swaps every copy of the token at once. A repeated
                        // reference still counts again: "${V1}+${V1}" becomes "x1+x1" with
                        // countVar 2.
                        scriptTextNew = scriptTextNew.replace(source + variableNumber + "}", xVar);
                    } catch (Exception e) {
                        error = true;
                        break;
                    }
                }
                Log.e("jdoe", "====== newText=" + scriptTextNew);

                if(error){
                    Log.e("jdoe","====== Error");
                    scriptTextNew="Error";
                }

                // Seven or more references are rejected, so at most six names, x1 to x6, reach the
                // parser. The eight declared names x0 to x7 cover all of them.
                if(countVar>=7)scriptTextNew="Error";

                if(scriptTextNew.startsWith("Error"))function_test.setText(getResources().getString(R.string.function_not_corect));
                else{
                    try {
                        ExpressionBuilder parser =new ExpressionBuilder(scriptTextNew);
                        parser.variables("x0" , "x1","x2","x3","x4","x5","x6","x7");
                        Expression evaluator =parser.build();
                        for(int i=0;i<8;i++){
                            // Test values are xi = i + 1: x0 = 1, x1 = 2, up to x7 = 8.
                            evaluator.setVariable("x"+i , (double)(i+1));
                        }
                        double result= evaluator.evaluate();
                          function_test.setText(getResources().getString(R.string.function_corect)+ "  result="+result);
                    } catch (NumberFormatException ex) {
                        function_test.setText(ex.getMessage());
                    } catch (IllegalArgumentException ex) {
                        function_test.setText(ex.getMessage());
                    }catch (RuntimeException ex) {
                        function_test.setText(ex.getMessage());
                    }
                    catch (Exception ex) {
                        function_test.setText(ex.getMessage());
                    }
                }
            }
        });

        //========= Round
        EditText precision=(EditText) findViewById(R.id.ET_round);
        // Shows the stored rounding; on save it is read back through AppUtils.parseIntField.
        precision.setText(""+variable.rounding);

//SAVE VARIABLE============= SAVE VARIABLE==============SAVE VARIABLE==================SAVE VARIABLE==================SAVE VARIABLE=====
//SAVE VARIABLE============= SAVE VARIABLE==============SAVE VARIABLE==================SAVE VARIABLE==================SAVE VARIABLE=====
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new object is filled from the form and the loaded variable; only ID and
                // memoryArea are copied unchanged.
                Ver6_Variable variableNew=new Ver6_Variable();
                variableNew.ID=variable.ID;
                variableNew.memoryArea=variable.memoryArea;
                // This copied type is replaced below by the type selector's index.
                variableNew.type=variable.type;
                variableNew.valueInput =typeSelector.selectedIndex;
                variableNew.nickName=nickName.getText().toString();
                variableNew.startingValue =startingValue.getText().toString();
                Ver6_Variable.ClassValue lastValueModify=null;
                // The last value is considered only when the source is the user value, index 1.
                if(variableNew.valueInput ==1) {
                    String currentValue = EditTextHelper.getText(lastValue);
                    // Null-aware comparison: a change is detected when the stored value is null
                    // and the text is not, or when the two strings differ.
                    if (variable.lastValue.value == null ? currentValue != null : !variable.lastValue.value.equals(currentValue)) {
                        lastValueModify = new Ver6_Variable.ClassValue();
                        lastValueModify.value = currentValue;
                        lastValueModify.date = System.currentTimeMillis();
                    }
                }
                variableNew.type =flag_select.selectedIndex;
                variableNew.script.enable =addLinearFunction.isChecked() ? 1 : 0;
                variableNew.script.equation =EditTextHelper.getText(function);

                variableNew.rounding = AppUtils.parseIntField(precision,2);

                // The variable is saved before its last value, and both calls use the server ID
                // from the intent.
                ActivityMain.controller.saveVariable(serverId, variableNew);
                if(lastValueModify !=null){
                    ActivityMain.controller.updateVariableLastValue(serverId,variableNew.ID,1010,lastValueModify);
                }
                Intent returnIntent = new Intent();
                // Reports RESULT_OK with an empty intent to the screen that started this one.
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

        ImageView backButton=(ImageView)findViewById(R.id.IV_back);
        backButton.setOnTouchListener(AppUtils.touchEffect);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
