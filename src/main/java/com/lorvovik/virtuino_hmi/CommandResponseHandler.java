/*
 * Handles the server's reply to a talkback command on the thread its Handler is bound to. A
 * message with what 0 carries the reply text. An empty JSON array or a JSON object holding
 * created_at counts as success: it drops the current command from the shared pending list and
 * resets the error count, while any other reply raises the count. Once the count reaches the
 * configured retry limit the whole pending list is dropped, and if error logging is on the failure
 * is appended to the talkback's log. In every what-0 case it clears paused so checkTimeout can
 * issue the next request.
 */
package com.lorvovik.virtuino_hmi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppUtils;
import unnamed.Params;

public final class CommandResponseHandler extends Handler {
    public final TalkbackCommandSync owner;

    public CommandResponseHandler(TalkbackCommandSync owner) {
        this.owner = owner;
    }

    @Override 
    public final void handleMessage(Message message) {
        TalkbackCommandSync talkback = owner;
        ImageResetTask resetTask = talkback.resetIconTask;
        ArrayList<Params> pendingRequests = talkback.pendingRequests;
        // Only what 0 is handled; other messages change nothing, including paused.
        if (message.what == 0) {
            String s = (String) message.obj;
            {
                block2: {
                    if (AppUtils.isValidResponse(s)) try {
                        // An empty array reply is treated as success just like a created object.
                        if (s.equals("[]")) {
                            pendingRequests.remove(talkback.currentCommand);
                            talkback.updateIcon(6);
                            talkback.errorCount = 0;
                            // Shows icon state 6, then runs the talkback's reset task 100 ms later
                            // on this thread's looper.
                            new Handler().postDelayed(resetTask, 100L);
                            AppUtils.showMessage(ActivityMain.appContext, talkback.resources.getString(R.string.talkback_command_info));
                            break block2;
                        }
                        // A reply that parses to something other than an object throws a
                        // ClassCastException, which lands in the generic catch below.
                        JSONObject jsonObject = (JSONObject) new JSONTokener(s).nextValue();
                        // An object without created_at leaves the try normally and falls through
                        // to the failure steps at the end of the block.
                        if (jsonObject.has("created_at")) {
                            pendingRequests.remove(talkback.currentCommand);
                            talkback.updateIcon(6);
                            talkback.errorCount = 0;
                            new Handler().postDelayed(resetTask, 100L);
                            AppUtils.showMessage(ActivityMain.appContext, talkback.resources.getString(R.string.talkback_command_info));
                            break block2;
                        }
                    } catch (JSONException jsonException) {
                        talkback.errorCount++;
                        talkback.updateIcon(1);
                        talkback.statusText = s;
                        break block2;
                    } catch (Exception exception) {
                        Toast.makeText(ActivityMain.appContext, talkback.resources.getString(R.string.thingspeak_error_response) + ": " + s, 0).show();
                    }
                    talkback.errorCount++;
                    talkback.updateIcon(1);
                    talkback.statusText = s;
                }
                // Example: with maxRetries 3, the third consecutive failure empties
                // pendingRequests, so the failing command and every queued one are abandoned
                // rather than retried.
                if (talkback.errorCount >= ActivityMain.settings.maxRetries) {
                    pendingRequests.clear();
                    if (ActivityMain.isErrorLogEnabled()) {
                        long l = System.currentTimeMillis();
                        talkback.iconOffset = 3;
                        // An empty statusText logs the generic cancellation text instead of the
                        // reply.
                        int cnt = talkback.statusText.length();
                        try {
                            if (cnt > 0) {
                                talkback.errorMessage += " \n" + "Error" + ": " + talkback.statusText + "\n" + "Time" + ":" + ActivityMain.TheDateFormat.format(l) + " " + ActivityMain.timeFormat.format(l) + "\n";
                            } else {
                                talkback.errorMessage += " \n" + "Error" + ": " + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\n" + "Time" + ":" + ActivityMain.TheDateFormat.format(l) + " " + ActivityMain.timeFormat.format(l) + "\n";
                            }
                        } catch (Exception ignored) {
                        }
                        Toast.makeText(ActivityMain.appContext, talkback.statusText + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), 0).show();
                    } else {
                        talkback.iconOffset = 0;
                    }
                    // errorCount goes back to 0, so a newly queued command starts with a fresh
                    // retry budget.
                    talkback.updateIcon(1);
                    talkback.errorCount = 0;
                }
                // Releases the lock checkTimeout set before sending, so the next tick may send
                // again.
                talkback.paused = false;
            }
        }
    }
}
