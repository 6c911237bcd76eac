package com.ralrazo.UI.news.view;

/**
 * 资讯卡片样式4，点击时按 ANewsCard.handleClick 打开
 */
public class NewsCardStyle4 extends ANewsCard {
}
