/*
 * Drives the servers screen under Robolectric to make a user board and attach it to a new server.
 * The server dialog opens the board list, the list opens a pin map, and the pin map opens one
 * pin's item; each is found as the latest dialog right after the click that shows it. The test
 * then reads the stored server back from the database. It also reopens both the server dialog and
 * a fresh board list to check that the board outlasted the dialogs it was made in.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The boards: a user board with its own pin map, made on the servers screen and chosen for a server. */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    @Test
    public void userBoardWithAPinMapIsChosenForAServer() throws Exception {
        StartApp.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityMain.editMode = true;
        ActivityServers screen = Robolectric.buildActivity(ActivityServers.class).setup().get();
        // -1 asks for an empty dialog for a server not yet stored; further down, stored.ID reopens
        // the saved one.
        screen.showVirtuinoWebServerSettingsDialog(-1);
        Dialog serverDialog = ShadowDialog.getLatestDialog();
        ((EditText) serverDialog.findViewById(R.id.ET_ip)).setText("127.0.0.1");
        serverDialog.findViewById(R.id.TV_board).performClick();

        // the board list: add a board, name pin 3 "Pump" as a digital pin, save the map
        Dialog boardList = ShadowDialog.getLatestDialog();
        boardList.findViewById(R.id.IV_add).performClick();
        Dialog pinMap = ShadowDialog.getLatestDialog();
        ((EditText) pinMap.findViewById(R.id.ET_boardName)).setText("Greenhouse");
        ListView pins = pinMap.findViewById(R.id.list);
        // Position 3 is the row the test treats as pin 3, the same pin number later passed to
        // getPinText.
        pins.performItemClick(null, 3, 3);
        Dialog pinItem = ShadowDialog.getLatestDialog();
        ((EditText) pinItem.findViewById(R.id.ET_title)).setText("Pump");
        ((CheckBox) pinItem.findViewById(R.id.CB_digital)).setChecked(true);
        pinItem.findViewById(R.id.IV_OK).performClick();
        // The pin item is confirmed first, so its title and digital flag are already in the map
        // when the map itself is saved.
        pinMap.findViewById(R.id.IV_OK).performClick();

        ListView boards = boardList.findViewById(R.id.list);
        // The new board is expected to be the list's last row.
        int row = boards.getCount() - 1;
        ClassSelectorPinMap.ClassPinMapOfBoard board = (ClassSelectorPinMap.ClassPinMapOfBoard) boards.getItemAtPosition(row);
        assertTrue(board.ID > 0);
        // Choosing the row hands the board back to the server dialog, whose board field then
        // carries the board's name.
        boards.performItemClick(null, row, row);
        assertEquals("Greenhouse", ((TextView) serverDialog.findViewById(R.id.TV_board)).getText().toString());
        serverDialog.findViewById(R.id.IV_OK).performClick();

        ArrayList<ClassServer> servers = ActivityMain.controller.getAllServers(0);
        // The server just saved is taken as the last one in the list of all servers.
        ClassServer stored = servers.get(servers.size() - 1);
        assertEquals(board.ID, stored.virtuinoServerExtra.boardV5_ID);
        assertEquals("Pump", stored.getPinText(screen, 3, 2300, 0, 0, 0, board.ID));

        // reopened, the server shows its board; a new board list (from the boards database) holds it
        screen.showVirtuinoWebServerSettingsDialog(stored.ID);
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals("Greenhouse", ((TextView) reopened.findViewById(R.id.TV_board)).getText().toString());
        reopened.findViewById(R.id.TV_board).performClick();
        ListView stillThere = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // A fresh board list reads from the boards database, so finding the same ID here shows the
        // board was stored and not only kept by the first list.
        assertEquals(board.ID, ((ClassSelectorPinMap.ClassPinMapOfBoard) stillThere.getItemAtPosition(stillThere.getCount() - 1)).ID);
    }
}
