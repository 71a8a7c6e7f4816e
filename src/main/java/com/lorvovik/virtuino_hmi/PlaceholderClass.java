/*
 * Holds no fields or logic; its only member is an empty constructor.
 */
package com.lorvovik.virtuino_hmi;

public final class PlaceholderClass {
    public PlaceholderClass() {
    }
}
