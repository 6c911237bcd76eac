/*
 * Receives the controller's taps: one for the more button, and one for a history row carrying that
 * row's act string.
 */
package com.ralrazo.model.almanac.card.historytoday;

/**
 * 历史上的今天控制代理类
 */

public interface HistoryTodayControllerDelegate {
    void onMoreClicked();
    void onItemClicked(String event);
}
