/*
 * Shows one row per share-capable activity from the given ResolveInfo list, each with the app's
 * label and icon. Tapping a row sends a plain-text intent straight to that activity, with the app
 * name as subject and the share text as body. It then reports a share event to Google Analytics,
 * labelled with the tapped app's label. The row count comes from the list passed to the
 * constructor.
 */
package net.bralalio.wordbomb.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.analytics.Analytics;
import net.bralalio.wordbomb.util.Util;

public class ShareAppsAdapter extends RecyclerView.Adapter<ShareAppsAdapter.ShareAppViewHolder> {

    private Context mContext;
    private List<ResolveInfo> mActivityList;

    public ShareAppsAdapter(Context context, List<ResolveInfo> activityList) {
        mContext = context;
        mActivityList = activityList;
    }

    @Override
    public ShareAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ShareAppViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_share_app, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ShareAppViewHolder shareAppViewHolder, int position) {

        // Both values are final so the click listener below can capture this row's activity and
        // label.
        final ActivityInfo activity = mActivityList.get(position).activityInfo;
        final CharSequence appLabel = mActivityList.get(position).loadLabel(mContext.getPackageManager());

        shareAppViewHolder.getAppName().setText(appLabel);

        // The icon URI is built by Util from the package name and the resolved icon resource id.
        // The placeholder shows until Picasso finishes loading.
        Picasso.with(mContext)
                .load(Util.getIconResourceURIFromPackage(activity.packageName, mActivityList.get(position).getIconResource()))
                .placeholder(R.drawable.app_icon_placeholder)
                .into(shareAppViewHolder.getAppIcon());

        // The listener is set again on every bind so that a recycled view acts for its current
        // row, not a former one.
        shareAppViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit component sends the intent to exactly this row's activity, so no
                // system chooser appears.
                ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String subject = mContext.getResources().getString(R.string.app_name);
                String body = mContext.getResources().getString(R.string.share_text);

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);

                mContext.startActivity(shareIntent);

                // The analytics hit is sent only after startActivity returns. If the launch
                // throws, no share event is recorded.
                WBApplication.getGATracker().send(new HitBuilders.EventBuilder()
                        .setCategory(Analytics.Category.BENEFICIAL.getId())
                        .setAction(Analytics.Action.SHARE.getId())
                        .setLabel(appLabel.toString())
                        .build());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mActivityList.size();
    }

    /**
     * Looks up the row's two views once, when the holder is created, so binding does not search
     * the layout again.
     */
    public class ShareAppViewHolder extends RecyclerView.ViewHolder {

        private final TextView mAppName;
        private final ImageView mAppIcon;

        public ShareAppViewHolder(View itemView) {
            super(itemView);

            mAppName = (TextView) itemView.findViewById(R.id.app_name);
            mAppIcon = (ImageView) itemView.findViewById(R.id.app_icon);
        }

        public TextView getAppName() {
            return mAppName;
        }

        public ImageView getAppIcon() {
            return mAppIcon;
        }
    }
}
