// Stand-in for the BaseQuickAdapter library (com.chad.library): item that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
