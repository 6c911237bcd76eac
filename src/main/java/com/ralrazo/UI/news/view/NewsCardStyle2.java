package com.ralrazo.UI.news.view;

/**
 * 资讯卡片样式2，点击时按 ANewsCard.handleClick 打开
 */
public class NewsCardStyle2 extends ANewsCard {
}
