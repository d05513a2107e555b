/*
 * Lists in-app purchase SKUs with their title and price. Ownership is checked against the
 * WBApplication flags on every bind, so a rebind after a purchase shows the new state. An owned
 * SKU gets a title suffix and a disabled row. Taps go to the listener given at construction, which
 * may be null.
 */
package net.bralalio.wordbomb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.inapp.Sku;

public class SkusAdapter extends RecyclerView.Adapter<SkusAdapter.SkuViewHolder> {

    private Context mContext;
    private List<Sku> mSkuList;
    private OnItemClickListener<Sku> mOnItemClickListener;

    public SkusAdapter(Context context, List<Sku> skuList, OnItemClickListener<Sku> onItemClickListener) {
        mContext = context;
        mSkuList = skuList;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new SkuViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_inapp, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SkuViewHolder skuViewHolder, int position) {

        final Sku sku = mSkuList.get(position);

        // Owned rows are shown but disabled.
        final boolean owned = isOwned(sku.getId());

        // For example, an owned SKU titled "Bundle 1" shows as "Bundle 1 (Already Owned)".
        // Otherwise the title is shown as is.
        String title = sku.getTitle() + (owned ? " (Already Owned)" : "");
        skuViewHolder.getTitle().setText(title);
        skuViewHolder.getPrice().setText(sku.getPrice());
        // A disabled view ignores taps, so an owned row never reaches the click listener below.
        skuViewHolder.itemView.setEnabled(!owned);

        skuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed and simply makes taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(sku);
                }
            }
        });
    }

    /**
     * Maps a SKU id to its ownership flag. The combined SKUs count as owned only when every part
     * is owned. For example, with bundle 1 owned and bundle 2 not, BUNDLE_ALL is false and stays
     * purchasable. A null id would throw NullPointerException in the string switch.
     */
    private boolean isOwned(String id) {
        boolean owned;
        switch (id) {
            case Sku.AD_FREE:
                owned = WBApplication.isAdFree();
                break;
            case Sku.BUNDLE_1:
                owned = WBApplication.hasBundle1();
                break;
            case Sku.BUNDLE_2:
                owned = WBApplication.hasBundle2();
                break;
            case Sku.BUNDLE_ALL:
                owned = WBApplication.hasBundle1() && WBApplication.hasBundle2();
                break;
            case Sku.ALL:
                owned = WBApplication.isAdFree() && WBApplication.hasBundle1() && WBApplication.hasBundle2();
                break;
            default:
                // We don't know what that SKU is.
                // We won't disable it then.
                owned = false;
                break;
        }
        return owned;
    }

    @Override
    public int getItemCount() {
        return mSkuList.size();
    }

    public class SkuViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitle;
        private final TextView mPrice;

        public SkuViewHolder(View itemView) {
            super(itemView);

            mTitle = (TextView) itemView.findViewById(R.id.sku_title);
            mPrice = (TextView) itemView.findViewById(R.id.sku_price);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getPrice() {
            return mPrice;
        }
    }
}
