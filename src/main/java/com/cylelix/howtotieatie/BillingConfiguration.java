package com.cylelix.howtotieatie;

/**
 * Store settings of the app's one in-app product, the "remove ads" purchase.
 */
public class BillingConfiguration {

    /**
     * BillingConfig's comment gives the library the same SKU, so both sell this one product.
     */
    private static final String SKU_REMOVE_ADS = "com.cylelix.howtotieatie.adblock";
    /**
     * Purchase flow request code; must differ from the activity's other request codes.
     */
    private static final int MARKET_REQUEST = 10001;
    // The app's store licence key is not part of this project; this placeholder stands in its place.
    private static final String PUBLIC_KEY = "NO_LICENCE_KEY_IN_THIS_BUILD";
    private static final String PREF_FILE_NAME = "PrefFile";

    public static String getSkuRemoveAds() {
        return SKU_REMOVE_ADS;
    }

    public static int getMarketRequest() {
        return MARKET_REQUEST;
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    public static String getPrefFileName() {
        return PREF_FILE_NAME;
    }
}
