// Stand-in for the MSA device-id SDK's IdSupplier (not served on any registry).
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
