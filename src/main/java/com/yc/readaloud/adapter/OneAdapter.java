/*
 * Lists saved audio entries with a play toggle and a delete action per row. One MediaPlayerUtils
 * instance is shared by every row, and the url field records which path is playing. Each click
 * updates url and calls notifyDataSetChanged, so every row recomputes its selected state from it.
 * Deleting removes the file from disk and the entry from the list, then saves the remaining list
 * through SpFile.
 */
package com.yc.readaloud.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.MediaPlayerUtils;
import com.yc.readaloud.R;
import com.yc.readaloud.entity.OneEntity;
import com.yc.readaloud.util.SpFile;

import java.io.File;
import java.util.List;

public class OneAdapter extends CommonRecyclerAdapter<OneEntity> {
    public MediaPlayerUtils utils;
    /**
     * Path of the entry currently playing, or empty when nothing plays; each bound row compares
     * its entity.path to this value to set its selected state.
     */
    public String url = "";

    public OneAdapter(Context mContext, List<OneEntity> mDatas) {
        super(mContext, mDatas, R.layout.fragment_one_item);
        utils = new MediaPlayerUtils();
    }

    @Override
    public void convert(RecyclerViewHolder holder, final OneEntity entity, final int position) {
        TextView tv_one_item_number = holder.getView(R.id.tv_one_item_number);
        TextView tv_one_item_name = holder.getView(R.id.tv_one_item_name);
        TextView tv_one_item_time = holder.getView(R.id.tv_one_item_time);
        ImageView iv_one_item_delete = holder.getView(R.id.iv_one_item_delete);
        final ImageView iv_one_item_bf = holder.getView(R.id.iv_one_item_bf);

        tv_one_item_number.setText((position + 1) + "");
        tv_one_item_name.setText(entity.name);
        tv_one_item_time.setText(entity.time);
        iv_one_item_bf.setSelected(entity.path.equals(url));
        iv_one_item_bf.setOnClickListener(v -> {
            // Clicking the playing row pauses and clears url. Clicking any other row starts that
            // path and makes it the current one, so at most one row shows as selected after the
            // refresh.
            if (entity.path.equals(url)) {
                utils.pause();
                url = "";
            } else {
                utils.initUrl(entity.path);
                url = entity.path;
            }
            notifyDataSetChanged();
        });
        iv_one_item_delete.setOnClickListener(v -> {
            CommonDialog dialog = new CommonDialog(mContext);
            dialog.setDesc("确定删除么?");
            dialog.setOk("删除");
            dialog.setBaseDialogListener(new BaseDialogListener() {
                @Override
                public void ok(Object obj) {
                    // If the entry being deleted is the one playing, playback is paused and url
                    // cleared, so no row keeps pointing at a removed path.
                    if (entity.path.equals(url)) {
                        utils.pause();
                        url = "";
                    }
                    new File(entity.path).delete();
                    // Removal is by object rather than by position, and the whole remaining list
                    // is then written back.
                    mDatas.remove(entity);
                    SpFile.saveAllFile(mDatas);
                    notifyDataSetChanged();
                    dialog.myDismiss();
                }
            });
            dialog.myShow();
        });
    }
}
