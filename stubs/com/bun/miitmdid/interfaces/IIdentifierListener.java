// Stand-in for the MSA (miit mdid) device identifier SDK: result listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
