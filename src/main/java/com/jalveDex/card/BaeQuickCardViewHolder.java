/*
 * Extends the quick-adapter view holder with a slot for the card that built its view, so binding
 * can later hand data to that card.
 */
package com.jalveDex.card;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * <pre>
 * 描述：用于支持BaseQuickAdapter
 * </pre>
 */
public class BaeQuickCardViewHolder<T> extends BaseViewHolder {

    public BaseCard<T> card;

    public BaeQuickCardViewHolder(View view) {
        super(view);
    }

    public BaseCard<T> getCard() {
        return card;
    }

    public void setCard(BaseCard<T> card) {
        this.card = card;
    }
}
