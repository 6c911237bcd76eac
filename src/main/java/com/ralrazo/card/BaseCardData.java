/*
 * Base card payload whose type chooses the concrete class in CardParser.
 */
package com.ralrazo.card;

import android.support.annotation.Keep;

@Keep
public class BaseCardData {
    public int type;

    /**
     * 上面是否要隔一块灰色区域，dp为单位。默认是-1,不需要
     */
    public int upperSplitLine = -1;
}
