/*
 * Implements IconPicker.Callback with no members beyond an empty constructor.
 */
package com.lorvovik.virtuino_hmi;

public final class NoOpActionListener implements IconPicker.Callback {
    public NoOpActionListener() {
    }
}
