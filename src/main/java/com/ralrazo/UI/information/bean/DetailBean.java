/*
 * Serializable, so channels can be placed in an Intent or Bundle.
 */
package com.ralrazo.UI.information.bean;

import java.io.Serializable;

/**
 * 资讯频道：标题、列表地址，selected 为默认选中的频道
 */
public class DetailBean implements Serializable {
    public String title;
    public String act;
    public boolean selected;
}
