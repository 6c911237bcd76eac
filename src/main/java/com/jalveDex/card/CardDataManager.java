/*
 * Runs a list of card data through a chain of processors in insertion order, each receiving the
 * previous one's output, and always ends with the skip-unknown step.
 */
package com.jalveDex.card;

import com.jalveDex.card.normal.dataProcess.SkipUnknownCardProcess;

import java.util.ArrayList;

/**
 * <pre>
 * 描述：卡片数据管理类
 * </pre>
 */
public class CardDataManager {

    public ArrayList<CardDataProcessor> processors;
    public SkipUnknownCardProcess skipUnknownProcess;

    public CardDataManager() {
        processors = new ArrayList<>();
        skipUnknownProcess = new SkipUnknownCardProcess();
    }

    public CardDataManager addProcessor(CardDataProcessor processor) {
        processors.add(processor);
        return this;
    }

    public CardDataManager addProcessorClass(Class<? extends CardDataProcessor> processorClazz) {
        addProcessorInstance(processors, processorClazz);
        return this;
    }

    /**
     * Adds to the list passed in, not necessarily this manager's; a class that cannot be
     * instantiated is printed and skipped, and the chain goes on without it.
     */
    public CardDataManager addProcessorInstance(ArrayList<CardDataProcessor> processors, Class<? extends CardDataProcessor> processorClazz) {
        try {
            processors.add(processorClazz.newInstance());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ArrayList<? extends Object> process(ArrayList<? extends Object> list) {
        ArrayList<? extends Object> rt = list;
        for (CardDataProcessor processor : processors) {
            rt = processor.process(rt);
        }
        // Runs after every added processor, so it sees their final output.
        return skipUnknownProcess.process(rt);
    }
}
