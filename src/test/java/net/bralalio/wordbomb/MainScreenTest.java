/*
 * Checks that the main screen shows its buttons and banner area. It also checks that the in-house
 * banner opens the store until a network ad loads. Once that ad loads, the in-house banner is
 * hidden and the ad container stays visible.
 */
package net.bralalio.wordbomb;

import android.view.View;

import com.google.android.gms.ads.AdView;

import net.bralalio.wordbomb.activity.InAppActivity;
import net.bralalio.wordbomb.activity.MainActivity;
import net.bralalio.wordbomb.activity.RollActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTest {

    @Test
    public void startsOnMainScreenWithButtonsAndInHouseBanner() {
        MainActivity main = start(MainActivity.class);
        for (int id : new int[]{R.id.choose_game, R.id.btn_inapp, R.id.btn_info, R.id.btn_share,
                R.id.ad_container, R.id.inHouseBannerAdView}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void loadedNetworkAdHidesInHouseBannerWhoseTapOpensStore() {
        // The SIZE extra keeps the roll screen from finishing, so its banners can be checked.
        RollActivity roll = start(RollActivity.class,
                new android.content.Intent().putExtra(WBApplication.SIZE, 2));
        View inHouse = roll.findViewById(R.id.inHouseBannerAdView);
        assertEquals(View.VISIBLE, inHouse.getVisibility());
        inHouse.performClick();
        assertEquals(InAppActivity.class.getName(), next(roll).getComponent().getClassName());

        ((AdView) roll.findViewById(R.id.bannerAdView)).getAdListener().onAdLoaded();
        // Calling the ad listener's onAdLoaded directly, as no real ad loads here, hides the
        // in-house banner.
        assertEquals(View.GONE, inHouse.getVisibility());
        assertEquals(View.VISIBLE, roll.findViewById(R.id.ad_container).getVisibility());
    }
}
