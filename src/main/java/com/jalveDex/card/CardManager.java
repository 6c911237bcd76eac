/*
 * Hands out cards for data items, reusing pooled ones when it can. obtainCard takes the first
 * pooled card whose current data has the same class and is not marked recycled, otherwise asks
 * CardFactory, then sets the data and applies themeConfig if one is set. Cards enter the pool only
 * through addRecycledCard and addRecycledCards.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.jalveDex.CUIProxy;
import com.jalveDex.theme.BaseThemeConfig;

import java.util.ArrayList;

/**
 * <pre>
 * 描述：卡片管理类
 * </pre>
 */
public class CardManager {

    public BaseThemeConfig themeConfig;

    /**
     * 如果卡片类型是可复用的，在回收卡片时存储于此
     */
    public ArrayList<BaseCard> recycledCards;

    public CardManager() {
        recycledCards = new ArrayList<>();
    }

    public BaseCard obtainCard(Context context, Object data, ViewGroup rootView) {
        BaseCard card = null;
        try {
            BaseCard usableCard = null;
            if (recycledCards.size() > 0) {
                for (BaseCard cacheCard : recycledCards) {
                    if (cacheCard.isSameCardType(data) && !cacheCard.isRecycled()) {
                        usableCard = cacheCard;
                        // Removing inside the for-each works only because the loop breaks right
                        // after; another iteration would throw ConcurrentModificationException.
                        recycledCards.remove(cacheCard);
                        break;
                    }
                }
            }

            if (usableCard == null) {
                card = CardFactory.createCard(context, data, rootView);
            } else {
                card = usableCard;
            }

            if (card != null) {
                card.setData(data);

                if (themeConfig != null) {
                    card.applyTheme(themeConfig);
                }

            } else {
                Log.e("xxx", "create card fail! " + data.toString());
            }
        } catch (Exception e) {
            Log.e("xxx", "", e);
            CUIProxy.reportError(context, e);
        }

        return card;
    }

    public ArrayList<BaseCard> createCards(Context context, ArrayList<?> datas, ViewGroup rootView) {
        ArrayList<BaseCard> cards = new ArrayList<>();

        for (Object data : datas) {
            BaseCard card = obtainCard(context, data, rootView);
            // Cards that failed to build are left out, so the result can be shorter than datas.
            if (card == null || cards == null) {
                continue;
            }
            cards.add(card);
        }
        return cards;
    }


    public void recycleCard(BaseCard card) {
        if (card == null || card.isRecycled()) {
            return;
        }
        card.recycle();
    }

    public BaseThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(BaseThemeConfig theme) {
        this.themeConfig = theme;
    }

    /**
     * Marks each pooled card recycled but leaves it in the pool, where obtainCard skips it from
     * then on.
     */
    public void recycleAll() {
        for (BaseCard card : recycledCards) {
            recycleCard(card);
        }
    }

    public void addRecycledCard(BaseCard card) {
        recycledCards.add(card);
    }

    public void addRecycledCards(ArrayList<? extends BaseCard> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        this.recycledCards.addAll(cards);
    }
}
