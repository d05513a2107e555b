package net.bralalio.wordbomb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.bralalio.wordbomb.activity.ChooseGameTypeActivity;
import net.bralalio.wordbomb.activity.InAppActivity;
import net.bralalio.wordbomb.activity.MainActivity;
import net.bralalio.wordbomb.inapp.util.IabHelper;
import net.bralalio.wordbomb.inapp.util.IabResult;
import net.bralalio.wordbomb.inapp.util.Purchase;
import net.bralalio.wordbomb.view.AnchoredRecyclerView;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StoreTest extends AppTest {

    /**
     * Casts the found view, so an id naming a view that is not a TextView throws
     * ClassCastException, and an id missing from the view throws NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void storeListsSkusAndUnpaidPurchaseSendsCancel() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_inapp).performClick();
        InAppActivity store = start(InAppActivity.class, next(main));
        RecyclerView list = (RecyclerView) store.findViewById(R.id.recycler_view);
        // The row order and values follow the stub's PRODUCTS table: ad_free, bundle1, bundle2,
        // bundle_all, all.
        String[] titles = {"Remove Ads", "Bundle 1: three letters", "Bundle 2: four letters", "All Bundles", "Everything"};
        String[] prices = {"$0.99", "$0.99", "$0.99", "$1.49", "$1.99"};
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.sku_title).trim());
            assertEquals(prices[i], text(list.getChildAt(i), R.id.sku_price));
            assertTrue(list.getChildAt(i).isEnabled());
        }
        // Row 1 is bundle1, and the stub's launchPurchaseFlow always answers
        // IABHELPER_USER_CANCELLED with a null purchase, so a cancel event is expected and the
        // store stays open.
        list.getChildAt(1).performClick();
        assertTrue(awaitLog("ea=cancel, ec=purchase"));
        assertFalse(store.isFinishing());

        GameFlowTest.tapAbove(store, list.getChildAt(0));
        assertTrue(store.isFinishing());
        // An outside tap, then a drag that goes down on an item and lifts above the list.
        int[] clicks = {0};
        ((AnchoredRecyclerView) list).setOnClickOutsideListener(() -> clicks[0]++);
        GameFlowTest.tapOutside(list);
        // Of the outside tap and this drag, only the outside tap should reach the listener, which
        // gives a count of 1.
        GameFlowTest.touch(list, list.getChildAt(0).getTop() + 10, 5);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void ownedSkuIsMarkedAndDisabled() {
        // Setup succeeds and the inventory holds a purchase for bundle1 alone. Row 1 should show
        // as owned, while row 3 (bundle_all) stays enabled.
        IabHelper.setTestState(false, "bundle1");
        RecyclerView list = (RecyclerView) start(InAppActivity.class).findViewById(R.id.recycler_view);
        assertTrue(text(list.getChildAt(1), R.id.sku_title).endsWith("(Already Owned)"));
        assertFalse(list.getChildAt(1).isEnabled());
        assertTrue(list.getChildAt(3).isEnabled());
    }

    @Test
    public void failedBillingSetupClosesStoreOnly() {
        // The stub's setup answers error code 6, and only the store is expected to close on it.
        IabHelper.setTestState(true);
        assertTrue(start(InAppActivity.class).isFinishing());
        assertFalse(start(MainActivity.class).isFinishing());
        assertFalse(start(ChooseGameTypeActivity.class).isFinishing());
    }

    @Test
    public void ownedAllRestoredAtStartUnlocksEverythingAndHidesBanner() {
        // Owning the "all" SKU alone is expected to set ad-free and both bundle flags.
        IabHelper.setTestState(false, "all");
        MainActivity main = start(MainActivity.class);
        assertTrue(WBApplication.isAdFree());
        assertTrue(WBApplication.hasBundle1());
        assertTrue(WBApplication.hasBundle2());
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void completedPurchaseUnlocksBundleRefetchesAndSendsSuccess() throws Exception {
        // Purchase's constructor is package-private in the stub, so the test gets a bundle1
        // Purchase from an inventory query, and idle() runs the posted answer.
        IabHelper.setTestState(false, "bundle1");
        Purchase[] purchase = new Purchase[1];
        new IabHelper(app, "").queryInventoryAsync(false, Collections.<String>emptyList(),
                (result, inventory) -> purchase[0] = inventory.getPurchase("bundle1"));
        idle();
        IabHelper.setTestState(false);
        InAppActivity store = start(InAppActivity.class);
        assertFalse(WBApplication.hasBundle1());

        // The listener is called directly with response 0 (OK), bypassing the stub's purchase
        // flow, which always cancels.
        store.onIabPurchaseFinished(new IabResult(0, "Success."), purchase[0]);
        assertTrue(WBApplication.hasBundle1());
        assertTrue(awaitLog("ea=success, ec=purchase, el=bundle1"));
        // Bundle 1 is the three-letter bundle, and the unlock is expected to trigger a download at
        // the size-3 URI.
        assertEquals(4, downloaded(typeSizeUri(0, 3)));
    }

    @Test
    public void pickerShowsBundlePricesOrOwned() {
        ChooseGameTypeActivity picker = start(ChooseGameTypeActivity.class);
        assertEquals("$0.99", text(picker.getWindow().getDecorView(), R.id.bundle_1_price));
        assertEquals("$0.99", text(picker.getWindow().getDecorView(), R.id.bundle_2_price));

        // The picker is started again so that it reads the new owned state; only bundle 1's price
        // and icon should change.
        IabHelper.setTestState(false, "bundle1");
        picker = start(ChooseGameTypeActivity.class);
        assertEquals("Owned", text(picker.getWindow().getDecorView(), R.id.bundle_1_price));
        assertEquals(View.GONE, picker.findViewById(R.id.bundle_1_icon).getVisibility());
        assertEquals("$0.99", text(picker.getWindow().getDecorView(), R.id.bundle_2_price));
    }
}
