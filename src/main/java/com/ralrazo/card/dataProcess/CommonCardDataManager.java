/*
 * Runs card data through a chain of processors: first the list held by the CardDataManager base
 * class, then processors2, with each stage receiving the previous stage's result. The constructor
 * fills processors2 with addProcessorInstance in the order the stages run. Filters and transforms
 * placed early therefore shape what the later stages see, such as the margin and ad replacement
 * steps at the end.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.card.dataProcess.common.AudioRecommendCardProcessor;
import com.ralrazo.card.dataProcess.common.CalendarCardDataProcessor;
import com.ralrazo.card.dataProcess.common.CardMarginProcessor;
import com.ralrazo.card.dataProcess.common.HealthCardTransform;
import com.ralrazo.card.dataProcess.common.HistoryTodayCardTransform;
import com.ralrazo.card.dataProcess.common.SimpleCardTransformProcessor;
import com.ralrazo.card.dataProcess.common.SunInfoProcessor;
import com.ralrazo.card.dataProcess.common.Type300Processor;
import com.ralrazo.card.dataProcess.common.WeatherCardDataProcessor;
import com.ralrazo.card.dataProcess.common.XiaoMiBannerAdReplaceProcessor;
import com.ralrazo.card.dataProcess.nice.NiceWeatherCardFilterProcessor;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.normal.dataProcess.SkipUnknownCardProcess;

import java.util.ArrayList;

public class CommonCardDataManager extends CardDataManager {
    /**
     * Run order equals list order, and every stage added here runs after all base-class
     * processors.
     */
    public ArrayList<CardDataProcessor> processors2;

    public CommonCardDataManager() {
        processors2 = new ArrayList<>();
        addProcessorInstance(processors2, NiceWeatherCardFilterProcessor.class);
        // TimeSceneFeaturedCardReportInfoProcessor attaches report ids to 1360 items in place, so
        // it hands the same list to the stages that follow.
        addProcessorInstance(processors2, TimeSceneFeaturedCardReportInfoProcessor.class);
        addProcessorInstance(processors2, SimpleCardTransformProcessor.class);
        //增加对健康卡片的处理
        addProcessorInstance(processors2, HealthCardTransform.class);
        addProcessorInstance(processors2, AudioRecommendCardProcessor.class);
        addProcessorInstance(processors2, CalendarCardDataProcessor.class);
        addProcessorInstance(processors2, Type300Processor.class);
        addProcessorInstance(processors2, SunInfoProcessor.class);
        addProcessorInstance(processors2, HistoryTodayCardTransform.class);
        addProcessorInstance(processors2, WeatherCardDataProcessor.class);
        addProcessorInstance(processors2, SkipUnknownCardProcess.class); // 过滤未知类型卡片
        addProcessorInstance(processors2, CardMarginProcessor.class);//加卡片margin处理
        addProcessorInstance(processors2, XiaoMiBannerAdReplaceProcessor.class);//小米banner广告后处理
    }

    @Override
    public ArrayList<?> process(ArrayList<?> list) {
        // 先执行父类的处理器，再执行本类的处理器
        list = runProcessors(processors, list);
        return runProcessors(processors2, list);
    }

    /**
     * Each processor's return value replaces the list for the next one, so a stage may pass on a
     * new list or the same one, and a null result is passed on as it is.
     */
    public ArrayList<?> runProcessors(ArrayList<CardDataProcessor> processors, ArrayList<?> list) {
        for (CardDataProcessor processor : processors) {
            list = processor.process(list);
        }
        return list;
    }

}
