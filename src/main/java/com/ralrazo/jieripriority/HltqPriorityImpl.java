/*
 * Supplies JieRiManager with the ordered festival processors for this calendar; festivalNames and
 * processors are parallel arrays, so entry i of each must describe the same festival kind. Each
 * instance builds its own six processors, and getCount always returns that length.
 */
package com.ralrazo.jieripriority;

import com.ralrazo.jieri.DaoLiProcessor;
import com.ralrazo.jieri.FoLiProcessor;
import com.ralrazo.jieri.GongLiProcessor;
import com.ralrazo.jieri.JieQiProcessor;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.jieri.NongLiProcessor;
import com.ralrazo.jieri.WangLuoJieRiProcessor;
import com.ralrazo.utils.JieRiManager;

/**
 * 黄历天气的节日优先顺序：下标即设置中“优先显示”的选项(jieriSingle)
 */
public class HltqPriorityImpl implements JieRiManager.JieriPriorityStrategy {
    public static final String[] festivalNames = {"农历节日", "公历节日", "二十四节气", "佛教节日", "道教节日", "网络节日"};

    public final JieRiProcessor[] processors = {new NongLiProcessor(), new GongLiProcessor(), new JieQiProcessor(),
            new FoLiProcessor(), new DaoLiProcessor(), new WangLuoJieRiProcessor()};

    // 下标越界时返回 null
    @Override
    public JieRiProcessor getProcessor(int index) {
        // For example index 5 returns the WangLuoJieRiProcessor, while 6 or -1 return null.
        return index >= 0 && index < processors.length ? processors[index] : null;
    }

    @Override
    public int getCount() {
        return processors.length;
    }
}
