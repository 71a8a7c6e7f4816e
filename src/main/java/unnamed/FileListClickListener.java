/*
 * Fills a path field from a file list: on an item click it looks up the adapter item at the
 * clicked position, treats it as a File and writes only its name, without parent directories, into
 * the EditText.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

// Click listener on file selection list.
// Copies selected file name into the path text field.
public final class FileListClickListener
        implements AdapterView.OnItemClickListener {

    public final ListView fileList;
    public final EditText pathEdit;

    public FileListClickListener(ListView fileList,
                                 EditText pathEdit) {
        this.fileList = fileList;
        this.pathEdit = pathEdit;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {

        // The cast requires the list's adapter to hold File objects; any other item type throws
        // ClassCastException here.
        File selectedFile =
                (File) fileList.getItemAtPosition(position);

        pathEdit.setText(selectedFile.getName());
    }
}
