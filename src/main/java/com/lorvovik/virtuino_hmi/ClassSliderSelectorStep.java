/*
 * Pairs a slider position with the value that this step stands for.
 */
package com.lorvovik.virtuino_hmi;

public class ClassSliderSelectorStep {

    public double positionValue, value;

    public ClassSliderSelectorStep(double positionValue, double value) {
        this.positionValue = positionValue;
        this.value = value;
    }
}
