/*
 * Binds a list of IconType items to a recycler list through one item layout, showing each item's
 * icon and name.
 */
package com.yc.readaloud.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.readaloud.R;
import com.yc.readaloud.entity.IconType;

import java.util.List;

public class AnchorAdapter extends CommonRecyclerAdapter<IconType> {

    public AnchorAdapter(Context mContext, List<IconType> mData) {
        super(mContext, mData, R.layout.activity_anchor2_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final IconType icon, int position) {
        ImageView iv_anchor_item_icon = holder.getView(R.id.iv_anchor_item_icon);
        TextView tv_anchor_item_name = holder.getView(R.id.tv_anchor_item_name);
        // icon.icon is passed as a resource id, so it must refer to an existing drawable resource.
        iv_anchor_item_icon.setImageResource(icon.icon);
        tv_anchor_item_name.setText(icon.name);
    }
}
