/*
 * Keeps the width and height fields consistent with the orientation chosen in a StringChoiceView.
 * Index 0 marks width in the label and makes width the smaller value. Any other index marks height
 * and makes height the smaller. The two fields are swapped when needed.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class SizeConstraintListener implements StringChoiceView.OnIndexChangedListener
{
    public final  ItemEditor activity;
    public final EditText widthEdit;
    public final EditText heightEdit;
    public final TextView label;
    public SizeConstraintListener(ItemEditor activity, EditText widthEdit, EditText heightEdit, TextView label)
    {
        this.activity = activity;
        this.widthEdit = widthEdit;
        this.heightEdit = heightEdit;
        this.label = label;
    }

    @Override
    public void onIndexChanged(int index)
    {
        // Both values are read before any change, so a swap uses the old numbers.
        int width = AppUtils.getIntValue(this.widthEdit, 10);
        int height = AppUtils.getIntValue(this.heightEdit, 10);
        Resources resources = this.activity.resources;
        if (index == 0)
        {
            this.label.setText(new StringBuilder("* ").append(resources.getString(R.string.slider_button_width)).toString());
            if (width > height)
            {
                // For example, width 80 and height 40 become width 40 and height 80; equal values
                // are left alone.
                this.widthEdit.setText(new StringBuilder("").append(height).toString());
                this.heightEdit.setText(new StringBuilder("").append(width).toString());
            }
        }
        else
        {
            this.label.setText(new StringBuilder("* ").append(resources.getString(R.string.slider_button_height)).toString());
            if (height > width)
            {
                // Same swap in the other direction; for example, width 30 and height 90 become
                // width 90 and height 30.
                this.widthEdit.setText(new StringBuilder("").append(height).toString());
                this.heightEdit.setText(new StringBuilder("").append(width).toString());
            }
        }
    }
}
