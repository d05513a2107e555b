package net.bralalio.wordbomb.activity;

import android.os.Bundle;
import android.view.View;

import net.bralalio.wordbomb.R;

/**
 * Shown when the bomb goes off. Back returns to RollActivity, which shows the next round.
 */
public class ExplodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explode);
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
