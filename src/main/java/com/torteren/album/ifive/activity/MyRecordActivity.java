/*
 * Shows the records saved in the LitePal database in a three-column grid, highest id first, with
 * an empty view and two banner slots. Tapping a record first shows a video ad. Once the ad closes,
 * adCloseCallBack opens the tapped record: an image preview for type 1, and the video player for
 * any other type.
 */
package com.torteren.album.ifive.activity;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.adapter.RecordAdapter;
import com.torteren.album.ifive.decoration.GridSpaceItemDecoration;
import com.torteren.album.ifive.entity.RecordModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import org.litepal.LitePal;

public class MyRecordActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.banner_view)
    FrameLayout bannerView;
    private RecordModel clickItem;
    public List<RecordModel> mModels;

    private RecordAdapter adapter1;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_my;
    }

    @Override
    protected void init() {
        topBar.setTitle("我的作品");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        // Loaded once in init, so records saved later appear only when the screen is created
        // again.
        mModels = LitePal.order("id desc").find(RecordModel.class);
        list1.setLayoutManager(new GridLayoutManager(mActivity, 3));
        list1.addItemDecoration(
                new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mActivity, 10), QMUIDisplayHelper.dp2px(mActivity, 5)));
        adapter1 = new RecordAdapter();
        adapter1.addData(mModels);
        list1.setAdapter(adapter1);
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            // The tapped record is kept until the ad closes, because opening it waits for that
            // callback.
            clickItem = adapter1.getItem(position);
            showVideoAd();

        });
        adapter1.setEmptyView(R.layout.empty_view);
        showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.banner_view1));
    }

    @Override
    protected void adCloseCallBack() {
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (clickItem != null) {
                    if (clickItem.getType() == 1) {
                        ImagePreview.getInstance()
                                .setContext(mActivity).setImage(clickItem.getImg()).setShowCloseButton(true)
                                .setShowDownButton(false).start();

                    } else {
                        SimplePlayer.playVideo(mActivity, "电子相册",clickItem.getImg());
                    }
                }
                // Clearing the record means a later ad close without a new tap opens nothing.
                clickItem = null;
            }
        });
    }
}
