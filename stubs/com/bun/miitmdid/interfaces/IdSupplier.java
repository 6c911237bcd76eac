// Stand-in for the MSA (miit mdid) device identifier SDK: supplier of the ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
