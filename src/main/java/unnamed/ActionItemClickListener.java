/*
 * Turns a tap on an entry of a list shown in a dialog into a call on the host editor that starts
 * editing a new item. The constructor keeps the host, the dialog and the list. onItemClick closes
 * the dialog, reads the tapped ListEntry from the list and picks the editor method by the entry's
 * id. Every call passes null as the item, and a few also pass a second argument that tells a
 * shared method which kind or variant to use.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvovik.virtuino_hmi.ItemEditor;

/**
 * Holds only the three references given to its constructor and keeps no state of its own, so one
 * instance serves a single dialog and its list.
 */
public final class ActionItemClickListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ListView list;
    public final ItemEditor host;

    public ActionItemClickListener(ItemEditor ref, Dialog dialog, ListView lv) {
        this.host = ref;
        this.dialog = dialog;
        this.list = lv;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long j) {
        // The dialog is dismissed before the switch, so it closes on every tap, including taps on
        // entries whose id has no case.
        this.dialog.dismiss();
        // The cast requires the list's adapter to return ListEntry objects from getItemAtPosition;
        // any other item type throws ClassCastException here, after the dialog is already gone.
        ListEntry item = (ListEntry) this.list.getItemAtPosition(position);
        ItemEditor host = this.host;
        // Each case calls exactly one editor method and returns; an id missing from this switch
        // reaches default and does nothing.
        switch (item.id) {
            case 1000:
                host.editItem1000(null);
                return;
            case 2000:
                // This case passes 0 as the second argument, not its own id as the 3000 to 6000
                // cases do.
                host.editItem2000(null,0);
                return;
            case 3000:
                // Ids 3000 and 5000 share editItemByType, which gets the id itself as its second
                // argument to tell the two apart.
                host.editItemByType(null,3000);
                return;
            case 4000:
                // Ids 4000 and 6000 also pass their own id as the second argument to their own
                // methods.
                host.editItem4000(null,4000);
                return;
            case 5000:
                host.editItemByType(null,5000);
                return;
            case 6000:
                host.editItem6000(null,6000);
                return;
            case 7000:
                host.editItem7000(null);
                return;
            case 9001:
                host.editItem9001(null);
                return;
            case 10000:
                host.editItem10000(null);
                return;
            case 11000:
                host.editItem11000(null);
                return;
            case 12000:
                host.editItem12000(null);
                return;
            case 14000:
                host.editItem14000(null);
                return;
            case 15000:
                host.editItem15000(null);
                return;
            case 16000:
                host.editItem16000(null);
                return;
            case 17000:
                host.editItem17000(null);
                return;
            case 19000:
                host.editItem19000(null);
                return;

            case 20000:
                host.editItem20000(null);
                return;
            case 21000:
                // Ids 21000 and 37000 share editItemWithVariant and differ only in the variant
                // passed: 0 here, 1 for 37000.
                host.editItemWithVariant(null,0);
                return;
            case 24000:
                host.editItem24000(null);
                return;

            case 25000:
                host.editItem25000(null);
                return;
            case 27000:
                host.editItem27000(null);
                return;

            case 28000:
                host.editItem28000(null);
                return;
            case 29000:
                host.editItem29000(null);
                return;

            case 31000:
                host.editItem31000(null);
                return;
            case 32000:
                host.editItem32000(null);
                return;

            case 32001:
                host.editItem32001(null);
                return;
            case 33000:
                host.editItem33000(null);
                return;

            case 37000:
                host.editItemWithVariant(null,1);
                return;
            case 38000:
                host.editItem38000(null);
                return;
            case 39000:
                host.editItem39000(null);
                return;

            case 40000:
                host.editItem40000(null);
                return;
            case 41000:
                host.editItem41000(null);
                return;

            case 42000:
                host.editItem42000(null);
                return;
            case 43000:
                host.editItem43000(null);
                return;

            case 44000:
                host.editItem44000(null);
                return;
            case 45000:
                host.editItem45000(null);
                return;
            case 46000:
                host.editItem46000(null);
                return;

            case 47000:
                host.editItem47000(null);
                return;
            case 48000:
                host.editItem48000(null);
                return;

            case 49000:
                host.editItem49000(null);
                return;
            case 50000:
                host.editItem50000(null);
                return;

            case 60000:
                host.editItem60000(null);
                return;
            case 70000:
                host.editItem70000(null);
                return;

            case 700001:
                host.editItem700001(null);
                return;
            case 700002:
                host.editItem700002(null);
                return;

            // Unknown ids are ignored without any message.
            default:
                return;
        }
    }
}
