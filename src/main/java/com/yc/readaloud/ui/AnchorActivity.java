/*
 * Shows a fixed list of five voice choices, each with a label, an icon and a code string, in a
 * vertical RecyclerView, and returns the tapped one to the caller. The click listener is attached
 * in initData to the adapter built in initView, so initView has to run first. The chosen IconType
 * goes back under the extra key "IconType" with RESULT_OK, and the screen then closes.
 */
package com.yc.readaloud.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.readaloud.R;
import com.yc.readaloud.adapter.AnchorAdapter;
import com.yc.readaloud.entity.IconType;

import java.util.ArrayList;
import java.util.List;

public class AnchorActivity extends BasisBaseActivity {


    private RecyclerView rlv;
    private AnchorAdapter adapter;
    private List<IconType> mData = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_anchor2);
        // The order of these adds is the display order, and the position passed to the click
        // callback indexes this same list.
        mData.add(new IconType("普通女生", R.drawable.ptnvs,"0"));
        mData.add(new IconType("普通男声", R.drawable.ptns,"1"));
        mData.add(new IconType("度丫丫", R.drawable.dyy,"4"));
        mData.add(new IconType("度逍遥", R.drawable.dxy,"3"));
        mData.add(new IconType("特别男声", R.drawable.tbns,"2"));
        rlv = findViewById(R.id.rlv_anchor);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnchorAdapter(this,mData);
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("IconType",mData.get(position));
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    @Override
    public void baseClick(View view) {

    }

}
