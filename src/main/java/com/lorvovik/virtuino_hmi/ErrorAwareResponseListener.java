/*
 * Checks a talkback response before handing it on. A case-insensitive ERROR, while the activity
 * runs, sets status 3, appends a timed error line to errorText and then calls setStatus(1).
 * isUpdating keeps its value in that case and is left as it is when the activity is not running.
 * Any other response goes to the handler, after which isUpdating becomes false.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ResponseListener;

public final class ErrorAwareResponseListener implements ResponseListener {
    public final TalkbackCommandSync sync;
    public final UpdateResponseHandler handler;

    public ErrorAwareResponseListener(final TalkbackCommandSync sync, final UpdateResponseHandler handler) {
        this.sync = sync;
        this.handler = handler;
    }

    @Override
    public final void onResponse(String response) {
        if (response.equalsIgnoreCase("ERROR")) {
            if (!ActivityMain.isRunning()) return;
            sync.status = 3;
            final long now = System.currentTimeMillis();
            try {
                sync.errorText += " \nError: empty response\nTime:" + ActivityMain.TheDateFormat.format(now) + " " + ActivityMain.timeFormat.format(now) + "\n";
            } catch (Exception ignored) {}
            sync.setStatus(1);
            return;
        }
        handler.onResponse(response);
        sync.isUpdating = false;
    }
}
