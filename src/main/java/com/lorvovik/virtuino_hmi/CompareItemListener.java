/*
 * Applies a pick from the comparison list opened by CompareSelector. It closes that list, stores
 * the position in the IndexHolder shared with the compare command dialog and shows the picked
 * text. It then sets which threshold fields are visible, using the same index ranges that
 * showCompareCommandDialog applies at startup, so the two must stay in step.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.IndexHolder;

public final class CompareItemListener implements AdapterView.OnItemClickListener {
    public final CompareSelector owner;
    public final Dialog dialog;

    public CompareItemListener(CompareSelector owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        dialog.dismiss();
        Resources resources = owner.resources;
        EditText startValueET = owner.startEdit;
        EditText endValueET = owner.endEdit;
        TextView toView = owner.toView;
        TextView actionIntro2TV = owner.introView;
        IndexHolder compareHolder = owner.holder;
        // This is the holder the compare dialog's OK handler saves as compareState, so this write
        // is what makes the new condition stick on OK.
        compareHolder.index = position;
        owner.textView.setText((String) owner.items.get(position));
        // Positions 0 to 2 show only the start field. 3 and 4 add the end field. 5 hides all
        // threshold inputs. 6 shows the start field captioned as a period. Each branch returns, so
        // only one rule applies; for example, position 4 takes the second branch.
        if (compareHolder.index < 3) {
            toView.setVisibility(View.GONE);
            endValueET.setVisibility(View.GONE);
            actionIntro2TV.setText(resources.getString(R.string.command_compare_one));
            startValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setVisibility(View.VISIBLE);
            return;
        }
        if (compareHolder.index < 5) {
            toView.setVisibility(View.VISIBLE);
            endValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setText(resources.getString(R.string.command_action_intro2));
            startValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setVisibility(View.VISIBLE);
            return;
        }
        if (compareHolder.index < 6) {
            toView.setVisibility(View.INVISIBLE);
            endValueET.setVisibility(View.INVISIBLE);
            startValueET.setVisibility(View.INVISIBLE);
            actionIntro2TV.setVisibility(View.INVISIBLE);
            return;
        }
        if (compareHolder.index < 7) {
            toView.setVisibility(View.INVISIBLE);
            endValueET.setVisibility(View.INVISIBLE);
            startValueET.setVisibility(View.VISIBLE);
            actionIntro2TV.setText(resources.getString(R.string.command_period));
            actionIntro2TV.setVisibility(View.VISIBLE);
        }
    }
}
