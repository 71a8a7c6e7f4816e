/*
 * Reacts to a new comparison choice from a StringChoiceView by storing its index in a shared
 * IndexHolder, which the owning dialog reads when saving. It also switches the layout between one
 * and two compare values.
 */
package com.lorvovik.virtuino_hmi;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.IndexHolder;

public final class StateTypeChangeListener implements StringChoiceView.OnIndexChangedListener {
    public final IndexHolder indexHolder;
    public final TextView toView;
    public final EditText  stateTrueValue2Input;
    public final TextView  state1IntroView;
    public final Resources resources;

    public StateTypeChangeListener(IndexHolder data,TextView toView,EditText stateTrueValue2Input, TextView state1IntroView,Resources resources) {
        this.indexHolder=data;
        this.toView=toView;
        this.stateTrueValue2Input=stateTrueValue2Input;
        this.state1IntroView=state1IntroView;
        this.resources=resources;
    }

    @Override
    public final void onIndexChanged(int index) {
        indexHolder.index=index;
        // Below 6 is a single-value comparison: the to label keeps its space as INVISIBLE, while
        // the second input is removed with GONE. Index 6 and above shows both.
        if(index<6){
            toView.setVisibility(View.INVISIBLE);
            stateTrueValue2Input.setVisibility(View.GONE);
            state1IntroView.setText(resources.getString(R.string.dialog_input_pin_state_1_intro));
        }else{
            toView.setVisibility(View.VISIBLE);
            stateTrueValue2Input.setVisibility(View.VISIBLE);
            state1IntroView.setText(resources.getString(R.string.dialog_input_pin_state_2_intro));
        }
    }
}
