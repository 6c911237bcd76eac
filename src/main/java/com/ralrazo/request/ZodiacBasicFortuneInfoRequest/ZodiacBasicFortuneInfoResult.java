package com.ralrazo.request.ZodiacBasicFortuneInfoRequest;

import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;

/**
 * 生肖基础运势，返回内容与今日运势相同
 */
public class ZodiacBasicFortuneInfoResult extends TodayFortuneResult {
}
