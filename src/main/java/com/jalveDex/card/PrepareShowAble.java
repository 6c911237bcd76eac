package com.jalveDex.card;

/**
 * <pre>
 * 描述：用于需要在显示前进行一些准备工作的Card
 * </pre>
 */
public interface PrepareShowAble{
    /**
     * Called through PrepareShowUtil.prepareShow, and only for cards that implement this
     * interface.
     */
    void prepareShow();
}
