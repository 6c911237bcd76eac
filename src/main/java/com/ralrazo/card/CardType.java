package com.ralrazo.card;

/**
 * 大卡类型
 */

public interface CardType {
}
