/*
 * Callback pair telling whether a remote card ends up visible, passing that card.
 */
package com.jalveDex.card.normal.card;

import com.jalveDex.card.BaseCard;

/**
 * 远端卡片展示结果：内容加载成功时onShow，失败或没有内容时onHide
 */
public interface RemoteCardShowListener {
    void onShow(BaseCard card);

    void onHide(BaseCard card);
}
