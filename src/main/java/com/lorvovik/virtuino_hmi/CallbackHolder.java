/*
 * Holds a ThingSpeakFieldAdapter in a public final field and acts as a
 * SelectorView.SelectionListener.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ThingSpeakFieldAdapter;

public final class CallbackHolder implements SelectorView.SelectionListener {
    public final ThingSpeakFieldAdapter adapter;

    public CallbackHolder(ThingSpeakFieldAdapter adapter) {
        this.adapter = adapter;
    }
}
