/*
 * Declares a final class with no fields or methods at all.
 */
package com.lorvovik.virtuino_hmi;

public final class EmptyHolder {
}
