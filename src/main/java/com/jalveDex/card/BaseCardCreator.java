/*
 * Maps data to card classes for one group of data types. Each creator owns a block of
 * typeRangeSize view types starting at getCreatorIndex() * typeRangeSize; registerCard stores card
 * classes by offset within that block, getItemType turns data into a type through getTypeIndex,
 * and createCardByType instantiates the class registered for a type.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jalveDex.CUIProxy;

/**
 * <pre>
 * 描述：卡片工厂类
 * 按相对明确的规则管理卡片的类型
 * 规则：
 *      1：按Data的类型区分
 *      2: 每个Data对应的卡片类型从固定值开始按序创建，保证新增卡片时仅追加，不影响已有卡片的类型值
 * </pre>
 */
public abstract class BaseCardCreator<CARD_DATA> {


    /**
     * 配置每个Data所包含的type范围，保证根据Data生成的type做分段，避免混乱
     */
    public static int typeRangeSize = 10000;

    public SparseArray<Class> cardClasses;

    public BaseCard createCardByType(Context context, ViewGroup rootView, int type) {
        // cardClasses exists only after the first registerCard call, so a creator with nothing
        // registered throws here; CardFactory calls this only after hasType returned true.
        if (cardClasses.get(type) == null) {
            return null;
        }

        Class cardClass = cardClasses.get(type);
        BaseCard card = null;

        try {
            // The card class needs an accessible no-argument constructor; on failure the error is
            // logged and reported and null is returned.
            card = (BaseCard) cardClass.newInstance();
            Log.d("xxx", this.getClass().getSimpleName() + " create card " + cardClass.getSimpleName());
        } catch (Exception e) {
            Log.e("xxx", "", e);
            CUIProxy.reportError(context, e);
        }

        if (card != null) {
            card.attachContext(context, rootView);
        }
        return card;
    }

    public BaseCard createCardFor(Context context, CARD_DATA data, ViewGroup rootView) {
        int type = getItemType(data);
        return createCardByType(context, rootView, type);
    }

    public int getTypeBase() {
        // For example creator index 2 gives base 20000, and typeIndex 3 then yields type 20003; a
        // typeIndex of 10000 or more would land in the next creator's block.
        return getCreatorIndex() * typeRangeSize;
    }

    /**
     * 按类型索引（0,1,2...）注册指定的card类
     *
     * @param typeIndex 0, 1, 2, ...
     */
    public void registerCard(int typeIndex, Class cardClass) {
        if (cardClasses == null) {
            cardClasses = new SparseArray<>();
        }
        cardClasses.put(getTypeBase() + typeIndex, cardClass);
    }

    /**
     * 根据data判断其type
     * 基础原则：每个Data对应的卡片类型从固定值开始按序创建，保证新增卡片时仅追加，不影响已有卡片的类型值
     */

    public abstract int getTypeIndex(CARD_DATA data);


    public int getItemType(CARD_DATA data) {
        int typeIndex = getTypeIndex(data);
        int type = getTypeBase() + typeIndex;
        if (hasType(type)) {
            return type;
        }
        Log.e("xxx", "type not exit " + type);
        return CardFactory.invalidType;
    }

    /**
     * 当前creator是否支持对应的type
     *
     * @param type
     * @return
     */
    public boolean hasType(int type) {
        return cardClasses != null && cardClasses.get(type) != null;
    }

    /**
     * 返回当前creator的索引，用于计算类型基数
     */
    public abstract int getCreatorIndex();
}
