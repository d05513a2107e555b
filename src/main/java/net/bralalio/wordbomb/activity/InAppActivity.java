/*
 * Store screen that lists the purchasable SKUs in a bottom-anchored list. The list starts empty.
 * It is refilled in a fixed order of five SKUs each time the inventory query returns a non-null
 * inventory. Tapping a row starts a purchase for that SKU's id. The purchase callback records a
 * cancel or success analytics event and redraws the list. Tapping outside the list closes the
 * screen.
 */
package net.bralalio.wordbomb.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.adapter.OnItemClickListener;
import net.bralalio.wordbomb.adapter.SkusAdapter;
import net.bralalio.wordbomb.analytics.Analytics;
import net.bralalio.wordbomb.inapp.Sku;
import net.bralalio.wordbomb.inapp.util.IabResult;
import net.bralalio.wordbomb.inapp.util.Inventory;
import net.bralalio.wordbomb.inapp.util.Purchase;
import net.bralalio.wordbomb.view.AnchoredRecyclerView;

public class InAppActivity extends BaseActivity implements OnItemClickListener<Sku> {

    /**
     * The adapter holds this same list instance, so it must be changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<Sku> mSkuList;
    private SkusAdapter mSkusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);

        AnchoredRecyclerView recyclerView = (AnchoredRecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setOnClickOutsideListener(new AnchoredRecyclerView.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the rows against the bottom of the view.
        linearLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(linearLayoutManager);

        mSkuList = new ArrayList<>();
        mSkusAdapter = new SkusAdapter(this, mSkuList, this);

        recyclerView.setAdapter(mSkusAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean hasBannerAds() {
        return false;
    }

    @Override
    protected boolean actAndFinishOnIapError() {
        // This is the only screen in these files that returns true here.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        super.onQueryInventoryFinished(result, inventory);

        // On a null inventory the previous rows stay as they were.
        if (inventory != null) {
            mSkuList.clear();
            mSkuList.add(Sku.getSkuFromInventory(inventory, Sku.AD_FREE));
            mSkuList.add(Sku.getSkuFromInventory(inventory, Sku.BUNDLE_1));
            mSkuList.add(Sku.getSkuFromInventory(inventory, Sku.BUNDLE_2));
            mSkuList.add(Sku.getSkuFromInventory(inventory, Sku.BUNDLE_ALL));
            mSkuList.add(Sku.getSkuFromInventory(inventory, Sku.ALL));
            mSkusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        super.onIabPurchaseFinished(result, purchase);

        // Only the purchase object is checked. Any null purchase is recorded as a CANCEL event
        // with no label, whatever the result says.
        if (purchase == null) {
            sendEvent(Analytics.Category.PURCHASE, Analytics.Action.CANCEL, null);
        } else {
            sendEvent(Analytics.Category.PURCHASE, Analytics.Action.SUCCESS, purchase.getSku());
            // Redraws the rows after a successful purchase so their contents can reflect it.
            mSkusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClicked(Sku sku) {
        startPurchase(sku.getId());
    }
}
