package com.ralrazo.UI.news.view;

/**
 * 资讯卡片样式3，点击时按 ANewsCard.handleClick 打开
 */
public class NewsCardStyle3 extends ANewsCard {
}
