package com.ralrazo.request.SigninDoubleScoreRequest;

import com.ralrazo.request.SigninDailyRequest.SigninDailyResult;

/**
 * 签到翻倍，返回内容与每日签到相同
 */
public class SigninDoubleScoreResult extends SigninDailyResult {
}
