/*
 * Wraps an alarm settings click listener so the clear-history action can receive it as an
 * ActivityMain.Callback.
 */
package com.lorvovik.virtuino_hmi;

public final class AlarmHistoryListenerImpl implements ActivityMain.Callback {
    public final AlarmSettingsClickListener listener;

    public AlarmHistoryListenerImpl(AlarmSettingsClickListener listener) {
        this.listener = listener;
    }
}
