/*
 * Keeps one static registry from data class to creator, shared by the whole process. Lookups from
 * data go through findCreator, while lookups from a view type ask each creator whether it owns
 * that type.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * <pre>
 * 描述：卡片工厂类
 * 用于管理各模块创建的CardCreator
 * 模块可直接通过registerCreator()方法进行注册
 * </pre>
 */
public class CardFactory {
    public static int invalidType = -1;

    public static HashMap<Class, BaseCardCreator> creators = new HashMap<>();

    public static void registerCreator(Class dataClass, BaseCardCreator creator) {
        creators.put(dataClass, creator);
    }

    public static BaseCard createCardByType(Context context, int type, ViewGroup rootView) {
        // HashMap order is unspecified, so the first creator reporting the type wins; distinct
        // creator indexes keep the type blocks apart.
        for (BaseCardCreator creator : creators.values()) {
            if (creator.hasType(type)) {
                return creator.createCardByType(context, rootView, type);
            }
        }
        return null;
    }

    public static BaseCard createCard(Context context, Object data, ViewGroup rootView) {
        if (context == null || data == null || rootView == null) {
            Log.e("xxx","input param is null! ");
            return null;
        }

        BaseCardCreator creator = findCreator(data);
        if (creator == null) {
            Log.e("xxx", "can not find card creator ，" + " data class: " + data.getClass().getSimpleName());
            return null;
        }
        return creator.createCardFor(context, data, rootView);
    }

    public static BaseCardCreator findCreator(Object data) {
        for (Class c : creators.keySet()) {
            // isAssignableFrom lets a creator registered for a superclass or interface serve its
            // subtypes; if several keys match, map order decides.
            if (c.isAssignableFrom(data.getClass())) {
                return creators.get(c);
            }
        }
        return null;
    }

    public static int getCardType(Object data) {
        BaseCardCreator creator = findCreator(data);
        if (creator != null) {
            return creator.getItemType(data);
        }
        // -1 makes the adapter fall back to an empty view.
        return invalidType;
    }
}
