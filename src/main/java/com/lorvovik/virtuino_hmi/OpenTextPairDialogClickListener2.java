/*
 * Each click builds a RecorderSelectorDialog on the editor's context. When a selection arrives,
 * TextPairCallback2 writes its two strings into the two stored edit texts, in order.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;

public final class OpenTextPairDialogClickListener2 implements View.OnClickListener {
    public final EditText firstText;
    public final EditText secondText;
    public final ItemEditor outer;

    public OpenTextPairDialogClickListener2(ItemEditor itemEditor, EditText editText, EditText editText2) {

        this.outer = itemEditor;
        this.firstText = editText;
        this.secondText = editText2;
    }

    @Override
    public final void onClick(View view) {
        new RecorderSelectorDialog(this.outer.context, new TextPairCallback2(this));
    }
}
