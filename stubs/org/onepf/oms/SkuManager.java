// Stand-in for OpenIAB's SkuManager: maps the app's SKUs to each store's own.
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared map of store SKUs; unmapped SKUs come back unchanged.
 */
public class SkuManager {
    private static final SkuManager instance = new SkuManager();
    private final Map<String, String> storeSkus = new HashMap<>();

    public static SkuManager getInstance() {
        return instance;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        storeSkus.put(storeName + " " + sku, storeSku);
        return this;
    }

    public String getStoreSku(String storeName, String sku) {
        return storeSkus.getOrDefault(storeName + " " + sku, sku);
    }
}
