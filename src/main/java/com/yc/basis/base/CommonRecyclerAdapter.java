/*
 * RecyclerView adapter base: each holder inflates layoutId and gets one click handler when it is
 * created; onBindViewHolder passes mDatas[position] to the subclass's convert, and taps go to the
 * item click listener if one is set.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One layout per row; convert binds an item. A tap on a row reaches the item click listener.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    /**
     * Shared by reference; after changing it, call the matching notify method.
     */
    protected List<T> mDatas;
    private final int layoutId;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public void setRecyclerOnIntemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The handler reads listener at click time, so a listener set after holders exist still
        // receives taps.
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read on each tap, so it follows moves; it is
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(v, holder.getAbsoluteAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
