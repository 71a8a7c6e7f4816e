/*
 * Implements IconPicker.Callback without adding any members of its own.
 */
package com.lorvovik.virtuino_hmi;

public final class PlaceholderListener implements IconPicker.Callback {
}
