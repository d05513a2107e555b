/*
 * Lists every installed app that can receive an ACTION_SEND of plain text, in a bottom-anchored
 * list. PackageManager resolves the matching activities, and their ResolveInfo entries go straight
 * to ShareAppsAdapter. Tapping outside the list closes the screen. Clicks on this activity itself
 * are ignored.
 */
package net.bralalio.wordbomb.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.List;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.adapter.ShareAppsAdapter;
import net.bralalio.wordbomb.view.AnchoredRecyclerView;

public class ShareActivity extends BaseActivity {
    /**
     * TargetApi only silences lint for Lollipop-level calls; it does not guard older devices at
     * runtime.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_share);

        AnchoredRecyclerView recyclerView = (AnchoredRecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setOnClickOutsideListener(new AnchoredRecyclerView.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the app rows pinned to the bottom, like the store screen.
        linearLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(linearLayoutManager);

        // The intent is used only to query for matching apps; no text is attached to it here.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        PackageManager pm = getPackageManager();
        // Flags 0 apply no filtering. With no matching apps the list is empty and the adapter
        // shows no rows.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(sendIntent, 0);

        ShareAppsAdapter shareAppsAdapter = new ShareAppsAdapter(this, resInfos);

        recyclerView.setAdapter(shareAppsAdapter);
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
