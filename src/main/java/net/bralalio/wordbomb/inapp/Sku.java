/*
 * Holds one purchasable item for display: its title, price, id and whether it is owned. The string
 * constants are the item ids. getSkuFromInventory builds an instance from a queried billing
 * inventory and takes the owned flag from that inventory's purchase records.
 */
package net.bralalio.wordbomb.inapp;

import net.bralalio.wordbomb.inapp.util.Inventory;
import net.bralalio.wordbomb.inapp.util.SkuDetails;

public class Sku {
    public static final String AD_FREE = "ad_free";
    public static final String BUNDLE_1 = "bundle1";
    public static final String BUNDLE_2 = "bundle2";
    public static final String BUNDLE_ALL = "bundle_all";
    public static final String ALL = "all";

    private String mTitle;
    private String mPrice;
    private String mId;
    private boolean mIsPurchased;

    public Sku(String title, String price, String id, boolean isPurchased) {
        mTitle = title;
        mPrice = price;
        mId = id;
        mIsPurchased = isPurchased;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getId() {
        return mId;
    }

    public boolean isPurchased() {
        return mIsPurchased;
    }

    public void setIsPurchased(boolean isPurchased) {
        mIsPurchased = isPurchased;
    }

    public static Sku getSkuFromInventory(Inventory inventory, String sku) {
        SkuDetails skuDetails = inventory.getSkuDetails(sku);
        // Every parenthesised part of the store title is deleted, and the lazy match stops at the
        // first closing bracket. So "Remove ads (My Game)" becomes "Remove ads " with its trailing
        // space kept, since nothing trims it.
        return new Sku(skuDetails.getTitle().replaceAll("\\(.*?\\)", ""),
                skuDetails.getPrice(),
                sku,
                inventory.hasPurchase(sku));
    }

}
