/*
 * Calls prepareShow on a card only when it implements PrepareShowAble; other cards are ignored.
 */
package com.jalveDex.card;

/**
 * <pre>
 * 描述：在适当的位置调用PrepareShowAble.prepareShow()
 * </pre>
 */
public class PrepareShowUtil {
    public static void prepareShow(BaseCard card) {
        if (card instanceof PrepareShowAble) {
            ((PrepareShowAble) card).prepareShow();
        }
    }
}
