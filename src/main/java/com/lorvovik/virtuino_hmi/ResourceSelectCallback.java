/*
 * Receives an ActionConfig chosen in an ActionSelector and stores it in the second slot of the
 * shared ActionHolder, replacing any earlier value there.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ActionConfig;
import unnamed.ActionHolder;

public final class ResourceSelectCallback implements ActionSelector.ButtonActionListener {

    public final ActionHolder actionHolder2;

    public ResourceSelectCallback(final ActionHolder actionHolder) {actionHolder2 = actionHolder;}

    @Override
    public void onActionChanged(final ActionConfig actionConfig) {
        actionHolder2.second = actionConfig;
    }
}
