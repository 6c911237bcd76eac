/*
 * Share request parsed by Gson from page JSON in TqWeb.call; Keep preserves field names for that
 * mapping.
 */
package com.ralrazo.scenelib.activity.web;

import android.support.annotation.Keep;

@Keep
public class ShareBean {

    public String from;
    public String title;
    public String desc;
    public String icon;
    public String image;
    public String link;
    public MiniProgram miniProgram;
}
