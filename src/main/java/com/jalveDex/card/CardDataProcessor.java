package com.jalveDex.card;

import java.util.ArrayList;

/**
 * <pre>
 * 描述：卡片数据处理器，CardDataManager按添加顺序依次调用
 * </pre>
 */
public interface CardDataProcessor {
    /** 返回处理后的卡片数据，可以是新列表也可以是传入的列表 */
    ArrayList<? extends Object> process(ArrayList<?> data);
}
