/*
 * Exercises the HTTP server type end to end against a local HTTP stub that serves and stores JSON
 * documents by path. The static helpers drive the real editor activities through Robolectric: the
 * server settings screen creates the server, the request editor stores a request and hands its id
 * back in its result intent, and the variable editor ties a variable to that request and a JSON
 * path. All of them write to the shared store behind ActivityMain.controller. The tests fill that
 * store first and call enable last, then poll with waitFor until the values carried over HTTP show
 * up on the server object or in the stub.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.ServerTestSupport.startApp;
import static com.lorvovik.virtuino_hmi.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.HttpApiStub;

/**
 * The generic HTTP server (type 11) against the stand-in stubs.HttpApiStub: a server, its request
 * and a variable made on the HTTP settings screens, the variable read from the reply by its JSON
 * path on the request's own interval, a widget's write to another one posted by its upload
 * request; a refused address switches to the alternative one.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    /**
     * Runs after every test, including one whose assertion failed, so servers a test connected are
     * disconnected before the next test starts.
     */
    @After
    public void stop() {
        ServerTestSupport.disconnect();
    }

    /**
     * Explicit intent aimed at the given activity class on the Robolectric application; callers
     * add their extras before handing it to buildActivity.
     */
    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The request editor stores a request; returns its id. */
    static int addRequest(int serverId, String url, String intervalSeconds) {
        // setup() takes the editor through create, start and resume, so its views exist before the
        // fields are filled; SERVER_ID ties the new request to that server.
        ActivityRequest editor = Robolectric.buildActivity(ActivityRequest.class, intent(ActivityRequest.class).putExtra("SERVER_ID", serverId)).setup().get();
        ((EditText) editor.findViewById(R.id.ET_url)).setText(url);
        ((CheckBox) editor.findViewById(R.id.CB_autoSend)).setChecked(true);
        ((EditText) editor.findViewById(R.id.ET_interval)).setText(intervalSeconds);
        // The save click sets the activity's result; the new id comes back as a long under
        // REQUEST_ID and is narrowed to int, with 0 if the extra is absent.
        editor.findViewById(R.id.IV_save).performClick();
        return (int) shadowOf(editor).getResultIntent().getLongExtra("REQUEST_ID", 0);
    }

    /** The request editor stores a POST request of the body (placeholders filled at send); returns its id. */
    static int addUploadRequest(int serverId, String url, String body) {
        ActivityRequest editor = Robolectric.buildActivity(ActivityRequest.class, intent(ActivityRequest.class).putExtra("SERVER_ID", serverId)).setup().get();
        ((EditText) editor.findViewById(R.id.ET_url)).setText(url);
        // The URL type control opens a list dialog; picking its row 1 makes the request a POST,
        // and the body field is filled only after that choice.
        editor.findViewById(R.id.TV_urltype).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, 1, 1);   // POST
        ((EditText) editor.findViewById(R.id.ET_body)).setText(body);
        // Saved the same way as addRequest, and the id is read back from the result intent in the
        // same way.
        editor.findViewById(R.id.IV_save).performClick();
        return (int) shadowOf(editor).getResultIntent().getLongExtra("REQUEST_ID", 0);
    }

    /** The variable editor binds V<index> to the request's reply by a JSON path. */
    static void bindVariable(int serverId, int index, int requestId, String jsonPath) {
        // Opens the editor on an existing variable: VARIABLE_ID is the index n of V n on that
        // server.
        ActivityVariable editor = Robolectric.buildActivity(ActivityVariable.class,
                intent(ActivityVariable.class).putExtra("SERVER_ID", serverId).putExtra("VARIABLE_ID", index)).setup().get();
        // what the request selector hands back
        editor.onActivityResult(778, 779, new Intent().putExtra("REQUEST_ID", (long) requestId));
        // The response type control opens a list dialog; row 1 of that list is the JSON choice, so
        // the JSON label field is the one used for the path.
        editor.findViewById(R.id.TV_responseType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        shadowOf(types).performItemClick(1);   // Json
        ((EditText) editor.findViewById(R.id.ET_jsonValueLabel)).setText(jsonPath);
        // Saving stores the binding; nothing is returned because the caller already knows the
        // variable by its index.
        editor.findViewById(R.id.IV_save).performClick();
    }

    /**
     * Sets status 1 on the stored server, saves it, then runs the auto-connect pass; each test
     * calls this only after its requests and variables are stored, so the first connection starts
     * with them in place.
     */
    static void enable(int serverId) {
        ClassServer stored = ActivityMain.controller.getOneServer(serverId);
        stored.status = 1;
        ActivityMain.controller.updateServer(stored);
        ActivityServers.autoConnect(ActivityMain.appContext);
    }

    @Test
    public void variablesMadeOnTheSettingsScreensAreReadByJsonPathAndWrittenByTheUploadRequest() throws Exception {
        // try-with-resources closes the stub when the test ends, even on a failed assertion.
        try (HttpApiStub device = new HttpApiStub(null, null)) {
            device.documents.put("/sensors", "{\"room\":{\"temp\":22.75,\"hum\":40}}");
            startApp();
            // ID -1 opens the settings screen for a new server; after OK its serverId field holds
            // the id that was assigned.
            ActivityServerHttpSettings settings = Robolectric.buildActivity(ActivityServerHttpSettings.class,
                    intent(ActivityServerHttpSettings.class).putExtra("ID", -1)).setup().get();
            ((EditText) settings.findViewById(R.id.ET_ip)).setText("127.0.0.1");
            ((EditText) settings.findViewById(R.id.ET_port)).setText("" + device.port());
            settings.findViewById(R.id.IV_OK).performClick();
            int id = settings.serverId;
            // Creating the server through the screen also fills variable table 1001 with 256 rows,
            // one for each of V0 to V255.
            assertEquals(ActivityServers.SERVER_HTTP, ActivityMain.controller.getOneServer(id).type);
            assertEquals(256, ActivityMain.controller.getAllVariables(id, 1001, 0).size());

            // The interval "0.2" makes the request repeat every fifth of a second once the server
            // is connected.
            int requestId = addRequest(id, "${IP}:${PORT}/sensors", "0.2");
            // Path room/temp walks {"room":{"temp":22.75,"hum":40}} to the room object and then to
            // its temp, giving 22.75.
            bindVariable(id, 3, requestId, "room/temp");

            enable(id);
            final ClassServer server = ActivityMain.getServerByID(id);
            // The exact == check holds because 22.75 is 91/4, a value a double stores with no
            // rounding.
            waitFor("V3 from the reply", () -> server.get_V_value(3) == 22.75);
            // the last value is kept with the variable
            waitFor("the stored value", () -> "22.75".equals(ActivityMain.controller.getVariable(id, 3, 1001).lastValue.value));

            // V5's upload slot takes the second request, picked in the variable editor
            addUploadRequest(id, "${IP}:${PORT}/setpoint", "{\"set\":${V5}}");
            // Reopens the editor on V5 so that its second request selector, the upload one, can be
            // set to the POST request.
            ActivityVariable editor = Robolectric.buildActivity(ActivityVariable.class,
                    intent(ActivityVariable.class).putExtra("SERVER_ID", id).putExtra("VARIABLE_ID", 5)).setup().get();
            editor.findViewById(R.id.TV_requestSelector2).performClick();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list)).performItemClick(null, 1, 1);
            editor.findViewById(R.id.IV_save).performClick();
            // what a widget hands the server
            ActivityMain.sendCommandToServer(new ClassCommandMini(id, 1001, 5, 12.5));
            // The command sets V5 to 12.5, so the body {"set":${V5}} is posted as {"set":12.5},
            // which the stub stores under /setpoint.
            waitFor("the posted value", () -> "{\"set\":12.5}".equals(device.document("/setpoint")));
        }
    }

    /** A server added after the last one was deleted gets its ID again, but none of its requests. */
    @Test
    public void deletedServerLeavesNoRequestsToTheNextServer() throws Exception {
        startApp();
        ClassServer old = new ClassServer();
        old.type = ActivityServers.SERVER_HTTP;
        old.name = "old";
        old.httpServerSettings = new Ver6_ClassHttpServerBasicSettings();
        // insertServer returns the new id as a long; this server is written straight to the store
        // and is never connected.
        int id = (int) ActivityMain.controller.insertServer(old, null);
        addRequest(id, "http://127.0.0.1/level", "1");
        ActivityMain.controller.deleteServer(id);

        ClassServer next = new ClassServer();
        next.type = ActivityServers.SERVER_HTTP;
        next.name = "new";
        next.httpServerSettings = new Ver6_ClassHttpServerBasicSettings();
        int nextId = (int) ActivityMain.controller.insertServer(next, null);
        // The next insert gets the deleted id again, so a request left behind by the first server
        // would show up under the second one.
        assertEquals(id, nextId);
        assertEquals(0, ActivityMain.controller.getRequests(nextId).size());
    }

    @Test
    public void refusedAddressSwitchesToTheAlternativeAfterFourFailures() throws Exception {
        try (HttpApiStub device = new HttpApiStub(null, null)) {
            device.documents.put("/level", "{\"tank\":71}");
            startApp();
            ClassServer server = new ClassServer();
            server.type = ActivityServers.SERVER_HTTP;
            server.name = "tank";
            server.httpServerSettings = new Ver6_ClassHttpServerBasicSettings();
            server.httpServerSettings.IP = "127.0.0.1";
            // freePort() gives a port nobody listens on, so the main address is refused and only
            // the alternative, which is the stub's port, answers.
            server.httpServerSettings.port = stubs.HostProcess.freePort();
            server.httpServerSettings.alternativeIP = "127.0.0.1";
            server.httpServerSettings.alternativePort = device.port();
            int id = (int) ActivityMain.controller.insertServer(server, null);
            // A server inserted directly has no variable rows, unlike one made on the settings
            // screen, so table 1001 is created by hand before V0 is read.
            ActivityMain.controller.createVariablesTable(id, 1001);
            int requestId = addRequest(id, "http://${IP}:${PORT}/level", "0.1");
            // V0 is bound without the editor: response type 1 with the label path tank reads 71
            // from {"tank":71}.
            Ver6_Variable v = ActivityMain.controller.getVariable(id, 0, 1001);
            v.requestID_download = requestId;
            v.responseTypeDownload = 1;
            v.jsonValueLabelSettings.labelPath = "tank";
            ActivityMain.controller.saveVariable(id, v);

            enable(id);
            final ClassServerHttp http = (ClassServerHttp) ActivityMain.getServerByID(id);
            // V0 can only reach 71 through the alternative address; then defaultPort has taken the
            // stub's port and ipMode is 2.
            waitFor("V0 from the alternative address", () -> http.get_V_value(0) == 71);
            assertEquals(device.port(), http.defaultPort);
            assertTrue(http.ipMode == 2);
        }
    }
}
