// Stand-in for the Sohu news share library: what is to be shared.
package com.sohu.newsclientshare.models;

public class ShareEntity {
    public String title;
    public String content;
    public String imgUrl;
    public String contentUrl;
    public String channelId;
    public String p1;
}
