/*
 * Template screen that lists image templates three per row and turns a tap into a chain of video
 * ad, media picker and album editor. A tap records the tapped image index and its row, then
 * requests a video ad. adCloseCallBack launches the picker for 1 to 20 pictures, and a successful
 * pick opens MakeAlbumActivity with the pictures and the chosen template. clickPos and item carry
 * the choice across these steps.
 */
package com.torteren.album.ifive.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.adapter.Tab3Adapter;
import com.torteren.album.ifive.entity.ImageModel;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.view.PickerMediaContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class FormActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_form;
    }

    private Tab3Adapter adapter1;

    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;
    private List<String> item;

    /**
     * Stays -1 until the first tap; after that it holds the index of the tapped image within its
     * row of three.
     */
    private int clickPos = -1;

    @Override
    protected void init() {
        topBar.setTitle("模板");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());


        adapter1 = new Tab3Adapter(getData(ImageModel.getDatas()), new Tab3Adapter.ImgClickListener() {
            @Override
            public void imgClick(int imgPosition, int adapterPosition) {
                clickPos = imgPosition;
                item = adapter1.getItem(adapterPosition);
                showVideoAd();
            }
        });
        list1.setLayoutManager(new LinearLayoutManager(mActivity));
        list1.setAdapter(adapter1);

        // Registered once here and reused for every tap; the activity-result library throws if
        // registration happens after the activity has started.
        pickerMedia = registerForActivityResult(new PickerMediaContract(), result -> {
            if (result.isPicker()) {
                MakeAlbumActivity.Companion.show(mActivity, result.getResultData(), item.get(clickPos));
            }
        });

        ViewGroup unifiedContainer = findViewById(R.id.unifiedContainer);
        showSecondPageAd_TwoBanner(bannerView, unifiedContainer);
    }

    @Override
    protected void adCloseCallBack() {
        // Posting queues the launch on the UI thread, and the null check skips it when no template
        // has been tapped yet.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (item == null) return;

                pickerMedia.launch(new PickerMediaParameter().picture().max(20).min(1));
            }
        });
    }

    /**
     * Groups items into rows of three and keeps only full rows. pos counts 0, 1, 2 and closes a
     * row on its third item, so with 7 items the rows are [0,1,2] and [3,4,5] and item 6 is
     * dropped.
     */
    private List<List<String>> getData(List<String> all) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i < all.size(); i++) {
            row.add(all.get(i));
            if (pos > 1) {
                //一行三个
                if (row.size() < 3) return rows;

                rows.add(row);
                row = new ArrayList<>();
                pos = 0;

            } else {
                pos++;
            }
        }

        return rows;
    }
}
