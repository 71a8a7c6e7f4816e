/*
 * Holds one variable's settings and last known value, along with small nested holders that
 * Ver6_ClassHttpServerBasicSettings converts to and from JSON text. The instance and static
 * toString methods build the same label from memoryArea and ID. toUserString uses a separate
 * prefix constant whatever the memory area.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class Ver6_Variable {
    int ID = -1;
    int memoryArea = 0;
    String nickName = "";
    String info = "";
    int type = 0;

    int valueInput = 0;
    String startingValue = "";
    int rounding = 2;
    int requestID_download = 0;
    int requestID_upload = 0;

    ClassValue lastValue = new ClassValue();

    int responseTypeDownload = 0;
    int responseTypeUpload = 0;

    RequestProperties.JsonItemVariable jsonValueLabelSettings = new RequestProperties.JsonItemVariable();
    RequestProperties.JsonItemVariable jsonDateLabelSettings = new RequestProperties.JsonItemVariable();
    RequestProperties.TextItemVariable valuePrefixSuffixSettings = new RequestProperties.TextItemVariable();
    RequestProperties.TextItemVariable datePrefixSuffixSettings = new RequestProperties.TextItemVariable();

    ClassValueConverter valueConverter = new ClassValueConverter();
    ArrayList<VariableFilter> filterList = new ArrayList<>();
    ClassScript script = new  ClassScript();
    ClassDateFormatSettings updatingDateFormat = new ClassDateFormatSettings();
    ClassValueConverter updatingValueConverter = new ClassValueConverter();

    int inputState = 0;
    int inputTextLimit = 0;

    public static final String VARIABLE_NAME_PREFIX = "V";
    public static final String VARIABLE_INTERNAL_NAME_PREFIX = "\u039c";

    @Override
    public String toString() {
        // Equality with the virtual pin mode constant picks the "V" prefix; any other memory area
        // gives "M". For example, ID 7 gives "V7" or "M7".
        if (memoryArea == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL) return VARIABLE_NAME_PREFIX + ID;
        else return "M" + ID;
    }
    /**
     * Static form of the same rule, for callers that have only the memory area and ID.
     */
    public static String toString(int memoryArea_,int ID_){
        if(memoryArea_==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL) return VARIABLE_NAME_PREFIX+ID_;
        else return "M"+ID_;
    }
    public String toUserString(){
        // Ignores memoryArea, so both memory areas give the same text for the same ID.
        return VARIABLE_INTERNAL_NAME_PREFIX+ID;
    }
    public static class ClassValue {
        String value = "";
        long date = 0;

        public ClassValue() {}

        public ClassValue(String value_, long date_) {
            value = value_;
            date = date_;
        }
    }
    /**
     * Pairs a value and date with the variable it belongs to; -1 in variableID and memoryArea
     * marks an instance built with the empty constructor.
     */
    public static class VariableValue {
        int variableID = -1;
        int memoryArea = -1;
        String value = "";
        long date = 0;

        public VariableValue() {}

        public VariableValue(int variableID_, int memoryArea_, String value_, long date_) {
            variableID = variableID_;
            memoryArea = memoryArea_;
            value = value_;
            date = date_;
        }
    }

    /**
     * Stored as a compareType code and comparison text, and written and read as one array element
     * by filterListToJson and JsonToFilterList.
     */
    public static class VariableFilter {
        int compareType = 2;
        String value = "";
    }

    /**
     * addStuff 0 and multiStuff 1 are also what JsonTextToValueConverter keeps when those keys are
     * missing.
     */
    public static class ClassValueConverter {
        int converterType = 0;
        double addStuff = 0;
        double multiStuff = 1;
    }
  public static class ClassDateFormatSettings {
        int dateFormatType = 0;
        String customFormat = "";

    }
    public static class ClassScript {
        int enable = 0;
        String equation = "";
    }

}
