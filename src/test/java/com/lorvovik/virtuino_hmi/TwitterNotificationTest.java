/*
 * Sends an alarm's Twitter direct message through twitter4j against a local Twitter-like server
 * (TwitterStub). It checks the delivered message, its history row and the history screen's clear,
 * and that a token the server refuses is stored as a failed message. The server is started once
 * for the class, and twitter4j's REST base URL is pointed at it before any test runs; received
 * messages are cleared before each test. Each test starts the app, sets the account tokens, adds a
 * receiving user through the users screen, sends, and then polls the history database.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.TwitterStub;

/**
 * The alarm's Twitter direct message: sent from the project's Twitter account (twitter4j, pointed
 * at the Twitter stand-in) to each Twitter user set to receive, and kept in the Twitter history.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterNotificationTest {
    // twitter4j reads its configuration once, so one stand-in serves the whole class
    static TwitterStub twitter;

    @BeforeClass
    public static void startTwitterStandIn() throws Exception {
        twitter = new TwitterStub(0);
        // The sending account holds the same token as the app's settings, so the message's sender
        // is this account.
        twitter.addAccount("boiler_room", "token-1");
        twitter.addAccount("operator", "");
        // The property must be set before twitter4j first reads its configuration, which is why it
        // is done in @BeforeClass.
        System.setProperty("twitter4j.restBaseURL", twitter.restBaseUrl());
    }

    @AfterClass
    public static void stopTwitterStandIn() {
        twitter.close();
    }

    @Before
    public void noMessagesYet() {
        // Resets the received messages so each test's count starts at zero.
        twitter.messages.clear();
    }

    /**
     * Polls the history up to 200 times at 50 ms, about 10 s, since the row appears only after the
     * send finishes in the background.
     */
    static ArrayList<ClassTwitterInfo> historyAfterSend() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ArrayList<ClassTwitterInfo> history = new ClassDatabaseTwitter(ActivityMain.appContext).getAllTwitterMessages(0);
            if (history.size() > 0) return history;
            Thread.sleep(50);
        }
        fail("no Twitter history row");
        // Never reached, because fail throws; it only satisfies the return type.
        return null;
    }

    /** Adds a Twitter user set to receive, as the Twitter users screen's form does. */
    static void receivingUser(String twitterName) {
        ActivityTwitterlUsers users = Robolectric.buildActivity(ActivityTwitterlUsers.class).setup().get();
        // imageView1 opens the add-user form.
        users.findViewById(R.id.imageView1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.ET_phoneNumber)).setText(twitterName);
        ((EditText) form.findViewById(R.id.ET_name)).setText("Operator");
        form.findViewById(R.id.IV_OK).performClick();
        // One list row confirms the user was saved.
        assertEquals(1, users.getListView().getCount());
    }

    @Test
    public void alarmDirectMessageReachesTheReceivingUser() throws Exception {
        StartApp.start();
        ActivityMain.twitterSettings = new ClassTwitterSettings("consumer-key", "consumer-secret", "token-1", "token-secret");
        receivingUser("operator");
        ActivityMain.sendTwitterMessage("Boiler", "Temperature high 91.5");
        ArrayList<ClassTwitterInfo> history = historyAfterSend();
        // Status is 0 when the message is delivered and 1 when it is refused; statusText is shown
        // if this assertion fails.
        assertEquals(history.get(0).statusText, 0, history.get(0).status);
        assertEquals("operator", history.get(0).twitterName);
        assertEquals(1, twitter.messages.size());
        TwitterStub.Message message = twitter.messages.get(0);
        assertEquals(twitter.accounts.get("operator").id, message.recipientId);
        assertEquals(twitter.accounts.get("boiler_room").id, message.senderId);
        // The message text is the title, a newline, then the body.
        assertEquals("Boiler\nTemperature high 91.5", message.text);

        ActivityTwitterlHistory screen = Robolectric.buildActivity(ActivityTwitterlHistory.class).setup().get();
        ListView list = screen.findViewById(R.id.LV_smsList);
        assertEquals(1, list.getCount());
        screen.findViewById(R.id.IV_clear_sms).performClick();
        // Clearing asks for confirmation, and TV_YES confirms it, emptying the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        assertEquals(0, list.getCount());
    }

    @Test
    public void refusedAccountIsKeptAsAFailedMessage() throws Exception {
        StartApp.start();
        // "revoked" matches no token given to the server's accounts, so the send is refused and no
        // message is stored.
        ActivityMain.twitterSettings = new ClassTwitterSettings("consumer-key", "consumer-secret", "revoked", "token-secret");
        receivingUser("operator");
        ActivityMain.sendTwitterMessage("Boiler", "Temperature high 91.5");
        ArrayList<ClassTwitterInfo> history = historyAfterSend();
        assertEquals(1, history.get(0).status);
        assertEquals(0, twitter.messages.size());
    }
}
