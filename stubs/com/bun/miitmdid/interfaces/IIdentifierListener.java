// Stand-in for the OAID device identifier service (MSA, com.bun.miitmdid.interfaces.IIdentifierListener).
package com.bun.miitmdid.interfaces;

/**
 * Told when the device's identifiers are known.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
