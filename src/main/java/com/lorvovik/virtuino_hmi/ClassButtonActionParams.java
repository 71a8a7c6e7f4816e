/*
 * Holds the parameters of one button action: event and action type, value with step, delay,
 * decimals and limits, a text value with its length, and the target pin mode, pin and server id.
 * getClone builds a new instance through the full constructor. Any field added to the class must
 * therefore be passed in both places to survive cloning.
 */
package com.lorvovik.virtuino_hmi;

public class ClassButtonActionParams {

    /**
     * The three event codes are 0, 1 and 2, and the event field itself starts at 0.
     */
    static final int ACTION_PUSH_DOWN = 0;
    static final int ACTION_PUSH_UP = 1;
    static final int ACTION_PUSH_LONG = 2;


    public int event = 0;
    public int actionType = 0;
    public double value;
    public double step = 1d;
    public int delay = 1000;
    public int decimal = 0;
    public String title = "";
    public double limitUp = 0d;
    public double limitDown = 0d;

    public String textValue = "";
    public int textValueLength = 2;

    public int pinMode = -1;
    public int pin = 0;
    public int serverID = 1;

    public ClassButtonActionParams() {
    }

    public ClassButtonActionParams(
            int event,
            int actionType,
            double value,
            double step,
            int delay,
            int decimal,
            String title,
            double limitUp,
            double limitDown,
            String textValue,
            int textValueLength,
            int pinMode,
            int pin,
            int serverID

    ) {
        this.event = event;
        this.actionType = actionType;

        this.value = value;
        this.step = step;
        this.delay = delay;
        this.decimal = decimal;
        this.title = title;
        this.limitUp = limitUp;
        this.limitDown = limitDown;
        this.textValue = textValue;
        this.textValueLength = textValueLength;
        this.pinMode = pinMode;
        this.pin = pin;
        this.serverID = serverID;
    }


    /**
     * Copies all fourteen fields by value, with the two String fields referring to the same
     * immutable strings. A null argument throws NullPointerException.
     */
    public static ClassButtonActionParams getClone(ClassButtonActionParams actionParams) {
        return new ClassButtonActionParams(
                actionParams.event,
                actionParams.actionType,
                actionParams.value,
                actionParams.step,
                actionParams.delay,
                actionParams.decimal,
                actionParams.title,
                actionParams.limitUp,
                actionParams.limitDown,
                actionParams.textValue,
                actionParams.textValueLength,
                actionParams.pinMode,
                actionParams.pin,
                actionParams.serverID
        );

    }

}
