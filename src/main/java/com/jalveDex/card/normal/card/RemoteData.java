package com.jalveDex.card.normal.card;

/**
 * 远端拉取的卡片
 */
public interface RemoteData {
}
