package com.lorvovik.virtuino_hmi;

/**
 * A result with its text: status 1 and the screen name after a Twitter login that succeeded, or
 * status 0 and the error text.
 */
public class ClassHolderTextInteger {
    public int status = 0;
    public String text = "";
}
