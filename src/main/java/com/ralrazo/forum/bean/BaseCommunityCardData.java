/*
 * Common supertype that lets post, comment and message cards share one list.
 */
package com.ralrazo.forum.bean;

import com.ralrazo.card.BaseCardData;

public class BaseCommunityCardData extends BaseCardData {
}
