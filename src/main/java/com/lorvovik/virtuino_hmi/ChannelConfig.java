/*
 * Mutable settings record for one channel: public fields start at fixed defaults, and nested
 * holder classes carry entries, labels, notes, ranges and a timestamped value. Apart from toString
 * it has no behaviour, and nothing here validates or links the fields.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import unnamed.ThrowUtils;

public final class ChannelConfig
{
    public int type = 0;
    /**
     * Starts at -1, and toString prints that value as it is after its prefix.
     */
    public int index = -1;
    public TimedValue timed = new TimedValue();
    public ArrayList<Entry> entries = new ArrayList<>();
    public HttpRequest.ItemInfo limitsA = new HttpRequest.ItemInfo();
    public HttpRequest.ItemInfo limitsB = new HttpRequest.ItemInfo();
    public HttpRequest.ResponseSetting boundsA = new HttpRequest.ResponseSetting();
    public HttpRequest.ResponseSetting boundsB = new HttpRequest.ResponseSetting();
    public String label = "";
    public String description = "";
    public int sourceA = 0;
    public int sourceB = 0;
    public String unit = "";
    public int precision = 2;
    public int interval = 0;
    public int repeatCount = 0;
    public int minCount = 0;
    public int maxCount = 0;
    public Range rangeA = new Range();
    public Label labelA = new Label();
    public Note noteA = new Note();
    public Range rangeB = new Range();
    public int tagA = 0;
    public int tagB = 0;

    @Override
    public final String toString() {
        // Type 1001 gets the "V" prefix and every other type, including the default 0, gets "M".
        // The index is joined by ThrowUtils.concatWithInt, so type 1001 with index 3 gives "V"
        // followed by 3.
        return this.type == 1001 ? ThrowUtils.concatWithInt("V", this.index) : ThrowUtils.concatWithInt("M", this.index);
    }

    public static final class Entry
    {
        public int level = 2;
        public String text = "";
    }

    public static final class Label
    {
        public int code = 0;
        public String text = "";
    }

    public static final class Note
    {
        public int code = 0;
        public String text = "";
    }

    public static final class Range
    {
        public int kind = 0;
        public double min = 0.0D;
        /**
         * A fresh Range spans 0.0 to 1.0, and nothing here keeps min below max.
         */
        public double max = 1.0D;
    }

    public static final class TimedValue
    {
        public String value = "";
        public long timestamp = 0L;

        public TimedValue() {
        }

        /**
         * Stores both arguments as given, with no check on a null value or a negative timestamp.
         */
        public TimedValue(String value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }
}
