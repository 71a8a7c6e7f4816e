/*
 * Passes the text received from ServerMemory to TalkbackCommandSync.handleServerResponse, then
 * clears the talkback's busy flag.
 */
package com.lorvovik.virtuino_hmi;

public final class StringResultHandler2 implements ServerMemory.TextCallback {
    // Обработчик TextCallback, передающий полученный текст в TalkbackCommandSync.
    public final TalkbackCommandSync talkback;

    public StringResultHandler2(TalkbackCommandSync callback) {
        talkback = callback;
    }

    @Override
    public final void onTextReceived(String string) {
        TalkbackCommandSync callback = talkback;
        TalkbackCommandSync.handleServerResponse(callback, string);
        // busy is cleared only after the response has been handled.
        callback.busy = false;
    }
}
