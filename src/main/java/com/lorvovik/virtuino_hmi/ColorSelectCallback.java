/*
 * Receives an ActionConfig chosen in an ActionSelector and stores it in the third slot of the
 * shared ActionHolder, replacing any earlier value there.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ActionConfig;
import unnamed.ActionHolder;

public final class ColorSelectCallback implements ActionSelector.ButtonActionListener {

    public final ActionHolder actionHolder3;

    public ColorSelectCallback(final ActionHolder actionHolder) {actionHolder3 = actionHolder;}


    @Override
    public void onActionChanged(final ActionConfig actionConfig) {
        actionHolder3.third = actionConfig;
    }
}
