/*
 * Lists the device's pictures in a three-column grid, loaded through MediaUtils.loadPictures, and
 * opens a full-screen preview when one is tapped. mediaModels starts as an empty list so showEmpty
 * can run before the load callback has delivered anything. The callback then swaps in the loaded
 * list and updates the placeholder and the adapter together.
 */
package com.torteren.album.ifive.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.adapter.PicLocalAdapter;
import com.torteren.album.ifive.decoration.GridSpaceItemDecoration;
import com.torteren.album.ifive.entity.MediaModel;
import com.torteren.album.ifive.util.MediaUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class PicLocalActivity extends AdActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list1)
    RecyclerView list1;
    private PicLocalAdapter adapter1;
    /**
     * Starts as an empty list so showEmpty never reads null before the load callback runs.
     */
    private List<MediaModel> mediaModels = new ArrayList<>();
    @BindView(R.id.empty_view)
    ImageView empty_view;
    @BindView(R.id.banner_view)
    FrameLayout bannerView;

    @Override
    protected void init() {
        topBar.setTitle("本地相册");
        list1.setLayoutManager(new GridLayoutManager(mContext, 3));
        list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 10), QMUIDisplayHelper.dp2px(mContext, 10)));
        adapter1 = new PicLocalAdapter();
        list1.setAdapter(adapter1);
        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image).setOnClickListener(v -> {
            finish();
        });

        // The callback replaces mediaModels and refreshes both the empty view and the adapter from
        // the result.
        MediaUtils.loadPictures(mActivity, new MediaUtils.LoadMediaCallback() {
            @Override
            public void callback(ArrayList<MediaModel> result) {
                mediaModels = result;
                showEmpty();
                adapter1.setNewInstance(mediaModels);
            }
        });
        // Uses whatever mediaModels holds at this point. That is the initial empty list, so the
        // placeholder shows, unless the callback has already run and replaced it.
        showEmpty();

        adapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // item comes from the list that the load callback last passed to setNewInstance.
                MediaModel item = adapter1.getItem(position);
                ImagePreview.getInstance()
                        .setContext(mActivity)
                        .setImage(item.getPath())
                        .setShowCloseButton(true) // 显示关闭按钮
                        .setShowDownButton(false)
                        .start();

            }
        });
        showSecondPageAd_TwoBanner(bannerView,findViewById(R.id.bottom_banner_view));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pic;
    }

    private void showEmpty() {
        // Follows the same rule as the callback: the placeholder is hidden for one or more
        // pictures and shown for none.
        if (mediaModels.size() > 0) {
            empty_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }
}
