/*
 * Single callback that delivers the chosen date as a DateInfo value.
 */
package com.jalveDex.listener;

import com.ralrazo.CommData.DateInfo;

/** 日期选择回调 */
public interface DatePickerListener {
    void onDatePicked(DateInfo date);
}
