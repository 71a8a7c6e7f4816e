package com.lorvovik.virtuino_hmi;

/**
 * Listener that ignores index changes.
 */
public final class NoOpListener implements StringChoiceView.OnIndexChangedListener {
    /**
     * Every index, including 0, leaves the view unchanged.
     */
    @Override
    public final void onIndexChanged(int index) {
    }
}
