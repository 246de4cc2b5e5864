/*
 * Long-photo screen showing a scrolling list that SplashAdapter builds from the "path" intent
 * extra, plus two banner ad slots. It extends AdActivity, so adCloseCallBack runs after an ad
 * closes and can open the media picker.
 */
package com.torteren.album.ifive.activity;

import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.adapter.SplashAdapter;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.view.scroll.ScollLinearLayoutManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class LongPhotoActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.banner_view)
    FrameLayout bannerView;
    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    private List<String> item;
    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;
    private int clickPos = -1;
    private SplashAdapter adapter1;
    private String path;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_long_photo;
    }

    @Override
    protected void init() {
        topBar.setTitle("长图相册");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // A missing extra gives a null path, which is passed to the adapter unchanged.
        path = getIntent().getStringExtra("path");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adapter1 = new SplashAdapter(mActivity, path);
        mRecyclerView.setAdapter(adapter1);
        mRecyclerView.setLayoutManager(new ScollLinearLayoutManager(mActivity));
        // Starts a smooth scroll toward position Integer.MAX_VALUE / 2, which is 1073741823; how
        // far it actually goes depends on the adapter's item count and the custom layout manager.
        mRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE / 2);
        showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.banner_view1));
    }

    @Override
    protected void adCloseCallBack() {
        // Posting to the top bar queues the picker launch on the main thread, after the ad-close
        // callback returns. The picker opens only when item is set, and asks for 1 to 20 pictures.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    pickerMedia.launch(new PickerMediaParameter().picture().max(20).min(1));
                }
            }
        });
    }
}
