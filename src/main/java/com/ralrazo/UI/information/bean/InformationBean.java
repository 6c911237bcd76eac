/*
 * Holds channels in order. No list is created by default, so items starts as null.
 */
package com.ralrazo.UI.information.bean;

import java.util.ArrayList;

/**
 * 资讯频道列表
 */
public class InformationBean {
    public ArrayList<DetailBean> items;
}
