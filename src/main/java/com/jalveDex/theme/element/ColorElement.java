/*
 * Wraps a single int color; value is public and can be reassigned.
 */
package com.jalveDex.theme.element;

public class ColorElement {
    public int value;

    public ColorElement(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
