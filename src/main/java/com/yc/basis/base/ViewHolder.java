/*
 * Per-row view cache for CommonAdapter; the constructor tags the row view with this holder so
 * getView can fetch it when the row is recycled.
 */
package com.yc.basis.base;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
