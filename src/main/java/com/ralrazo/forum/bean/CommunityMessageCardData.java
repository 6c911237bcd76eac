/*
 * Message card; the constructor sets its own card type value.
 */
package com.ralrazo.forum.bean;

public class CommunityMessageCardData extends BaseCommunityCardData {

    public CommunityMessageCardData() {
        this.type = 90503;
    }
}
