/*
 * Closes the main activity when a reported result code equals 100; every other code is ignored.
 */
package com.lorvovik.virtuino_hmi;

public final class ResultCodeListener implements ResultReporter.ResultListener {
    @Override
    public final void onResultCode(int code) {
        if (code == 100) {
            ActivityMain.closeActivity();
        }
    }
}
