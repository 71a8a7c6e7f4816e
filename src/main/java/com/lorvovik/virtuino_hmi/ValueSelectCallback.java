/*
 * Receives an ActionConfig chosen in an ActionSelector and stores it in the first slot of the
 * shared ActionHolder, replacing any earlier value there.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ActionConfig;
import unnamed.ActionHolder;

public final class ValueSelectCallback implements ActionSelector.ButtonActionListener {

    public final ActionHolder actionHolder;
    public ValueSelectCallback(final ActionHolder actionHolder) {
        this.actionHolder = actionHolder;
    }

    @Override
    public void onActionChanged(final ActionConfig actionConfig) {
        actionHolder.first = actionConfig;
    }
}
