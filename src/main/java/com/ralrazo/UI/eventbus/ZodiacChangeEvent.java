/*
 * Event carrying one int zodiac value, exposed as a field and a getter.
 */
package com.ralrazo.UI.eventbus;

public class ZodiacChangeEvent {
    public int zodiac;

    public ZodiacChangeEvent(int zodiac) {
        this.zodiac = zodiac;
    }

    public int getZodiac() {
        return zodiac;
    }
}
