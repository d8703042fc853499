// Stand-in for the OAID device identifier service (MSA, com.bun.miitmdid.interfaces.IdSupplier): the ids the
// device hands out.
package com.bun.miitmdid.interfaces;

/**
 * The device's identifiers.
 */
public interface IdSupplier {

    /**
     * The anonymous device id (OAID).
     */
    String getOAID();
}
