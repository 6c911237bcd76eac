/*
 * Gson-filled mini-program share target nested in ShareBean; Keep preserves the field names Gson
 * matches on.
 */
package com.ralrazo.scenelib.activity.web;

import android.support.annotation.Keep;

@Keep
public class MiniProgram {
    public String originId;
    public String icon;
    public String title;
    public String path;
    public Integer type;
    public Boolean withShareTicket;
}
