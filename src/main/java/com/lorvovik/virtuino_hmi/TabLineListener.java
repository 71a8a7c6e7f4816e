package com.lorvovik.virtuino_hmi;

/**
 * A tap on a tab of the tab line shows the panel of that tab.
 */
public final class TabLineListener implements ClassSelectorMainTabLine.CallbackInterface {
    @Override
    public void onTabSelected(int selectedPanelID) {
        ActivityMain.selectPanelById(selectedPanelID);
    }
}
