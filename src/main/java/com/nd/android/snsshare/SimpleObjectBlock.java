/*
 * Declares a single-method callback that maps one object to another.
 */
package com.nd.android.snsshare;

public interface SimpleObjectBlock {
    public Object transform(Object object);
}
