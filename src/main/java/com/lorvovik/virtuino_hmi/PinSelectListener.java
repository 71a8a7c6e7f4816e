/*
 * Handles a choice in a StringChoiceView of directories. It shows the chosen entry in
 * directoryView and asks the FileBrowserDialog to list that directory into the held ListView and
 * file list. All collaborators are fixed at construction.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public final class PinSelectListener implements StringChoiceView.OnIndexChangedListener {
    public final FileBrowserDialog browser;

    public PinSelectListener(FileBrowserDialog activity,
                             TextView directoryView,
                             ArrayList directoryList,
                             Context context,
                             ListView listView,
                             ArrayList fileList) {
        browser = activity;
        this.directoryView = directoryView;
        this.directoryList = directoryList;
        this.context = context;
        this.listView = listView;
        this.fileList = fileList;
    }

    public final TextView directoryView;
    public final ArrayList directoryList;
    public final Context context;
    public final ListView listView;
    public final ArrayList fileList;

    @Override
    public final void onIndexChanged(int itemIndex) {
        ArrayList itemList = directoryList;
        // itemIndex must be a valid position in directoryList, and its entries must be Strings,
        // since the same item is cast to CharSequence and to String.
        CharSequence item = (CharSequence) itemList.get(itemIndex);
        directoryView.setText(item);
        String directory = (String) itemList.get(itemIndex);
        ListView listView = this.listView;
        ArrayList fileList = this.fileList;
        // Listing is delegated to the browser, together with the ListView and fileList held here.
        browser.listFiles(context, directory, listView, fileList);
    }
}
