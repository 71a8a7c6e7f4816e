package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import jakarta.mail.internet.MimeMessage;

/**
 * The alarm's email: a recipient added on the email recipients screen receives the message from
 * the project's account through the SMTP server (GreenMail on 127.0.0.1), and the email history
 * keeps the outcome until it is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailNotificationTest {
    GreenMail smtp;

    @Before
    public void startSmtpServer() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port. Closing the socket at once frees that
        // port for GreenMail, so no fixed port can collide.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // Registers the account the app logs in with; the login and password set in the tests must
        // match it for the message to be accepted.
        smtp.setUser("alarms@example.com", "alarms@example.com", "secret");
        smtp.start();
        // These statics must be set before a send, or the app would not connect to the test
        // server.
        GMail.smtpHost = "127.0.0.1";
        GMail.smtpPort = port;
    }

    @After
    public void stopSmtpServer() {
        // Stopping the server frees its port before the next test starts its own.
        smtp.stop();
    }

    /**
     * Counts the emailInfo rows with the given status using a parameterized query, and closes the
     * cursor before returning.
     */
    static int emailInfoRows(int status) {
        SQLiteDatabase db = ActivityMain.controller.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT ID FROM emailInfo WHERE status=?", new String[]{String.valueOf(status)});
        int n = c.getCount();
        c.close();
        return n;
    }

    static void waitForRow(int status) throws InterruptedException {
        // Polls until such a row appears. Each pass runs due main-looper tasks over 50 ms of
        // shadow time, then sleeps 30 ms of real time so the send can finish. The loop gives up
        // after 301 passes, about 9 s of sleep.
        for (int i = 0; emailInfoRows(status) == 0; i++) {
            if (i > 300) throw new AssertionError("no email history row with status " + status);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /** Adds a recipient set to receive email, as the recipients screen's form does. */
    static void addRecipient(String address, String name) {
        // The recipients screen is built and shown, and its add control opens the form as the
        // latest dialog.
        ActivityEmailUsers users = Robolectric.buildActivity(ActivityEmailUsers.class).setup().get();
        users.findViewById(R.id.imageView1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.ET_phoneNumber)).setText(address);
        ((EditText) form.findViewById(R.id.ET_name)).setText(name);
        form.findViewById(R.id.IV_OK).performClick();
        // Exactly one row in the list confirms that the form saved the recipient.
        assertEquals(1, users.getListView().getCount());
    }

    @Test
    public void alarmEmailReachesTheRecipientAndTheHistoryIsCleared() throws Exception {
        StartApp.start();
        // These credentials match the GreenMail account, so the login succeeds.
        ActivityMain.emailSettings = new ClassEmailUserSettings("alarms@example.com", "secret", "");
        addRecipient("operator@example.com", "Operator");
        // Adding through the screen also puts the address into the app's in-memory address list.
        assertEquals("operator@example.com", ActivityMain.emailAddresses.get(0));

        ActivityMain.sendWidgetEmail("Boiler", "Temperature high 91.5");
        // Waits up to 10 s for exactly one message to arrive.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage received = smtp.getReceivedMessages()[0];
        assertEquals("Boiler", received.getSubject());
        assertEquals("operator@example.com", received.getAllRecipients()[0].toString());
        assertEquals("alarms@example.com", ((jakarta.mail.internet.InternetAddress) received.getFrom()[0]).getAddress());
        assertEquals("Temperature high 91.5", received.getContent().toString().trim());
        // Status 1 marks a delivered email in the history.
        waitForRow(1);

        ActivityEmailHistory history = Robolectric.buildActivity(ActivityEmailHistory.class).setup().get();
        ListView list = history.findViewById(R.id.LV_smsList);
        assertEquals(1, list.getCount());
        assertEquals("Temperature high 91.5", ((ClassEmailInfo) list.getItemAtPosition(0)).message);
        history.findViewById(R.id.IV_clear_sms).performClick();
        // Clearing asks for confirmation first; YES empties both the list and the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(0, list.getCount());
        assertEquals(0, emailInfoRows(1));
    }

    @Test
    public void refusedLoginIsKeptAsAFailedEmail() throws Exception {
        StartApp.start();
        // The wrong password makes GreenMail refuse the login, so nothing is delivered and the
        // history keeps a row with status -1.
        ActivityMain.emailSettings = new ClassEmailUserSettings("alarms@example.com", "wrong", "");
        addRecipient("operator@example.com", "Operator");
        ActivityMain.sendWidgetEmail("Boiler", "Temperature high 91.5");
        waitForRow(-1);
        assertEquals(0, smtp.getReceivedMessages().length);
        // No row marked as delivered may exist alongside the failed one.
        assertEquals(0, emailInfoRows(1));
    }
}
