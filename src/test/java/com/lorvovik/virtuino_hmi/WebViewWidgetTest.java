package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web view widget (type 43000): refused without a URL, added from the catalog loading its
 * URL, visible in edit mode, hidden in run mode while its hide pin on the emulator holds the hide
 * value, and loaded again at the next start; a width above the screen's is cut to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewWidgetTest {

    @Test
    public void webViewFromTheCatalogLoadsItsUrlFollowsItsHidePinAndIsLoadedAtTheNextStart() throws Exception {
        int serverID = startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 43000);
        // an empty URL is refused: the dialog stays and nothing is added
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(0, widgets(CustomView_webView.class).size());
        ((EditText) settings.findViewById(R.id.ET_url)).setText("http://127.0.0.1:8080/panel.html");
        ((EditText) settings.findViewById(R.id.ET_sizeX)).setText("100000");
        // the hide pin is one of the board's M memory (1010)
        choosePin(settings, R.id.TV_serverHide, serverID, R.id.TV_pinHide, 1010, 4);
        ((EditText) settings.findViewById(R.id.ET_hideValue)).setText("1");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        assertEquals(1, widgets(CustomView_webView.class).size());
        CustomView_webView view = widgets(CustomView_webView.class).get(0);
        assertEquals(ActivityMain.appContext.getResources().getDisplayMetrics().widthPixels, view.io.width);
        assertEquals("http://127.0.0.1:8080/panel.html", shadowOf(view.webView).getLastLoadedUrl());
        // in edit mode it stays visible whatever its hide pin holds
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 4, 0.0, 0, 100, 0));
        waitFor("the hide pin read", () -> view.hideValueOld == 0);
        assertEquals(View.VISIBLE, view.getVisibility());

        ActivityMain.editMode = false;
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 4, 1.0, 0, 100, 0));
        waitFor("the web view hidden", () -> view.getVisibility() == View.INVISIBLE);
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1010, 4, 0.0, 0, 100, 0));
        waitFor("the web view shown", () -> view.getVisibility() == View.VISIBLE);

        restart();
        assertEquals(1, widgets(CustomView_webView.class).size());
        ClassComponentWebView loaded = widgets(CustomView_webView.class).get(0).io;
        assertEquals("http://127.0.0.1:8080/panel.html", loaded.url);
        assertEquals(serverID, loaded.hideServerID);
        assertEquals(1.0, loaded.hideValue, 0);
    }

    @Test
    public void inlineHtmlIsShownWithoutABridgeToTheApp() throws Exception {
        startWithEmulator();
        Dialog settings = openFromCatalog(R.id.TV_tab4, 43000);
        settings.findViewById(R.id.TV_type).performClick();
        idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, 1, 1);
        idle();
        ((EditText) settings.findViewById(R.id.ET_url)).setText("<p>pump</p>");
        settings.findViewById(R.id.IV_OK).performClick();
        idle();
        CustomView_webView view = widgets(CustomView_webView.class).get(0);
        assertEquals("<p>pump</p>", shadowOf(view.webView).getLastLoadDataWithBaseURL().data);
        assertNull(shadowOf(view.webView).getJavascriptInterface("jsinterface"));
    }
}
