/*
 * Sets the upperSplitLine gap on each BaseCardData from its position and from the type of the card
 * just before it, editing the cards in place. preType carries the previous card's type through the
 * loop and resets to -1 after any entry that is not a BaseCardData, so neither type rule applies
 * across such an entry.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.card.BaseCardData;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class CardMarginProcessor implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<? extends Object> cards) {
        if (cards == null || cards.size() == 0) return cards;

        int preType = -1;

        // 处理各个卡片的间隔
        for (int i = 0, size = cards.size(); i < size; i++) {
            Object data = cards.get(i);
            if (data instanceof BaseCardData) {
                // The first entry always gets -1.
                if (i == 0) {
                    ((BaseCardData) data).upperSplitLine = -1;
                } else {
                    BaseCardData card = (BaseCardData) data;
                    // A later card still at -1 gets the default 5. Example: right after a type 111
                    // card the gap becomes 0, and a 203 card right after a 202 card also becomes
                    // 0.
                    if (card.upperSplitLine == -1) {
                        card.upperSplitLine = 5;
                    }
                    if (preType != -1) {
                        if (preType == 111) {
                            card.upperSplitLine = 0;
                        } else if (preType == 202 && card.type == 203) {
                            card.upperSplitLine = 0;
                        }
                    }
                }
                preType = ((BaseCardData)data).type;
            } else {
                preType = -1;
            }
        }

        return cards;
    }
}
