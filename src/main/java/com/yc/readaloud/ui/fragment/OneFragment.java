/*
 * Home tab listing saved audio entries loaded from SpFile; rows can be dragged to reorder, and
 * tapping one opens PlayActivity with the whole list and the tapped position. A floating MoveView
 * opens PhotoDialog. Choice 1 picks a single image through SelectPhotoActivity after a storage
 * permission check, and any other choice takes a photo through SystemPhoto. Either result opens
 * ReadAloudActivity with the image path under "photo". The fragment is registered on EventBus from
 * initView until onDestroyView and reloads the list when the matching FileEvent arrives; onPause
 * stops the adapter's playback.
 */
package com.yc.readaloud.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SystemPhoto;
import com.yc.basis.widget.MoveView;
import com.yc.basis.widget.RlvMoveItem;
import com.yc.readaloud.R;
import com.yc.readaloud.adapter.OneAdapter;
import com.yc.readaloud.dialog.PhotoDialog;
import com.yc.readaloud.entity.OneEntity;
import com.yc.readaloud.event.FileEvent;
import com.yc.readaloud.ui.PlayActivity;
import com.yc.readaloud.ui.ReadAloudActivity;
import com.yc.readaloud.util.SpFile;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneFragment extends BaseFragment {
    private RecyclerView rlv;
    private OneAdapter adapter;

    /**
     * The adapter holds this same list instance, so loadData and drag swaps change it in place and
     * only need to notify.
     */
    private ArrayList<OneEntity> mData=new ArrayList<>();

    private PhotoDialog photoDialog;
    /**
     * codeXj is the camera request code used for permissions, while the camera result itself is
     * matched against SystemPhoto.CODE; codeXc serves as both the permission code and the activity
     * request code for the album.
     */
    private int codeXj=1102,codeXc=1103;
    /**
     * Holds the path returned by goPhotoAlbum until the camera result arrives, so it can be passed
     * to ReadAloudActivity.
     */
    private String path;

    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
        rlv=(RecyclerView) findViewById(R.id.rlv_one);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new OneAdapter(getActivity(),mData);
        rlv.setAdapter(adapter);

        photoDialog=new PhotoDialog(getActivity());
        photoDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object data) {
                // The dialog passes an int; 1 opens the album (isXc), and any other value opens
                // the camera (isXj).
                int type=(int)data;
                if (type==1){
                    isXc();
                }else {
                    isXj();
                }
            }
        });
    }

    private void isXj(){
      path= SystemPhoto.goPhotoAlbum(getActivity(),codeXj);
    }

    private void isXc(){
        // When this returns false, the picker is started later from onRequestPermissionsResult
        // under codeXc.
        boolean isYy=  PermissionUtils.isPermission(getActivity(),"该操作需要存储权限，用于获取本地图片",
                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },codeXc);
        if (isYy){
            Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
            // min and max of 1 limit the pick to one image, which is why onActivityResult reads
            // only index 0.
            intent.putExtra("min", 1);
            intent.putExtra("max", 1);
            startActivityForResult(intent, codeXc);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == codeXj) {
            //拍照回调
            if (PermissionUtils.verificationPermission(getActivity(), permissions)){
                // After permission is granted, the one-argument overload is used, and the returned
                // path replaces the stored one.
                path= SystemPhoto.goPhotoAlbum(getActivity());
            }
        }
        if (requestCode == codeXc) {
            if (PermissionUtils.verificationPermission(getActivity(), permissions)) {
                //进入相册
                Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
                intent.putExtra("min", 1);
                intent.putExtra("max", 1);
                startActivityForResult(intent, codeXc);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == codeXc && resultCode== Activity.RESULT_OK) {
            // data is read without a null check whenever the result is RESULT_OK.
            ArrayList<String> listSrc = data.getStringArrayListExtra("data");
            Intent intent = new Intent(getContext(), ReadAloudActivity.class);
            intent.putExtra("photo",listSrc.get(0));
            startActivity(intent);
        }
        //拍照返回
        if (requestCode ==SystemPhoto.CODE&& resultCode== Activity.RESULT_OK){
            Intent intent = new Intent(getContext(), ReadAloudActivity.class);
            intent.putExtra("photo",path);
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_one_add).setOnClickListener(this);
        MoveView moveView=(MoveView) findViewById(R.id.moveView);
        moveView.setTopJl(DeviceUtils.dip2px(100),DeviceUtils.dip2px(150));
        ViewTreeObserver vto = moveView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After the first layout, this moves the view to the screen's right edge, at the
                // screen height minus 220 dp; for example, a 2000 px screen where dip2px(220) is
                // 660 gives 1340. Removing the listener makes this run once.
                moveView.smoothScrollTo(DeviceUtils.getWidth(),1,DeviceUtils.getScreenHeight()-DeviceUtils.dip2px(220));
                moveView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        moveView.setOnClickListener(this);

        ItemTouchHelper rlvItemTouchHelper = new ItemTouchHelper(new RlvMoveItem(ItemTouchHelper.UP |
                ItemTouchHelper.DOWN) {
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {
                //让view的位置进行交换
                adapter.notifyItemMoved(source.getAbsoluteAdapterPosition(),target.getAbsoluteAdapterPosition());
                //让数据的位置进行交换
                Collections.swap(mData, source.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
                // Returning true accepts the move, so the helper keeps tracking the drag.
                return true;
            }
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                try {
                    // ItemTouchHelper also calls this with a null holder when a drag ends; the
                    // catch absorbs that case.
                    viewHolder.itemView.setAlpha(0.6f);//拖动时半透明
                }catch (Exception e){
                }
            }
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                try {
                    viewHolder.itemView.setAlpha(1);//恢复不透明
                }catch (Exception e){

                }
            }
        });
        rlvItemTouchHelper.attachToRecyclerView(rlv);

        adapter.setRecyclerOnIntemClickListener((v, p) -> {
            Intent intent=new Intent(getContext(),PlayActivity.class);
            // The whole list is sent as a Serializable extra together with the tapped index.
            intent.putExtra("data",mData);
            intent.putExtra("position",p);
            startActivity(intent);
        });
        loadData();
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileEvent fileEvent) {
        // Only this exact flag string reloads the list; other FileEvents are ignored.
        if ("保存音频文件成功".equals(fileEvent.flag)){
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback, and clearing url leaves no row marked as playing after the redraw.
        adapter.utils.pause();
        adapter.url="";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    private void loadData(){
        // clear then addAll replaces the contents but keeps the list instance shared with the
        // adapter.
        mData.clear();
        mData.addAll(SpFile.get());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()){
            case R.id.tv_one_add:
                startActivity(new Intent(getContext(),ReadAloudActivity.class));
                break;
            case R.id.moveView:
                photoDialog.myShow();
                break;
        }
    }
}
