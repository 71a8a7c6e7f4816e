/*
 * Listens for index changes on a StringChoiceView and ignores every one.
 */
package com.lorvovik.virtuino_hmi;

public final class EmptyTabSelectedCallback implements StringChoiceView.OnIndexChangedListener
{
    public EmptyTabSelectedCallback() {
    }

    @Override
    public void onIndexChanged(int tabIndex) {
    }
}
