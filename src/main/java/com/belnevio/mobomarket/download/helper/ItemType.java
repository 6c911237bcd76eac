/*
 * Enum with a single constant, SOFT.
 */
package com.belnevio.mobomarket.download.helper;

public enum ItemType {

    SOFT;

}
