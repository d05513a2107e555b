/*
 * Base for the app's activities that ties together in-app billing, banner ads, analytics and
 * event-bus updates. onStart builds an IabHelper and starts setup. onIabSetupFinished then queries
 * the inventory, and onQueryInventoryFinished passes each owned purchase to purchasedItem.
 * purchasedItem sets the app-wide flags in WBApplication and may refetch word fragments through
 * HTTPClient. Banner loading is queued on the helper through whenInAppReady. Subclasses decide
 * whether they show banners and how billing errors are handled.
 */
package net.bralalio.wordbomb.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.analytics.Analytics;
import net.bralalio.wordbomb.api.HTTPClient;
import net.bralalio.wordbomb.api.event.ApiEvent;
import net.bralalio.wordbomb.inapp.OnInAppReadyAction;
import net.bralalio.wordbomb.inapp.Sku;
import net.bralalio.wordbomb.inapp.util.IabException;
import net.bralalio.wordbomb.inapp.util.IabHelper;
import net.bralalio.wordbomb.inapp.util.IabResult;
import net.bralalio.wordbomb.inapp.util.Inventory;
import net.bralalio.wordbomb.inapp.util.Purchase;
import net.bralalio.wordbomb.receiver.ConnectivityChangeReceiver;
import net.bralalio.wordbomb.util.PublicKey;
import net.bralalio.wordbomb.util.UiUtil;
import net.bralalio.wordbomb.util.Util;

public abstract class BaseActivity extends AppCompatActivity implements
		IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabSetupFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener, View.OnClickListener {

	private static final String TAG = BaseActivity.class.getSimpleName();

	protected IabHelper mHelper;

	private ProgressDialog mProgressDialog;
	private AdView mBannerAdView;
	private View mAdContainer;
	private View mInHouseBannerAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets the onEventMainThread handlers receive events; onDestroy unregisters,
		// so the two calls must stay paired.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A restart replaces the helper, so the one from the last start is disposed first.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = new IabHelper(this, PublicKey.get());
		mHelper.enableDebugLogging(true);
		// The setup result comes back to onIabSetupFinished on this activity, which starts the
		// inventory query.
		mHelper.startSetup(this);
		// The ad views are looked up only for subclasses that declare banners. Loading is handed
		// to the helper as a ready action rather than run here.
		if (hasBannerAds()) {
			mBannerAdView = (AdView) findViewById(R.id.bannerAdView);
			mAdContainer = findViewById(R.id.ad_container);
			mInHouseBannerAdView = findViewById(R.id.inHouseBannerAdView);
			whenInAppReady(new OnInAppReadyAction() {
				@Override
				public void run(IabHelper iabHelper) {
					loadBannerAd();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		// The helper is nulled after disposal, so onActivityResult and the billing callbacks skip
		// it once the activity is torn down.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		EventBus.getDefault().unregister(this);
		if (mBannerAdView != null) {
			mBannerAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The purchase flags are app-wide, so an ad-free purchase made on another screen hides
		// this screen's banner when it resumes.
		checkAndApplyAdFree();
		if (mBannerAdView != null) {
			mBannerAdView.resume();
		}
	}

	@Override
	protected void onPause() {
		if (mBannerAdView != null) {
			mBannerAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the in-house banner is handled here; tapping it opens InAppActivity.
		case R.id.inHouseBannerAdView:
			Intent i = new Intent(this, InAppActivity.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * Shows the in-house banner and the container, then requests a network ad. onAdLoaded hides
	 * the in-house banner, so it stays visible only until a network ad loads. When ad-free, it
	 * hides the container and destroys the AdView instead.
	 */
	protected void loadBannerAd() {
		if (hasBannerAds()) {
			if (!WBApplication.isAdFree()) {
				mInHouseBannerAdView.setVisibility(View.VISIBLE);
				mAdContainer.setVisibility(View.VISIBLE);
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				adRequestBuilder.addTestDevice("8CDBF64B781DCE1E16EAFCF1EBF0CED3");
				adRequestBuilder.addTestDevice("386ED90048C01C7C38F81D850357CB0C");
				adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
				adRequestBuilder.setLocation(Util.getNetworkLocation(this));
				AdRequest adRequest = adRequestBuilder.build();
				mBannerAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						mInHouseBannerAdView.setVisibility(View.GONE);
					}
				});
				mBannerAdView.loadAd(adRequest);
			} else {
				hideAdContainer();
				mBannerAdView.destroy();
			}
		} else {
			hideAdContainer();
		}

	}

	private void hideAdContainer() {
		if (mAdContainer != null) {
			mAdContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the current reference; dismissProgressDialog null-checks and clears it, so
	 * dismissing twice is harmless.
	 */
	public void createProgressDialog() {
		mProgressDialog = UiUtil.createProgressDialog(this);
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void startPurchase(String sku) {
		// Buys a one-time "inapp" item with an empty developer payload. The result returns through
		// onActivityResult to mHelper.handleActivityResult, which reports to
		// onIabPurchaseFinished.
		mHelper.launchPurchaseFlow(this, sku, "inapp", this,
				"");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Results go to super when the helper is gone or when it does not claim the request code.
		if (mHelper == null
				|| !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d(TAG, "onIabSetupFinished");
		// A failed setup, or a helper disposed before the callback, is passed to
		// Util.logErrorAndFinish with the subclass's actAndFinishOnIapError choice.
		if (mHelper != null && !result.isFailure()) {
			// These five SKUs have their details queried along with the owned purchases.
			List<String> additionalSkuList = new ArrayList<>();
			additionalSkuList.add(Sku.BUNDLE_1);
			additionalSkuList.add(Sku.BUNDLE_2);
			additionalSkuList.add(Sku.BUNDLE_ALL);
			additionalSkuList.add(Sku.AD_FREE);
			additionalSkuList.add(Sku.ALL);
			mHelper.queryInventoryAsync(true, additionalSkuList, this);
		} else {
			Util.logErrorAndFinish(this,
					"There was an error with retrieving In-App products, "
							+ "please try again later!",
					"onIabSetupFinished with mHelper == null OR result failure",
					actAndFinishOnIapError());
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		Log.d(TAG, "onQueryInventoryFinished");
		if (mHelper != null && !result.isFailure() && inventory != null) {
			// Owned purchases are replayed on every start, rebuilding the in-memory flags from the
			// store. Example: owning BUNDLE_1 and AD_FREE sets both flags, but only BUNDLE_1
			// triggers a fragment refresh.
			for (String sku : inventory.getAllOwnedSkus()) {
				purchasedItem(result, inventory.getPurchase(sku));
			}
		} else {
			Util.logErrorAndFinish(this,
					"There was an error with retrieving In-App products, "
							+ "please try again later!",
					"onQueryInventoryFinished with mHelper == null "
							+ "OR result failure", actAndFinishOnIapError());
		}
	}

	@SuppressWarnings("unused")
	private void clearPurchasedItems(Inventory inventory) {
		for (int i = 0; i < inventory.getAllOwnedSkus().size(); i++) {
			try {
				mHelper.consume(inventory.getPurchase(inventory
						.getAllOwnedSkus().get(i)));
			} catch (IabException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		Log.d(TAG, "onIabPurchaseFinished " + result.getMessage());
		// When no purchase object comes back, only the result message is logged.
		if (purchase != null) {
			purchasedItem(result, purchase);
		}

	}

	// sometimes one IAB leads to another like the buy all which leads to other
	// IABs so keep that in mind
	private void purchasedItem(IabResult result, Purchase purchase) {
		// Bundles change which word fragments the API returns, so they trigger a refetch; ad-free
		// alone does not. ALL sets all three flags and refreshes once.
		boolean refreshWFrags = true;

		switch (purchase.getSku()) {
		case Sku.AD_FREE:
			WBApplication.setIsAdFree();
			checkAndApplyAdFree();
			refreshWFrags = false;
			break;
		case Sku.BUNDLE_1:
			WBApplication.setHasBundle1();
			break;
		case Sku.BUNDLE_2:
			WBApplication.setHasBundle2();
			break;
		case Sku.BUNDLE_ALL:
			WBApplication.setHasBundle1();
			WBApplication.setHasBundle2();
			break;
		case Sku.ALL:
			WBApplication.setIsAdFree();
			checkAndApplyAdFree();
			WBApplication.setHasBundle1();
			WBApplication.setHasBundle2();
			break;
		default:
			// An unrecognised SKU sets no flag; it is only logged to Crashlytics.
			Crashlytics.log("Unknown purchase (onIabPurchaseFinished) "
					+ result.getMessage());
			refreshWFrags = false;
			break;
		}

		if (refreshWFrags) {
			refreshWFragsFromApi();
		}
	}

	public void whenInAppReady(OnInAppReadyAction onInAppReadyAction) {
		// Needs mHelper, which onStart creates; before the first onStart it is null.
		mHelper.addOnInAppReadyAction(onInAppReadyAction);
	}

	private void checkAndApplyAdFree() {
		// Does nothing unless the ad-free flag is set. It runs on each resume and right after an
		// ad-free purchase.
		if (WBApplication.isAdFree()) {
			if (hasBannerAds()) {
				mBannerAdView.destroy();
			}
			hideAdContainer();
		}
	}

	protected void refreshWFragsFromApi() {
		// The current bundle flags are sent so the fetched fragments match what the user owns.
		HTTPClient.getInstance().getWordFragments(this, 100,
				true, WBApplication.hasBundle1(), WBApplication.hasBundle2());
	}

	protected void sendEvent(Analytics.Category category, Analytics.Action action, String label) {
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
				.setCategory(category.getId()).setAction(action.getId());
		// A null label is sent as an empty string.
		eventBuilder.setLabel((label == null ? "" : label));
		WBApplication.getGATracker().send(eventBuilder.build());
	}

	protected WBApplication getWBApplication() {
		return (WBApplication) getApplication();
	}

	/* EVENT BUS CONFIGURATION */
	/**
	 * Event bus handler for API call events; nothing is done with them here.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ApiEvent<Object> event) {
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ConnectivityChangeReceiver.ConnectivityChangedEvent event) {
		// Regaining connectivity refetches fragments, so content missed while offline is fetched
		// again.
		if (event.isConnected()) {
			refreshWFragsFromApi();
		}
	}

	protected boolean hasInterstitialAd() {
		return false;
	}

	protected abstract boolean actAndFinishOnIapError();

	/**
	 * Return true only when the layout has bannerAdView, ad_container and inHouseBannerAdView.
	 * onStart casts and stores them, and loadBannerAd uses them without null checks.
	 */
	protected abstract boolean hasBannerAds();
}
