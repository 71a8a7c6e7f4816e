/*
 * Implements IconPicker.Callback while declaring no members of its own.
 */
package com.lorvovik.virtuino_hmi;

public final class EmptyListener implements IconPicker.Callback {
}
