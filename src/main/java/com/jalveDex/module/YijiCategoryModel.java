package com.jalveDex.module;

import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.UI.huangli.bean.YijiItem;
import com.jalveDex.CUIProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class YijiCategoryModel {
	public volatile List<YijiCategoryItem> categories = new ArrayList<>();

	/** 读取宜忌分类 **/
	public List<YijiCategoryItem> getCategories() {
		// Loads only while the list is empty. If loading yields nothing, every call tries again.
		if (categories.isEmpty()) {

			Vector<String[]> data = new Vector<>();
			CUIProxy.getCustoModule().loadYiJiData(data);

			// 按分类名分组
			Map<String, List<YijiItem>> yijiMap = new HashMap<>();
			// Each row is category, item name, value. dat[2] must parse as an int, or valueOf
			// throws NumberFormatException.
			for(String[] dat : data){
				if(!yijiMap.containsKey(dat[0])){
					yijiMap.put(dat[0], new ArrayList<>());
				}
				List<YijiItem> items = yijiMap.get(dat[0]);
				if(items != null){
					YijiItem item = new YijiItem();
					item.setName(dat[1]);
					item.setValue(Integer.valueOf(dat[2]));
					items.add(item);
				}
			}
			// HashMap order is arbitrary, so category order may vary.
			for (String key : yijiMap.keySet()) {
				List<YijiItem> items = yijiMap.get(key);
				YijiCategoryItem category = new YijiCategoryItem();
				category.setName(key);
				category.setItems(items);
				categories.add(category);
			}
			// "其他" 分类排在最后
			Collections.sort(categories, (o1, o2) -> {
				// Moves 其他 to the end. The sort is stable, so the other categories keep their
				// order.
				if ("其他".equals(o1.getName())) {
					return 1;
				} else if ("其他".equals(o2.getName())) {
					return -1;
				}
				return 0;
			});
		}
		return categories;
	}
}
