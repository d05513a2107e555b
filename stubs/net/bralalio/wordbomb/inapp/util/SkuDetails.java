/*
 * Billing stand-in (see IabHelper): the store's title and price of a product.
 */
package net.bralalio.wordbomb.inapp.util;

public class SkuDetails {

    private final String mTitle;
    private final String mPrice;

    SkuDetails(String title, String price) {
        mTitle = title;
        mPrice = price;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }
}
