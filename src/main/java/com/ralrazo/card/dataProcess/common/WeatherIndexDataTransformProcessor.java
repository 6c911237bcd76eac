/*
 * Turns each Indices entry that has items into one LifeIndexEntity, stamps type 204 on
 * Items_Type_204 cards and passes other entries through. buildLifeIndexEntity first gathers the
 * subItems of every Indices item into one flat list. filterHiddenItems then reads the
 * Weather_Index setting as JSON, takes out each sub-item whose id maps to true and hands those
 * back to ListUtil.addAllAtIfNotEmpty at index 0.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.weather.bean.LifeIndexEntity;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult.Response.Result.Indices;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult.Response.Result.Indices.Items;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_204;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class WeatherIndexDataTransformProcessor implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<? extends Object> arrayList) {
        ArrayList<Object> result = new ArrayList<>();
        // Null or empty input yields a new empty list, not the input object.
        if (arrayList == null || arrayList.isEmpty()) return result;
        for (Object data : arrayList) {
            if (data instanceof Indices) {
                Indices indices = (Indices)data;
                // An Indices entry whose items are empty adds nothing to the result.
                if (ListUtil.isNotEmpty(indices.items)) {
                    LifeIndexEntity lifeIndexEntity = buildLifeIndexEntity(indices);
                    result.add(lifeIndexEntity);
                }
            } else if (data instanceof Items_Type_204) {
                Items_Type_204 items = (Items_Type_204) data;
                // The type is forced to 204 whatever value it held before.
                items.type = 204;
                result.add(items);
            } else {
                result.add(data);
            }
        }
        return result;
    }

    public final LifeIndexEntity buildLifeIndexEntity(Indices indices) {
        LifeIndexEntity lifeIndexEntity = new LifeIndexEntity();
        // The title is a fixed string.
        lifeIndexEntity.title = "生活服务";
        lifeIndexEntity.lifeIndexItems = new ArrayList<>();
        addIndexItems(lifeIndexEntity, indices);
        filterHiddenItems(lifeIndexEntity);
        return lifeIndexEntity;
    }

    public final JSONObject loadIndexSettings() {
        // A missing setting falls back to "{}", which parses to an empty object; a parse failure
        // prints the stack trace and returns null. In both cases filterHiddenItems makes no
        // change.
        String hideIds = "{}";
        try {
            hideIds = Setting.getString(Setting.SETTING_NORMAL_GROUP, "Weather_Index", "{}");
            return new JSONObject(hideIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void filterHiddenItems(LifeIndexEntity lifeIndexEntity) {
        if (ListUtil.isEmpty(lifeIndexEntity.lifeIndexItems)) return;
        JSONObject settings = loadIndexSettings();
        if (settings == null || settings.length() == 0) return;

        Iterator<Items.SubItems> iterator = lifeIndexEntity.lifeIndexItems.iterator();
        ArrayList<Items.SubItems> hiddenItems = new ArrayList<>();
        while (iterator.hasNext()) {
            Items.SubItems item = iterator.next();
            // Example: with settings {"x":true} and items whose ids are y, x, z, the loop leaves y
            // and z in place and collects x for insertion at index 0.
            if (settings.optBoolean(item.id, false)) {
                iterator.remove();
                hiddenItems.add(item);
            }
        }
        ListUtil.addAllAtIfNotEmpty(lifeIndexEntity.lifeIndexItems, 0, hiddenItems);
    }

    public final void addIndexItems(LifeIndexEntity lifeIndexEntity, Indices indices) {
        // Each item's subItems are appended in order through ListUtil.addAllIfNotEmpty.
        if (indices.items != null) {
            for (int i = 0; i < indices.items.size(); i++) {
                Items items = indices.items.get(i);
                ListUtil.addAllIfNotEmpty(lifeIndexEntity.lifeIndexItems, items.subItems);
            }
        }
    }
}
