/*
 * Lists entries by name and time, with a delete button that asks for confirmation in a
 * CommonDialog. On confirmation the entry is removed from the backing list, the remaining list is
 * saved through SpIdentify, and the view is refreshed.
 */
package com.yc.readaloud.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.readaloud.R;
import com.yc.readaloud.entity.OneEntity;
import com.yc.readaloud.util.SpIdentify;

import java.util.List;

public class TwoAdapter extends CommonRecyclerAdapter<OneEntity> {

    public TwoAdapter(Context mContext, List<OneEntity> mData) {
        super(mContext, mData, R.layout.fragment_two_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final OneEntity entity, final int position) {
        TextView tv_two_item_name = holder.getView(R.id.tv_two_item_name);
        TextView tv_two_item_time = holder.getView(R.id.tv_two_item_time);
        ImageView iv_two_item_delete = holder.getView(R.id.iv_two_item_delete);

        tv_two_item_name.setText(entity.name);
        tv_two_item_time.setText(entity.time);

        iv_two_item_delete.setOnClickListener(v -> {
            CommonDialog dialog = new CommonDialog(mContext);
            dialog.setDesc("确定删除么?");
            dialog.setOk("删除");
            dialog.setBaseDialogListener(new BaseDialogListener() {
                @Override
                public void ok(Object obj) {
                    // Removes by the position captured when this row was bound.
                    // notifyDataSetChanged then rebinds every row, so clicks made after the
                    // refresh capture updated positions.
                    mDatas.remove(position);
                    SpIdentify.saveAllFile(mDatas);
                    notifyDataSetChanged();
                    dialog.myDismiss();
                }
            });
            dialog.myShow();
        });
    }
}
