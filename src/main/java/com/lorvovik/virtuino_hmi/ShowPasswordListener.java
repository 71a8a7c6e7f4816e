/*
 * On click, switches the password field to plain text input so its characters show, and makes the
 * eye icon invisible. No step here switches back, and the hidden icon can't be clicked again.
 */
package com.lorvovik.virtuino_hmi;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public final class ShowPasswordListener implements View.OnClickListener {
    public final EditText passwordField;
    public final ImageView showPasswordIcon;

    public ShowPasswordListener(EditText passwordField, ImageView showPasswordIcon) {
        this.passwordField = passwordField;
        this.showPasswordIcon = showPasswordIcon;
    }

    @Override
    public void onClick(View view) {
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
        showPasswordIcon.setVisibility(View.INVISIBLE);
    }
}
