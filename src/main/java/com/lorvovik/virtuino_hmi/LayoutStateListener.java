/*
 * Keeps at most one of three layouts visible, driven by an index chooser: values 1, 2 and 3 each
 * show their matching layout and hide the other two.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

/** Shows one of three layouts depending on the selected value; 0 hides all of them. */
public final class LayoutStateListener implements StringChoiceView.OnIndexChangedListener{
	public final RelativeLayout stateTwoView;
	public final RelativeLayout stateOneView;
	public final RelativeLayout stateThreeView;

	public LayoutStateListener(RelativeLayout stateTwoView, RelativeLayout stateOneView, RelativeLayout stateThreeView) {
		this.stateTwoView = stateTwoView;
		this.stateOneView = stateOneView;
		this.stateThreeView = stateThreeView;
	}


	@Override
	public void onIndexChanged(int value) {
		if (value == 0) {
			stateTwoView.setVisibility(View.GONE);
			stateOneView.setVisibility(View.GONE);
			stateThreeView.setVisibility(View.GONE);
		}
		// This is a separate if rather than an else branch, but after value 0 none of the later
		// tests match, so all three layouts stay gone. Values above 3 or below 0 change nothing.
		if (value==2) {
			stateTwoView.setVisibility(View.VISIBLE);
			stateOneView.setVisibility(View.GONE);
			stateThreeView.setVisibility(View.GONE);
		}
		else if( (value==1)){
			stateTwoView.setVisibility(View.GONE);
			stateOneView.setVisibility(View.VISIBLE);
			stateThreeView.setVisibility(View.GONE);
		}
		else if(value==3){
			stateTwoView.setVisibility(View.GONE);
			stateOneView.setVisibility(View.GONE);
			stateThreeView.setVisibility(View.VISIBLE);
		}
	}
}
