package app.data.internal.store.model;

/**
 * Data handed to DatabaseSchema.onDataReady once a store is loaded.
 */
public class StoreData {
}
