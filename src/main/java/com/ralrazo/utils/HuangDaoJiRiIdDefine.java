/*
 * Maps id strings to Chinese activity names through one static HashMap that the class's static
 * initializer fills once. getNameById looks an id up and turns any unknown or empty result into an
 * empty string instead of null. The map is public and its contents can be changed, so entries put
 * elsewhere are also seen by getNameById.
 */
package com.ralrazo.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class HuangDaoJiRiIdDefine {
    /**
     * Keys are exact strings, so "1" matches but "01" or " 1" does not. The one map is shared by
     * every caller for the life of the process.
     */
    public static final HashMap<String,String> idNameMap=new HashMap<>();
    static {
        idNameMap.put("1","搬家");
        idNameMap.put("2","赴任");
        idNameMap.put("3","入学");
        idNameMap.put("4","栽种");
        idNameMap.put("5","打扫");
        idNameMap.put("6","订婚");
        idNameMap.put("7","立券");
        idNameMap.put("8","发货");
        idNameMap.put("9","裁衣");
        idNameMap.put("10","走亲访友");
        idNameMap.put("11","相亲");
        idNameMap.put("12","动土");
        idNameMap.put("13","交易");
        idNameMap.put("14","嫁娶");
        idNameMap.put("15","开业");
        idNameMap.put("16","探病");
        idNameMap.put("17","理发");
        idNameMap.put("18","出行");
        idNameMap.put("19","纳畜");
        idNameMap.put("20","求医");
        idNameMap.put("21","竖柱上梁");
        idNameMap.put("22","求子");
        idNameMap.put("23","经络");
        idNameMap.put("24","沐浴");
        idNameMap.put("25","置产");
        idNameMap.put("26","余事勿取");
        idNameMap.put("27","诸事不宜");
        idNameMap.put("28","装修");
        idNameMap.put("29","修甲");
        idNameMap.put("30","扫舍");
        idNameMap.put("31","安床");
        idNameMap.put("32","安门");
        idNameMap.put("33","安香");
        idNameMap.put("34","安放石磨");
        idNameMap.put("35","安葬");
        idNameMap.put("36","作灶");
        idNameMap.put("37","收养");
        idNameMap.put("38","捕猎");
        // Ids run from "1" to "77" with "39" and "68" absent, so those two resolve to "" like any
        // other unknown id.
        idNameMap.put("40","酬神");
        idNameMap.put("41","除虫");
        idNameMap.put("42","封顶");
        idNameMap.put("43","冠笄");
        idNameMap.put("44","塞穴");
        idNameMap.put("45","伐木");
        idNameMap.put("46","造鼓");
        idNameMap.put("47","挂匾");
        idNameMap.put("48","词讼");
        idNameMap.put("49","返乡");
        idNameMap.put("50","祭祖");
        idNameMap.put("51","出货");
        idNameMap.put("52","开渠");
        idNameMap.put("53","立碑");
        idNameMap.put("54","临政亲民");
        idNameMap.put("55","放牧");
        idNameMap.put("56","酝酿");
        idNameMap.put("57","学艺");
        idNameMap.put("58","破土");
        idNameMap.put("59","铺路");
        idNameMap.put("60","祈福");
        idNameMap.put("61","迁坟");
        idNameMap.put("62","取鱼");
        idNameMap.put("63","入赘");
        idNameMap.put("64","汇报");
        idNameMap.put("65","收租");
        idNameMap.put("66","挖井");
        idNameMap.put("67","继承名号");
        idNameMap.put("69","修坟");
        idNameMap.put("70","造仓");
        idNameMap.put("71","筑堤");
        idNameMap.put("72","修置产室");
        idNameMap.put("73","针灸");
        idNameMap.put("74","职位晋升");
        idNameMap.put("75","疗目");
        idNameMap.put("76","出海");
        idNameMap.put("77","扫墓");
    }

    /**
     * Returns "" when id is null or empty, when it has no entry, or when its mapped name is empty,
     * so callers never get null. For example "14" yields its mapped name while "39" yields "".
     */
    public static String getNameById(String id){
        if(!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(idNameMap.get(id))){
            return idNameMap.get(id);
        }
        return "";
    }
}
