/*
 * Builds the photo list by walking the two public folders once in initView, shows it in a GridView
 * through CommonAdapter, and toggles paths in selected on each tap. The selection lives only in
 * selected; convert dims the chosen cells, and done checks the minimum before returning.
 */
package com.yc.basis.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.yc.basis.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.Toaster;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's pictures (DCIM and Pictures); taps pick from "min" to "max" of them. Reaching
 * max, or "完成" with at least min, returns RESULT_OK with the paths as the "data" list.
 */
public class SelectPhotoActivity extends BasisBaseActivity {
    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private CommonAdapter<String> adapter;
    private int min, max;

    @Override
    protected void initView() {
        // Must come here: BasisBaseActivity.onCreate looks up titleLayout right after initView,
        // and initData then uses it.
        setContentView(R.layout.basis_select_photo);
        min = getIntent().getIntExtra("min", 1);
        // With no extras both are 1, so the first tap finishes the screen.
        max = getIntent().getIntExtra("max", 1);
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        GridView grid = findViewById(R.id.gv_select_photo);
        // Cell height is a third of the screen width; for example, 1080 px gives 360 px.
        int size = DeviceUtils.getWidth() / 3;
        adapter = new CommonAdapter<String>(this, photos, R.layout.basis_select_photo_item) {
            @Override
            public void convert(ViewHolder viewHolder, String path, int position) {
                ImageView image = (ImageView) viewHolder.getView(R.id.iv_select_photo);
                image.getLayoutParams().height = size;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, which is a sixteenth of the pixels, to keep
                // grid memory low.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(path, options));
                image.setAlpha(selected.contains(path) ? 0.5f : 1f);
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> pick(photos.get(position)));
    }

    private void find(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so IMG.JPG matches too; folders recurse to any depth.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                find(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(file.getAbsolutePath());
            }
        }
    }

    private void pick(String path) {
        // remove returns true only if the path was already chosen, so a second tap unselects it.
        if (!selected.remove(path)) {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        // For example, with max 3, the third chosen photo returns at once.
        if (selected.size() >= max) {
            done();
        }
    }

    private void done() {
        // Reached from the title's right text with too few picks: the screen shows a toast and
        // stays open.
        if (selected.size() < min) {
            Toaster.toast("请至少选择" + min + "张图片");
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", selected));
        finish();
    }

    @Override
    protected void initData() {
        titleLayout.setRightTvClick(v -> done());
    }

    @Override
    public void baseClick(View view) {
    }
}
