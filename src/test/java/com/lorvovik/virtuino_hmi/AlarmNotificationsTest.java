/*
 * One long Robolectric scenario that stubs media playback, permissions, telephony features and the
 * SMS system service, adds a receiver through the people screen and stores an alarm widget row
 * before a restart. It then drives the pin value across the limit with sendCommandToServer and
 * follows the effects into the alarm history, the SMS table, sent messages and started call
 * intents. Results that are not at hand at once are awaited with waitFor, and small static helpers
 * read images, SMS rows and started activities.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * An alarm widget crossing its limit: the alarm goes to the history, its sound plays, the people
 * set to receive get an SMS and a call; a second crossing inside smsDelay sends no second SMS;
 * the alarm history is cleared from the alarm icon's list and the SMS history from its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AlarmNotificationsTest {

    /** An image of one solid shape with a word on it holds more than one colour. */
    static boolean worded(ImageView view) {
        // The drawable must be a BitmapDrawable or the cast throws. Every pixel is compared with
        // the top-left one; the first difference returns true, so a one-colour image returns false
        // only after a full scan.
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getPixel(x, y) != image.getPixel(0, 0)) return true;
        return false;
    }

    /**
     * Counts the rows of the smsItem table that have the given state; the cursor is closed before
     * the count is returned.
     */
    static int smsRows(int state) {
        SQLiteDatabase db = ActivityMain.controller.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT ID FROM smsItem WHERE state=?", new String[]{String.valueOf(state)});
        int n = c.getCount();
        c.close();
        return n;
    }

    static Intent nextCall() {
        Intent intent;
        // Each started activity that is not a call is taken off the queue and lost, so a later
        // check cannot see it; null means the queue is empty.
        while ((intent = shadowOf(ActivityMain.appContext).getNextStartedActivity()) != null)
            if (Intent.ACTION_CALL.equals(intent.getAction())) return intent;
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alarmCrossingItsLimitKeepsHistorySoundsTextsAndCalls() throws Exception {
        // Every media source reports a 1000 ms length and no preparation delay, so the alarm
        // player can prepare and play in the test.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // the SMS service SmsManager.divideMessage asks for its subscription (ShadowSmsManager sends)
        Class<? extends IInterface> isms = Class.forName("com.android.internal.telephony.ISms").asSubclass(IInterface.class);
        Binder smsBinder = new Binder();
        // The proxy answers asBinder with a fixed binder and every other ISms method with 0, false
        // or null by return type, which is enough for the lookup to succeed.
        Object smsService = Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[]{isms}, (proxy, method, args) ->
                method.getName().equals("asBinder") ? smsBinder : method.getReturnType() == int.class ? (Object) 0
                        : method.getReturnType() == boolean.class ? (Object) false : null);
        ShadowServiceManager.addBinderService("isms", isms, (IInterface) smsService);
        // The server ID returned here ties the alarm row and every command below to the same
        // emulator.
        int serverID = startWithEmulator();

        // a person set to receive SMS and calls, added on the people screen
        ActivityPeople people = Robolectric.buildActivity(ActivityPeople.class).setup().get();
        people.findViewById(R.id.imageView1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.ET_phoneNumber)).setText("Operator");
        ((EditText) form.findViewById(R.id.ET_name)).setText("+30123456789");
        ((CheckBox) form.findViewById(R.id.CB_receive)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.CB_receiveCalls)).setChecked(true);
        form.findViewById(R.id.IV_OK).performClick();
        // One list row confirms the person was saved before the alarm fires.
        assertEquals(1, people.getListView().getCount());

        // alarms, SMS and calls switched on, and an alarm "> 50" on an emulator pin that may text
        ContentValues messaging = new ContentValues();
        messaging.put("alarmState", 1);
        messaging.put("smsSendState", 1);
        messaging.put("callsSendState", 1);
        // A null where clause sets these flags on every settings row.
        ActivityMain.controller.getWritableDatabase().update("settings", messaging, null, null);
        ClassComponentAlarmView io = new ClassComponentAlarmView();
        io.serverID = serverID;
        io.pinMode = 501;
        io.pin = 3;
        io.compareState = 4;
        io.value1 = 50;
        io.name = "Boiler";
        io.message = "Temperature high";
        io.symbol = "C";
        io.smsSendState = 1;
        io.smsDelay = 60000;
        ActivityMain.controller.insertAlarmView(io);
        ActivityMain.editMode = false;
        // The restart reloads the project so the inserted alarm row becomes a widget, as the next
        // line checks.
        restart();
        assertEquals(1, widgets(CustomView_alarm.class).size());

        // 80 is above value1 50, so this command should set off the alarm.
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 80.0, 0, 100, 0));
        waitFor("the alarm in the history", () -> ActivityMain.alarmHistory.getAllAlarmStored(0).size() == 1);
        assertEquals("Boiler", ActivityMain.alarmHistory.getAllAlarmStored(0).get(0).name);
        waitFor("the alarm sound", () -> ActivityMain.alarmPlayer != null && ActivityMain.alarmPlayer.isPlaying());

        SmsManager sms = SmsManager.getDefault();
        // The SMS goes out as a multipart message whose first part begins with the alarm's message
        // text.
        assertEquals("+30123456789", shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(sms).getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("Temperature high"));
        // One row with state 1 records the sent SMS.
        assertEquals(1, smsRows(1));
        waitFor("the call", () -> nextCall() != null);

        // back under the limit and over it again inside smsDelay: a new alarm, no second SMS
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 20.0, 0, 100, 0));
        CustomView_alarm alarm = widgets(CustomView_alarm.class).get(0);
        // Waiting for the widget to leave its active state makes 90 a new crossing rather than the
        // same one.
        waitFor("the alarm back to normal", () -> !alarm.isActive);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 501, 3, 90.0, 0, 100, 0));
        waitFor("the second alarm", () -> ActivityMain.alarmHistory.getAllAlarmStored(0).size() == 2);
        // Still one sent row: the second crossing came inside the 60000 ms smsDelay.
        assertEquals(1, smsRows(1));

        // the alarm icon's list: clearing each stored alarm empties the history and stops the sound
        ActivityMain.alarmIcon.performClick();
        ListView alarms = ShadowDialog.getLatestDialog().findViewById(R.id.LV_activeAlarmList);
        assertEquals(2, alarms.getCount());
        // Each clear removes the top item, so index 0 is clicked twice to reach both stored
        // alarms.
        alarms.getAdapter().getView(0, null, alarms).findViewById(R.id.IV_clear).performClick();
        alarms.getAdapter().getView(0, null, alarms).findViewById(R.id.IV_clear).performClick();
        assertEquals(0, ActivityMain.alarmHistory.getAllAlarmStored(0).size());
        // With the history empty the alarm sound flag is off.
        assertFalse(ActivityMain.alarmSoundActive);
        // the mute control reads its state, and its word changes when tapped
        ImageView mute = alarms.getRootView().findViewById(R.id.IV_mute_alarm);
        assertEquals(R.drawable.alarm_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertTrue(worded(mute));
        tapOnScreen(mute);
        assertEquals(R.drawable.alarm_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertTrue(worded(mute));

        ActivitySmsHistory history = Robolectric.buildActivity(ActivitySmsHistory.class).setup().get();
        ListView list = history.findViewById(R.id.LV_smsList);
        assertEquals(2, list.getCount());
        // Clearing needs the YES of the confirmation dialog; after it the list and the state-1
        // rows are both empty.
        history.findViewById(R.id.IV_clear_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(0, list.getCount());
        assertEquals(0, smsRows(1));
    }
}
