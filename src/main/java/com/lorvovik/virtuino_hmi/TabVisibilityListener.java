/*
 * Swaps which of two panels is shown when a choice index changes. Index 0 shows panelOne and any
 * other index shows panelTwo. The hidden panel is set INVISIBLE, so it keeps its layout space.
 * Each branch removes one option panel with GONE and shows the other only while the checkbox is
 * checked.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class TabVisibilityListener implements StringChoiceView.OnIndexChangedListener {

        public final RelativeLayout panelOne;
        public final RelativeLayout panelTwo;
        public final CheckBox toggle;
        public final RelativeLayout optionPanelTwo;
        public final RelativeLayout optionPanelOne;

        public TabVisibilityListener(RelativeLayout panelOne,
                                     RelativeLayout panelTwo,
                                     CheckBox toggle,
                                     RelativeLayout optionPanelTwo,
                                     RelativeLayout optionPanelOne) {
            this.panelOne = panelOne;
            this.panelTwo = panelTwo;
            this.toggle = toggle;
            this.optionPanelTwo = optionPanelTwo;
            this.optionPanelOne = optionPanelOne;
        }

        @Override
        public void onIndexChanged(int orientation) {
            if (orientation == 0) {
                panelOne.setVisibility(View.VISIBLE);
                panelTwo.setVisibility(View.INVISIBLE);
                // When the box is unchecked, optionPanelTwo keeps whatever visibility it already
                // had and is not hidden here.
                if (toggle.isChecked()) {
                    optionPanelTwo.setVisibility(View.VISIBLE);
                }
                optionPanelOne.setVisibility(View.GONE);
            } else {
                panelOne.setVisibility(View.INVISIBLE);
                panelTwo.setVisibility(View.VISIBLE);
                // Mirror of the index 0 branch: optionPanelOne is shown only if checked, and
                // optionPanelTwo is always removed.
                if (toggle.isChecked()) {
                    optionPanelOne.setVisibility(View.VISIBLE);
                }
                optionPanelTwo.setVisibility(View.GONE);
            }
        }
    }
