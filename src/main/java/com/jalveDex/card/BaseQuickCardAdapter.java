/*
 * Binds a list to cards: each item's view type comes from CardFactory, a holder is built around
 * the card made for that type, and convert passes the item to the holder's card.
 */
package com.jalveDex.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * <pre>
 * 描述：支持Card的BaseQuickAdapter
 * </pre>
 */
public class BaseQuickCardAdapter<DATA> extends BaseQuickAdapter<DATA, BaeQuickCardViewHolder<DATA>> {

    public BaseQuickCardAdapter() {
        super(null);
    }

    public BaseQuickCardAdapter(@Nullable List<DATA> data) {
        super(data);
    }


    @Override
    public void convert(@NonNull BaeQuickCardViewHolder<DATA> viewHolder, DATA data) {
        // Holders built without a card have nothing to bind.
        if (viewHolder.getCard() != null) {
            viewHolder.getCard().setData(data);
        }
    }

    @Override
    public BaeQuickCardViewHolder<DATA> onCreateDefViewHolder(ViewGroup viewGroup, int viewType) {
        BaseCard card = CardFactory.createCardByType(viewGroup.getContext(), viewType, viewGroup);
        // When no creator knows the type, such as invalidType -1, an empty TextView is used so the
        // list still gets a view.
        View view = card == null ? new TextView(viewGroup.getContext()) : card.getView2();
        BaeQuickCardViewHolder<DATA> holder = new BaeQuickCardViewHolder<>(view);
        holder.setCard(card);
        return holder;
    }

    @Override
    public int getDefItemViewType(int position) {
        DATA d = mData.get(position);
        return CardFactory.getCardType(d);
    }
}
