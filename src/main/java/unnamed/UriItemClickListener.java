/*
 * Opens the URL of the tapped list item with an ACTION_VIEW intent and then dismisses the dialog
 * that holds the list. Each item must be a ClassTutorial, whose url field is parsed into the
 * intent's Uri.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class UriItemClickListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ActivityMain activity;
    public final ListView listView;

    public UriItemClickListener(ActivityMain activity, ListView listView, Dialog dialog) {
        this.activity = activity;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item that is not a ClassTutorial fails the cast before any activity starts or the
        // dialog closes.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(((com.lorvovik.virtuino_hmi.ClassTutorial) this.listView.getItemAtPosition(position)).url));
        this.activity.startActivity(intent);
        this.dialog.dismiss();
    }
}
