package com.sohu.news.mp.newssdk.login;

/**
 * 登录信息提供者，返回第三方登录所需的 id 和 key
 */
public interface IloginForNewsSDK {
	ThirdLoginInfo initLoginInfo();
}
