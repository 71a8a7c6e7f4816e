/*
 * Turns device or server responses and text templates into variable values, and fills variable
 * values back into outgoing requests. Values are pulled out of a response either by a
 * slash-separated JSON path (steps like name[n] index arrays) or by a prefix and suffix, and each
 * gets a timestamp parsed by getMillisFromDate or falls back to a caller-given time. Tokens ${Vn},
 * ${VDn}, ${Mn} and ${MDn} are replaced with the last value or formatted date of entries in the V
 * or M variable lists. The request builder runs that substitution over a cloned request. Script
 * evaluation renames up to six tokens to x1..x6 and computes them with exp4j. All methods are
 * static and keep no state between calls.
 */
package com.lorvovik.virtuino_hmi;

import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * Builds a value read from JSON text. When jsonDateVam is given, the date string found at its
     * path is parsed. A result of -1 means there was no date item, an unknown format code or a
     * failed parse, and currentDate is used instead. When jsonValueVam is null, the returned
     * ClassValue keeps its default value and date, because the date is only stored together with a
     * value.
     */
    static public Ver6_Variable.ClassValue getOneVariableFromJson(String text, int variableID, RequestProperties.JsonItemVariable jsonValueVam, RequestProperties.JsonItemVariable jsonDateVam, long currentDate) {
        Ver6_Variable.ClassValue variableValue = new Ver6_Variable.ClassValue();
        long date = -1;
        String jsonDateValue="";
        if (jsonDateVam != null) jsonDateValue=getJsonValue( text, jsonDateVam.labelPath);
        if (jsonDateVam != null)
            date = getMillisFromDate(jsonDateValue, jsonDateVam.type, jsonDateVam.customFormat);
        if (date == -1) date = currentDate;
        if (jsonValueVam != null) {
            variableValue.value = getJsonValue( text, jsonValueVam.labelPath);
            variableValue.date = date;
        }
        return variableValue;
    }

    /**
     * Same flow as the JSON variant, but the value and the date are cut out of plain text between
     * a prefix and a suffix with getTextValue. A date item that is missing or cannot be parsed
     * falls back to currentDate.
     */
    static public Ver6_Variable.ClassValue getOneVariableFromText(String text, int variableID, RequestProperties.TextItemVariable textItemValueVam, RequestProperties.TextItemVariable textItemDateVam, long currentDate) {
        Ver6_Variable.ClassValue variableValue = new Ver6_Variable.ClassValue();
        long date = -1;
        String jsonDateValue="";
        if (textItemDateVam != null) jsonDateValue=getTextValue( text, textItemDateVam.prefix,textItemDateVam.suffix);
        if (textItemDateVam != null)
            date = getMillisFromDate(jsonDateValue, textItemDateVam.type, textItemDateVam.customFormat);
        if (date == -1) date = currentDate;
        if (textItemValueVam != null) {
            variableValue.value = getTextValue(text, textItemValueVam.prefix, textItemValueVam.suffix);
            variableValue.date = date;
        }
        return variableValue;
    }

    /**
     * Checks a script and rewrites its tokens to exp4j names in order of appearance. For example,
     * "${V3}*2+${M1}" becomes "x1*2+x2". It returns "Error" for a token that is neither V nor M,
     * an index that is not a number, a missing closing brace, or seven or more tokens. A repeated
     * token is fully replaced on its first visit, yet each occurrence still counts toward the
     * limit.
     */
    static public String getScriptText(String scriptText) {


        boolean errorOnScript = false;
        String newText = scriptText;
        int start, xCounter = 0;
        start = -1;
        do {
            // The scan runs over the unchanged scriptText, so positions stay valid while newText
            // is rewritten.
            start = scriptText.indexOf("${", start + 1);
            if (start >= 0) {
                String mark = "";
                try {
                    // A "${" at the very end of the text makes charAt throw, and the catch below
                    // turns that into "Error".
                    if (scriptText.charAt(start + 2) == 'V')
                        mark = "${V";
                    else if (scriptText.charAt(start + 2) == 'M')
                        mark = "${M";
                    else {
                        errorOnScript = true;
                        break;
                    }
                    int end = scriptText.indexOf("}", start);
                    if (end != -1) {

                        // For "${V12}" this is "12". Forms such as "${VD3}" give "D3", which
                        // parseInt rejects.
                        String numberText = scriptText.substring(start + 3, end);
                        // the variable index must be a number
                        Integer.parseInt(numberText);
                        xCounter++;
                        String xVar = "x" + xCounter;
                        Log.e("devlog", "=== xVar=" + xVar);

                        newText = newText.replace(mark + numberText + "}", xVar);


                        continue;
                    }
                    errorOnScript = true;
                    break;
                } catch (Exception i) {
                    errorOnScript = true;
                    break;
                }

            }
        } while (start >= 0);

        Log.e("devlog", "====== newText=" + newText);
        if (errorOnScript) {
            Log.e("devlog", "====== Error");
            return "Error";
        }

        // Limits scripts to x1..x6, matching the limit getScriptRoundValue applies before
        // evaluating.
        if (xCounter >= 7) {
            return "Error";
        }

        return newText;

    }


    /**
     * Returns the text to store for a new raw value, or null when the value must be dropped. Type
     * 1 and any type other than 0 pass the raw text through. Type 0 must parse as a double, is
     * optionally converted linearly, and is then checked against every filter. Example: addStuff
     * 10, multiStuff 0.5 and raw "40" give 30.
     */
    static public String getConvertedAndFileredValue(Ver6_Variable variable, String value) {
// check filters
        if (variable == null) {
            Log.e("devlog", "^^^^^^^^^^^^ getConvertedAndFileredValue 0  variable=null");
            return null;
        }
        Log.e("devlog", "^^^^^^^^^^^^ getConvertedAndFileredValue 1  type=" + variable.type);
        if (variable.type == 1) return value;
        else if (variable.type == 0) {

            double num;
            try {
                num = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return null;
            }
            Log.e("devlog", "^^^^^^^^^^^^ getConvertedAndFileredValue 1  num=" + num);
// convert value
            try {
                // If valueConverter is null, the field access throws and the value is rejected
                // instead of passed on unconverted.
                if (variable.valueConverter.converterType == 1)
                    num = variable.valueConverter.addStuff + (variable.valueConverter.multiStuff * num);
            } catch (Exception e) {
                return null;
            }
            Log.e("devlog", "^^^^^^^^^^^^ value berfore filter= " + num);
            Log.e("devlog", "^^^^^^^^^^^^ variable.filterList.size()= " + variable.filterList.size());
            if (variable.filterList.size() > 0) {
                for (int f = 0; f < variable.filterList.size(); f++) {
                    Ver6_Variable.VariableFilter variableFilter = variable.filterList.get(f);
                    Log.e("devlog", "^^^^^^^^^^^^ ariableFilter.compareType= " + variableFilter.compareType);
                    try {
                        // A filter whose value does not parse as a number is skipped. A
                        // compareType outside 0..4 matches no case and rejects nothing.
                        double compareValue = Double.parseDouble(variableFilter.value);
                        Log.e("devlog", "^^^^^^^^^^^^ compareValue= " + compareValue);

                        // Each case names a range to reject. For example, compareType 1 with value
                        // "100" drops 100 and above, so the converted 30 survives.
                        switch (variableFilter.compareType) {
                            case 0:
                                if (num == compareValue) return null;
                                break;
                            case 1:
                                if (num >= compareValue) return null;
                                break;
                            case 2:
                                if (num > compareValue) return null;
                                break;
                            case 3:
                                if (num <= compareValue) return null;
                                break;
                            case 4:
                                if (num < compareValue) return null;
                                break;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
            return ActivityMain.doubleToString(num);

        } else {
            return value;
        }

    }


    /**
     * Replaces template tokens with variable data. ${Vn} gives the last value and ${VDn} gives the
     * last date, formatted with that variable's own date format; M tokens do the same against
     * mVariableList. The end check allows at most three digits. In "${V12}", start 0 and end 5
     * give "12". In "${VD5}", end 5 is below 8 and the index text is "5". An index of 256 or more,
     * or a negative one, erases the token. An index past the list size throws, the catch swallows
     * it, and the token stays as written.
     */
    static public String getReplasmentByVariablesText(String text, ArrayList<Ver6_Variable> vVariableList, ArrayList<Ver6_Variable> mVariableList) {
        String newText = text;
        int start = -1, variableIndex;
        if (vVariableList != null)
            do {
                start = text.indexOf("${V", start + 1);
                if (start >= 0) {
                    boolean isDateReplasment = false;
                    try {
                        if (text.charAt(start + 3) == 'D') isDateReplasment = true;
                        int end = text.indexOf("}", start);
                        if (end > start + 3 && end < start + 3 + 4 + (isDateReplasment ? 1 : 0)) {
                            String numberText = text.substring(start + 3 + (isDateReplasment ? 1 : 0), end);
                            variableIndex = Integer.parseInt(numberText);
                            if (variableIndex >= 0 && variableIndex < 256) {
                                if (isDateReplasment) {
                                    Ver6_Variable variable = vVariableList.get(variableIndex);
                                    String dateParmam = ClassSelectorDateFormat.getFormatedDate(variable.lastValue.date, variable.updatingDateFormat.dateFormatType, variable.updatingDateFormat.customFormat);
                                    newText = newText.replace(text.substring(start, end + 1), dateParmam);
                                } else newText = newText.replace(text.substring(start, end + 1), vVariableList.get(variableIndex).lastValue.value);
                            } else {
                                newText = newText.replace(text.substring(start, end + 1), "");
                            }
                        }
                    } catch (Exception i) {

                    }
                }
            } while (start >= 0);

        // When the V loop ends, indexOf has returned -1. If that loop did not run, start is still
        // -1. In both cases the M scan also starts from the beginning of the unchanged text.
        if (mVariableList != null)
            do {
                start = text.indexOf("${M", start + 1);
                if (start >= 0) {
                    boolean isDateReplasment = false;
                    try {
                        if (text.charAt(start + 3) == 'D') isDateReplasment = true;
                        int end = text.indexOf("}", start);
                        if (end > start + 3 && end < start + 3 + 4 + (isDateReplasment ? 1 : 0)) {
                            String numberText = text.substring(start + 3 + (isDateReplasment ? 1 : 0), end);

                            variableIndex = Integer.parseInt(numberText);
                            if (variableIndex >= 0 && variableIndex < 256) {
                                if (isDateReplasment) {
                                    Ver6_Variable variable = mVariableList.get(variableIndex);
                                    String dateParmam = ClassSelectorDateFormat.getFormatedDate(variable.lastValue.date, variable.updatingDateFormat.dateFormatType, variable.updatingDateFormat.customFormat);
                                    newText = newText.replace(text.substring(start, end + 1), dateParmam);
                                } else newText = newText.replace(text.substring(start, end + 1), mVariableList.get(variableIndex).lastValue.value);
                            } else {
                                newText = newText.replace(text.substring(start, end + 1), "");
                            }
                        }
                    } catch (Exception i) { }

                }
            } while (start >= 0);

        return newText;
    }

    /**
     * Holds an exp4j variable name with its number. The pairs are collected while scanning because
     * values can only be set after the expression is built from the fully rewritten text.
     */
    static class ScriptValueItem {
        String var = "";
        double value = 0;

        public ScriptValueItem(String var, double value) {
            this.var = var;
            this.value = value;

        }
    }


    /**
     * Returns a copy of the request with tokens substituted, or null if cloning is refused. Every
     * field is read from requestIn, so the template itself stays reusable. Query parameters are
     * URL-encoded by Uri.Builder and appended after "?". For example, key "t" with value "${V0}"
     * and V0 last value "21.5" adds "?t=21.5".
     */
    static public RequestProperties getReplasmentRequestForSend(RequestProperties requestIn, ArrayList<Ver6_Variable> variableList, ArrayList<Ver6_Variable> memmoryList) {
        System.currentTimeMillis();

        RequestProperties request;


        try {
            request = (RequestProperties) requestIn.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        request.url = Tools.getReplasmentByVariablesText(requestIn.url, variableList, memmoryList);
        if (requestIn.httpParamList.size() > 0) {
            Uri.Builder builder = new Uri.Builder();
            for (int i = 0; i < requestIn.httpParamList.size(); i++) {
                RequestProperties.HttpHeader httpParam = requestIn.httpParamList.get(i);
                String name = Tools.getReplasmentByVariablesText(httpParam.key, variableList, memmoryList);
                String value = Tools.getReplasmentByVariablesText(httpParam.value, variableList, memmoryList);
                builder.appendQueryParameter(name, value);
            }
            String query = builder.build().getEncodedQuery();
            request.url = request.url + "?" + query;
        }

        // Headers go into a new list of substituted copies, so this method never adds to
        // requestIn's header list.
        request.httpHeaderList = new ArrayList<>();
        for (int i = 0; i < requestIn.httpHeaderList.size(); i++) {
            RequestProperties.HttpHeader httpHeader = requestIn.httpHeaderList.get(i);
            String headerKey = Tools.getReplasmentByVariablesText(httpHeader.key, variableList, memmoryList);
            String headerValue = Tools.getReplasmentByVariablesText(httpHeader.value, variableList, memmoryList);
            request.httpHeaderList.add(new RequestProperties.HttpHeader(headerKey, headerValue));
        }

        request.httpBody = Tools.getReplasmentByVariablesText(requestIn.httpBody, variableList, memmoryList);







        // Only authorizationType 1 produces basic auth: the substituted username is the key and
        // the password is the value. Any other type clears the header.
        if (requestIn.authorizationType==1){

            String authorizationUsername =Tools.getReplasmentByVariablesText(requestIn.authorizationUsername, variableList, memmoryList);
            String authorizationPassword =Tools.getReplasmentByVariablesText(requestIn.authorizationPassword, variableList, memmoryList);

            request.basicAuthHeader=new RequestProperties.HttpHeader(authorizationUsername,authorizationPassword);

        }else request.basicAuthHeader=null;


        // The timeout text may itself contain tokens. After substitution it is read as whole
        // seconds.
        String checkText = Tools.getReplasmentByVariablesText(requestIn.connectionTimeoutText, variableList, memmoryList);


        // Defaults to 10000 ms. Text "5" gives 5000. A negative number or non-numeric text keeps
        // the default.
        request.connectionTimeout=10*1000;
        try {
            long Value = Long.parseLong(checkText);
            if (Value>=0) request.connectionTimeout = Math.abs(Value*1000);
        } catch (NumberFormatException e) {}



        return request;


    }


    /**
     * Evaluates a script against live values, or returns null on any failure. Tokens are renamed
     * as in getScriptText, and each one's last value must parse as a double. The result date is
     * the newest date among the referenced variables. Example: "${V0}+${M2}" with V0 = 1.5 and M2
     * = 2 evaluates "x1+x2" to 3.5. A negative roundDecimals skips rounding.
     */
    static public Ver6_Variable.ClassValue getScriptRoundValue(ArrayList<Ver6_Variable> vVariableList, ArrayList<Ver6_Variable> mVariableList, String scriptText, int roundDecimals) {


        Ver6_Variable.ClassValue value = new Ver6_Variable.ClassValue();
        try {

            String newText = scriptText;
            int start, xCounter = 0;
            start = -1;
            boolean errorOnScript = false;

            ArrayList<ScriptValueItem> expressionVars = new ArrayList<>();

            do {
                start = scriptText.indexOf("${", start + 1);
                if (start >= 0) {   //String parse
                    String mark = "";
                    try {
                        boolean isVariable;
                        // The single & still evaluates charAt, so a "${" at the end of the text
                        // throws an index exception. That is not a NumberFormatException, so the
                        // outer catch handles it and the method returns null.
                        if (scriptText.length() > start + 2 & scriptText.charAt(start + 2) == 'V') {
                            mark = "${V";
                            isVariable = true;

                        } else if (scriptText.length() > start + 2 & scriptText.charAt(start + 2) == 'M') {
                            mark = "${M";
                            isVariable = false;
                        } else {
                            errorOnScript = true;
                            break;
                        }

                        int end = scriptText.indexOf("}", start);
                        if (end != -1) {
                            String numberText = scriptText.substring(start + 3, end);
                            int variableIndex = Integer.parseInt(numberText);

                            xCounter++;
                            String xVar = "x" + xCounter;

                            if (isVariable == true) {
                                // Keeps the newest date seen, starting from the ClassValue's
                                // initial date.
                                if (vVariableList.get(variableIndex).lastValue.date > value.date)
                                    value.date = vVariableList.get(variableIndex).lastValue.date;
                                double inputValue = Double.parseDouble(vVariableList.get(variableIndex).lastValue.value);
                                Log.e("devlog", "^^^ getScriptRoundValue expression.setVariable(" + xVar + "," + inputValue + ");");
                                expressionVars.add(new ScriptValueItem(xVar, inputValue));
                            } else {
                                if (mVariableList.get(variableIndex).lastValue.date > value.date)
                                    value.date = mVariableList.get(variableIndex).lastValue.date;
                                double inputValue = Double.parseDouble(mVariableList.get(variableIndex).lastValue.value);
                                Log.e("devlog", "^^^ getScriptRoundValue expression.setVariable(" + xVar + "," + inputValue + ");");
                                expressionVars.add(new ScriptValueItem(xVar, inputValue));
                            }
                            Log.e("devlog", "=== xVar=" + xVar);
                            newText = newText.replace(mark + numberText + "}", xVar);
                        } else {
                            errorOnScript = true;
                            break;
                        }
// result text ready to calc
                    } catch (NumberFormatException i) {
                        errorOnScript = true;
                        break;
                    }

                }
            } while (start >= 0);

            if (errorOnScript) return null;
            if (xCounter >= 7) return null;


            // Declaring the names lets the builder accept them in the text. Only x1..x6 ever
            // receive values.
            String[] varList = new String[]{"x0", "x1", "x2", "x3", "x4", "x5", "x6", "x7"};

            Expression expression = new ExpressionBuilder(newText).variables(varList).build();

            for (int k = 0; k < expressionVars.size(); k++) {
                ScriptValueItem e = expressionVars.get(k);
                expression.setVariable(e.var, e.value);
            }


            // Exceptions from building or evaluating, including an index beyond either list, end
            // in the outer catch and give null.
            double scriptValue = expression.evaluate();
            if (roundDecimals >= 0) scriptValue = PublicVoids.round(scriptValue, roundDecimals);
            value.value = String.valueOf(scriptValue);
            return value;
        } catch (Exception e) {
        }
        return null;

    }








    /**
     * Path lookup through nested objects only, with no array steps. Each segment but the last
     * selects an object, and the last is read as a string. Invalid JSON or a missing key gives "".
     */
    static public String getJsonValue_(String messageOnJsonFormat, String labels) {
        if (labels.length() == 0) return "";

        ArrayList<String> jsonLabels = new ArrayList<>();

        if (!labels.endsWith("/")) labels += "/";
        String label = "";
        for (int c = 0; c < labels.length(); c++) {
            char ch = labels.charAt(c);
            // A slash only closes a non-empty label. A slash that follows another slash becomes
            // part of the next label, so "a//b" yields "a" and "/b".
            if (ch == '/' && label.length() > 0) {
                jsonLabels.add(label);
                label = "";
            } else label += ch;
        }
        String value = "";
        if (PublicVoids.isJSONValid(messageOnJsonFormat)) {
            try {
                JSONObject json = new JSONObject(messageOnJsonFormat);
                for (int i = 0; i < jsonLabels.size(); i++) {
                    if (i == jsonLabels.size() - 1) value = json.getString(jsonLabels.get(i));
                    else json = json.getJSONObject(jsonLabels.get(i));
                }
            } catch (JSONException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * Resolves one path step against inputText. "items[2]" takes element 2 of array items, "[0]"
     * treats the input as a top-level array, and a plain label reads that key. An out-of-range
     * index, or index text that getIntFromString does not turn into a non-negative number, gives
     * "". A missing key throws JSONException to the caller.
     */
    static public String getJsonLabelPart(String label, String inputText) throws JSONException {
        if (label.endsWith("]")) {
            int index = label.lastIndexOf("[");
            int SubIndex = PublicVoids.getIntFromString(label.substring(index + 1, label.length() - 1), -1);
            if (SubIndex >= 0) {
                String ItemName = "";
                if (index > 0) ItemName = label.substring(0, index);
                if (ItemName.length() > 0) {
                    JSONObject jsonObj = new JSONObject(inputText);
                    JSONArray jsonArray = jsonObj.getJSONArray(ItemName);
                    if (SubIndex < jsonArray.length()) {
                        return jsonArray.getString(SubIndex);
                    }
                } else {
                    JSONArray jsonArray = new JSONArray(inputText);
                    if (SubIndex < jsonArray.length()) {
                        return jsonArray.getString(SubIndex);
                    }

                }
            }
            return "";
        } else {
            JSONObject jsonObj = new JSONObject(inputText);
            return jsonObj.getString(label);
        }
    }



    /**
     * Walks the path one step at a time, handing each returned string to the next step to be
     * parsed again. Example: for {"d":{"t":[20,21]}} the path "d/t[1]" gives "21". Labels are
     * trimmed, so "d / t[1]" works too. Any parse or missing-key error gives "".
     */
    static public String getJsonValue(String inputText, String labels) {
        if (labels.length() == 0) return "";

        ArrayList<String> jsonLabels = new ArrayList<>();

        if (!labels.endsWith("/")) labels += "/";
        String label = "";
        for (int c = 0; c < labels.length(); c++) {
            char ch = labels.charAt(c);
            if (ch == '/' && label.length() > 0) {
                jsonLabels.add(label.trim());
                label = "";
            } else label += ch;
        }

        try {
            String valuestoSearch1=inputText;
            for (int i = 0; i < jsonLabels.size(); i++) {
                valuestoSearch1=getJsonLabelPart(jsonLabels.get(i),valuestoSearch1);
            }
            return valuestoSearch1;
        } catch (JSONException e) {
            return "";
        }
    }


    /**
     * An empty prefix starts the value at the beginning of the text, and a missing prefix gives
     * "". An empty suffix takes everything after the prefix.
     */
    static public String getTextValue(String inputText, String prefix, String suffix) {
        if (prefix.length() == 0 & suffix.length() == 0) return "";

        String value = "";
        int start = 0, end;


        if (prefix.length() > 0)
            start = inputText.indexOf(prefix);
        if (start < 0) return "";

        try {
            start += prefix.length();
            if (suffix.length() > 0) {
                // The suffix is searched from the value start, so an empty value gives "". Example:
                // "T=25C" with prefix "T=" and suffix "C" gives "25". A missing suffix makes
                // substring throw and yields "".
                end = inputText.indexOf(suffix, start);
                value = inputText.substring(start, end);
            } else {
                value = inputText.substring(start);
            }
        } catch (Exception e) {
            return "";
        }

        return value;
    }



    /**
     * Converts a date string to epoch milliseconds, or returns -1. The format code is looked up in
     * inDateFormat, and an unknown code gives -1. Code 1 takes the text as a millisecond count
     * as-is, so "12345" gives 12345. Other codes parse with the table's pattern, or with
     * customFormatText for code 100. An invalid pattern leaves sdf null and the result -1. A real
     * value of -1 looks like a failure to callers, who then use their current time.
     */
    static public long getMillisFromDate(String date, int dateFormatType, String customFormatText) {


        ClassSelectorDateFormat.ClassDateFormat formatTemp = null;int i;
        for ( i = 0; i < ClassSelectorDateFormat.inDateFormat.length; i++) {
            if (dateFormatType == ClassSelectorDateFormat.inDateFormat[i].code) {
                formatTemp = ClassSelectorDateFormat.inDateFormat[i];
                break;
            }
        }
        if (formatTemp == null) return -1;

        long arduinoDateLong = -1;

        if (formatTemp.code == 1) {
            try {
                arduinoDateLong = Long.parseLong(date);
            } catch (NumberFormatException e) {
            }
        } else {
            SimpleDateFormat sdf = null;
            try {
                // code 100 is the user defined format
                if (formatTemp.code == 100)
                    sdf = new SimpleDateFormat(customFormatText, Locale.getDefault());
                else sdf = new SimpleDateFormat(formatTemp.format, Locale.getDefault());
            } catch (Exception e) {
            }
            if (sdf != null) {
                // Both branches use a zero offset, so the pattern text alone sets the parsed
                // instant.
                if (formatTemp.type == ClassSelectorDateFormat.DATE_TYPE_UTC)
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                else sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // UTC VARIABLE is GTM + 0
                try {
                    Date arduinoDate = sdf.parse(date);
                    arduinoDateLong = arduinoDate.getTime(); //epoch millis
                } catch (Exception e) {
                }
            }
        }
        return arduinoDateLong;
    }


}
