/*
 * Serializable bean holding one public int value, which subclasses use for equality.
 */
package com.belnevio.mobomarket.download.task;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public int value;
}
