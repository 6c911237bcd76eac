package com.sohu.news.mp.newssdk;

/**
 * 新闻SDK消息接收者，由宿主在启动时注册
 */
public interface INewsObject {
}
