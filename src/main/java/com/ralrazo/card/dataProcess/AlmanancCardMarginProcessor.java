package com.ralrazo.card.dataProcess;

import com.ralrazo.card.dataProcess.common.CardMarginProcessor;

/**
 * 黄历页卡片间隔的处理，规则与 CardMarginProcessor 相同
 */
public class AlmanancCardMarginProcessor extends CardMarginProcessor {
}
