/*
 * Home screen that routes the buttons: game choice (started for a result), store, info and share.
 * The game-type result decides the next screen. RESULT_CANCELED opens the store. RESULT_OK with
 * data opens RollActivity with the chosen SIZE. RESULT_OK without data does nothing. Word
 * fragments are refreshed both when the inventory query finishes and on a billing error, so either
 * outcome triggers a refresh.
 */
package net.bralalio.wordbomb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.inapp.util.IabResult;
import net.bralalio.wordbomb.inapp.util.Inventory;

public class MainActivity extends BaseActivity {

    private static final int GET_GAME_TYPE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected boolean hasBannerAds() {
        return true;
    }

    @Override
    protected boolean hasInterstitialAd() {
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // -1 means a plain startActivity; only the game-choice button sets a positive request
        // code.
        int requestCode = -1;

        switch (v.getId()) {
            case R.id.choose_game:
                intent = new Intent(this, ChooseGameTypeActivity.class);
                requestCode = GET_GAME_TYPE_REQUEST;
                break;

            case R.id.btn_inapp:
                intent = new Intent(this, InAppActivity.class);
                break;

            case R.id.btn_info:
                intent = new Intent(this, InfoActivity.class);
                break;

            case R.id.btn_share:
                intent = new Intent(this, ShareActivity.class);
                break;

            default:
                super.onClick(v);
                // Returns instead of breaking because no intent was assigned on this path.
                return;
        }

        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GET_GAME_TYPE_REQUEST:
                Intent intent;
                // ChooseGameTypeActivity returns this code only for an unowned bundle. A plain
                // dismissal comes back as RESULT_OK with null data, which takes the next branch.
                if (resultCode == RESULT_CANCELED) {
                    intent = new Intent(this, InAppActivity.class);
                } else if (data == null) {
                    break;
                } else {
                    intent = new Intent(this, RollActivity.class);
                    // A missing SIZE becomes -1, and RollActivity logs and finishes when it sees
                    // -1.
                    intent.putExtra(WBApplication.SIZE,
                            data.getIntExtra(WBApplication.SIZE, -1));
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        super.onQueryInventoryFinished(result, inventory);

        refreshWFragsFromApi();
    }

    @Override
    protected boolean actAndFinishOnIapError() {
        // The refresh still runs when billing fails, so fragment loading does not depend on the
        // store.
        refreshWFragsFromApi();
        return false;
    }
}
