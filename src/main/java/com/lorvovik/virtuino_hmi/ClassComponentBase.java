package com.lorvovik.virtuino_hmi;

/**
 * Model base of every panel widget's data holder (ClassComponent*): the views copy a model with
 * clone() when they copy a widget to another panel or save it to a panel file.
 */
public class ClassComponentBase implements Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
