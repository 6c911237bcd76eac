/*
 * Subclass of UIWelcome that adds nothing; onCreate just runs the parent's startup.
 */
package com.ralrazo.UI;

import android.os.Bundle;

public class UIWelcome_From_Desk extends UIWelcome {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
