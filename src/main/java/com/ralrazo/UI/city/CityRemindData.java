/*
 * Holds the reminder city and whether reminders are enabled, as a small bean that CityRemindLogic
 * writes to JSON with Gson and reads back.
 */
package com.ralrazo.UI.city;

import android.text.TextUtils;

public class CityRemindData {
    // Field names are the keys Gson writes to the stored JSON.
    public String a;
    /**
     * A freshly built instance has a null city and is disabled until setEnabled is called.
     */
    public boolean b;

    public String getCity() {
        return a;
    }

    public boolean getEnabled() {
        return b;
    }

    public void setEnabled(boolean enabled) {
        this.b = enabled;
    }

    public void setCity(String city) {
        this.a = city;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this)
            return true;

        if (o instanceof CityRemindData) {
            CityRemindData data = (CityRemindData) o;

            return (data.b && b) || TextUtils.equals(a, data.a);
        }

        return false;
    }
}
