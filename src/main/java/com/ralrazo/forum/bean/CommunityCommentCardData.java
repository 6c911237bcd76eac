/*
 * Comment card; the constructor sets its own card type value.
 */
package com.ralrazo.forum.bean;

public class CommunityCommentCardData extends BaseCommunityCardData {

    public CommunityCommentCardData() {
        this.type = 90502;
    }
}
