/*
 * Lets the player pick a game type and reports the choice back to the caller through the activity
 * result. The free option returns SIZE 2. A bundle returns SIZE 3 or 4 if it is owned. An unowned
 * bundle returns RESULT_CANCELED with no data. Dismissing by tapping outside returns the RESULT_OK
 * with null data set in onCreate. When the inventory query finishes, each bundle row shows either
 * its store price or "Owned".
 */
package net.bralalio.wordbomb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.inapp.Sku;
import net.bralalio.wordbomb.inapp.util.IabResult;
import net.bralalio.wordbomb.inapp.util.Inventory;
import net.bralalio.wordbomb.view.AnchoredScrollView;

public class ChooseGameTypeActivity extends BaseActivity {
    /**
     * Created once in onCreate and reused, so each choice writes the SIZE extra into the same
     * intent before it is set as the result.
     */
    private Intent mIntentToPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_game_type);

        AnchoredScrollView scrollView = (AnchoredScrollView) getWindow().getDecorView().findViewById(
                android.R.id.content).findViewById(R.id.container_scroll_view);
        scrollView.setOnClickOutsideListener(new AnchoredScrollView.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                finish();
            }
        });

        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIntentToPass = new Intent();
        // This is the default result for leaving without a choice, so dismissal comes back as
        // RESULT_OK with null data rather than RESULT_CANCELED. MainActivity treats
        // RESULT_CANCELED as the signal to open the store, so this default keeps a plain dismissal
        // from doing that.
        setResult(Activity.RESULT_OK, null);
    }

    @Override
    protected boolean hasBannerAds() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free:
                mIntentToPass.putExtra(WBApplication.SIZE, 2);
                setResult(Activity.RESULT_OK, mIntentToPass);
                finish();
                break;

            case R.id.bundle_1:
                bundleSpecificClicked(Sku.BUNDLE_1);
                break;

            case R.id.bundle_2:
                bundleSpecificClicked(Sku.BUNDLE_2);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Maps a bundle SKU to its game size and checks ownership. For example, an owned BUNDLE_2
     * returns RESULT_OK with SIZE 4, while an unowned one returns RESULT_CANCELED.
     */
    private void bundleSpecificClicked(String skuId) {
        int size;
        boolean startInApp = true;
        switch (skuId) {
            case Sku.BUNDLE_1:
                size = 3;
                startInApp = !WBApplication.hasBundle1();
                break;

            case Sku.BUNDLE_2:
                size = 4;
                startInApp = !WBApplication.hasBundle2();
                break;

            // For any other SKU the purchase flow is not started, and RESULT_OK is returned with
            // SIZE -1.
            default:
                startInApp = false;
                size = -1;
                break;
        }

        if (startInApp) {
            // Null data goes with the cancel code, so the caller cannot mistake it for a game
            // choice.
            setResult(Activity.RESULT_CANCELED, null);
        } else {
            mIntentToPass.putExtra(WBApplication.SIZE, size);
            setResult(Activity.RESULT_OK, mIntentToPass);
        }
        finish();
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        super.onQueryInventoryFinished(result, inventory);

        // With a null inventory, the price labels keep whatever the layout gave them.
        if (inventory != null) {
            if (!WBApplication.hasBundle1()) {
                ((TextView) findViewById(R.id.bundle_1_price)).setText(Sku.getSkuFromInventory(inventory,
                        Sku.BUNDLE_1).getPrice());
            } else {
                ((TextView) findViewById(R.id.bundle_1_price)).setText("Owned");
                findViewById(R.id.bundle_1_icon).setVisibility(View.GONE);
            }
            if (!WBApplication.hasBundle2()) {
                ((TextView) findViewById(R.id.bundle_2_price)).setText(Sku.getSkuFromInventory(inventory,
                        Sku.BUNDLE_2).getPrice());
            } else {
                ((TextView) findViewById(R.id.bundle_2_price)).setText("Owned");
                findViewById(R.id.bundle_2_icon).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean actAndFinishOnIapError() {
        return false;
    }
}
