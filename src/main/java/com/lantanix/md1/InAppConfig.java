/*
 * Holds the billing configuration that GameActivity passes to OpenIAB: the premium SKU, a public
 * key per store and the SKU mapping for each store. init must run before STORE_KEYS_MAP is read,
 * since the map is null until then. Each call replaces the map and registers the mappings again on
 * the SkuManager singleton.
 */
package com.lantanix.md1;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;

public final class InAppConfig {
    /**
     * The app-wide SKU. init maps it to each store's own item id, which is the same string for
     * three of the four stores.
     */
    public static final String SKU_PREMIUM = "md1lbfree.unlock";

    /**
     * Null until init runs. Keys are store names from OpenIabHelper.
     */
    public static Map<String, String> STORE_KEYS_MAP;

    public static final String GOOGLE_PLAY_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtKibsOaGgWBc1KRMwh2TpCB3ygBQciGyfswnnbzp7WoK/zmypsHBMwW0EVE6N8S2JwVgTh7q9jB8OZ6O00twCVDOvvL77obsNp07LJYVjoX68XfwIH3hlGzOz2gqjhRc088hUkmPrgWXVEwjjwiyKgAOLE2VxZVACAESXLVwX3ymmnWZ6e9mGJqRbqbsOzo/NTLH/G9gxicKgCRS+eW81NjQwZ+sj7lJqagr6ImaHvoiImT9n6mTZuPdKxPie7PEy5ekIA3ByicSAVFY+AtuZha3tJljf7V2ouvIsCKROKGfsHOgSnrrIfWklt3vTCxqSWHhueEFsSdT2LFNMi29BQIDAQAB";

    public static final String YANDEX_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi19yCq4ZMqLk5hdd2H5xsb6NZ72g2fzHqOadhV2CLmiOsxC99VYIvtIw8F0fDa5g4QrWjB/N3G8nLNeKSBLCpJQGSINYr1ny1DznEBb9Y+0m2ZLa9xBkAYlxWJTElfZI9/sQZwq6YItBGPSIjBD5ze44ALSKmiNBWnfumMBiOuxRTDa2exFEXGMHe/bnbG764yWVXyMlJqPRY6gNO805ZgcfX58lJD5CadwlkIsHOoiqWdbjMFVf7YPIgkYvEIFKnydUoY+zJqLrz/c5CEpqWsZJmCDAEg+wTlhOU/tjozPvkKBboZlFd73K6k8ObqDJ1w+NrFIDyHlhOvkC1LtKywIDAQAB";

    public static void init(){
        STORE_KEYS_MAP = new HashMap<>();
        STORE_KEYS_MAP.put(OpenIabHelper.NAME_GOOGLE, GOOGLE_PLAY_KEY);
        STORE_KEYS_MAP.put(OpenIabHelper.NAME_YANDEX, YANDEX_PUBLIC_KEY);

        SkuManager.getInstance()
                .mapSku(InAppConfig.SKU_PREMIUM, OpenIabHelper.NAME_GOOGLE, "md1lbfree.unlock")
                .mapSku(InAppConfig.SKU_PREMIUM, OpenIabHelper.NAME_YANDEX, "md1lbfree.unlock")
                .mapSku(InAppConfig.SKU_PREMIUM, OpenIabHelper.NAME_AMAZON, "md1lbfree.unlock")
                .mapSku(InAppConfig.SKU_PREMIUM, OpenIabHelper.NAME_SAMSUNG, "ITEM_GROUP_ID/ITEM_ID");
    }

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private InAppConfig() {
        // do not instantiate this class
    }
}
