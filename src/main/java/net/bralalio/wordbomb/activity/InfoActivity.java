/*
 * Shows the game instructions in a scroll view, with the string resource rendered as HTML through
 * Html.fromHtml. Tapping outside the scrolled content closes the screen. There is no banner, and
 * clicks are ignored.
 */
package net.bralalio.wordbomb.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.view.AnchoredScrollView;

public class InfoActivity extends BaseActivity {
    /**
     * TargetApi only silences lint for Lollipop-level calls in this method; it adds no runtime
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // The scroll view is found through the window's content root rather than directly on the
        // activity.
        AnchoredScrollView scrollView = (AnchoredScrollView) getWindow().getDecorView().findViewById(
                android.R.id.content).findViewById(R.id.container_scroll_view);
        scrollView.setOnClickOutsideListener(new AnchoredScrollView.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                finish();
            }
        });

        ((TextView) findViewById(R.id.instructions)).setText(Html.fromHtml(getString(R.string.instructions)));
    }

    @Override
    protected boolean hasBannerAds() {
        return false;
    }

    @Override
    protected boolean actAndFinishOnIapError() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
