/*
 * Billing stand-in (see IabHelper): an owned product.
 */
package net.bralalio.wordbomb.inapp.util;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
