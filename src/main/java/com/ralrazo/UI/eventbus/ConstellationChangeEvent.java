/*
 * Event carrying one int constellation value, readable through the public field or its getter.
 */
package com.ralrazo.UI.eventbus;

public class ConstellationChangeEvent {
    public int constellation;

    public ConstellationChangeEvent(int constellation) {
        this.constellation = constellation;
    }

    public int getConstellation() {
        return constellation;
    }
}
