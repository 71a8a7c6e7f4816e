/*
 * Implements SessionStore.ActionCallback without declaring any members of its own.
 */
package com.lorvovik.virtuino_hmi;

public final class PassiveCallback implements SessionStore.ActionCallback {
}
