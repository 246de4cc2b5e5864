/*
 * Lets the user pick pictures, videos or audio files from the device and returns the chosen
 * MediaModel list to the caller. init reads a PickerMediaParameter and an optional preselected
 * list from the launching intent. It then builds a three-column grid backed by PickerMediaAdapter,
 * and loads media of the requested type into it from inside the permission request's callback. The
 * confirm button checks the minimum count, then sets the result with the checked models and the
 * caller's request code, so a single launcher can tell its callers apart.
 */
package com.torteren.album.ifive.activity;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.adapter.PickerMediaAdapter;
import com.torteren.album.ifive.base.BaseActivity;
import com.torteren.album.ifive.decoration.GridSpaceItemDecoration;
import com.torteren.album.ifive.entity.MediaModel;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.util.MediaUtils;
import com.torteren.album.ifive.util.MyPermissionsUtils;
import com.torteren.album.ifive.view.PickerMediaContract;

import java.util.ArrayList;

/**
 * 媒体选择页，结果见 {@link PickerMediaContract}
 */
public class PickerMediaActivity extends BaseActivity {
    /**
     * Created in init before any handler can fire; the confirm button and the load callback both
     * read it.
     */
    private PickerMediaAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_picker_media;
    }

    @Override
    protected void init() {
        PickerMediaParameter parameter = getIntent().getParcelableExtra(PickerMediaParameter.PICKER_MEDIA);
        // A missing parameter falls back to the defaults of a fresh PickerMediaParameter, so the
        // page still opens.
        if (parameter == null) parameter = new PickerMediaParameter();
        ArrayList<MediaModel> checked = getIntent().getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA);
        int type = parameter.getType(), min = parameter.getMin(), max = parameter.getMax(), requestCode = parameter.getRequestCode();

        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        // Any type other than video or audio gets the picture title, matching the load branch
        // below.
        topBar.setTitle(type == PickerMediaParameter.TYPE_VIDEO ? "选择视频" : type == PickerMediaParameter.TYPE_AUDIO ? "选择音频" : "选择图片");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("确定", R.id.top_bar_right_image).setOnClickListener(v -> {
            ArrayList<MediaModel> models = adapter.getCheckModels();
            // Only the minimum is checked here; the maximum is handed to the adapter instead.
            if (models.size() < min) {
                showNormalTip(topBar, "请至少选择" + min + "个");
                return;
            }
            // The request code is sent back in the result so the caller can route it, and finish
            // runs only after setResult.
            setResult(PickerMediaParameter.RESULT_OK, new Intent().putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA, models).putExtra("requestCode", requestCode));
            finish();
        });

        // Starts with no media; a null preselection becomes an empty list, so the adapter always
        // gets a non-null checked list.
        adapter = new PickerMediaAdapter(new ArrayList<>(), max, checked == null ? new ArrayList<>() : checked);
        adapter.setListener(() -> showNormalTip(topBar, "最多选择" + max + "个"));
        RecyclerView list = findViewById(R.id.list1);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        // Five dp both between rows and between columns, for the three columns set above.
        list.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(this, 5), QMUIDisplayHelper.dp2px(this, 5)));
        list.setAdapter(adapter);

        // Replaces the adapter's whole data set with the list the loader delivers.
        MediaUtils.LoadMediaCallback callback = result -> adapter.setNewInstance(result);
        // Media is loaded only inside the callback passed here, after the storage permission
        // request.
        MyPermissionsUtils.requestPermissionsTurn(this, () -> {
            if (type == PickerMediaParameter.TYPE_VIDEO) MediaUtils.loadVideos(this, callback);
            else if (type == PickerMediaParameter.TYPE_AUDIO) MediaUtils.loadAudios(this, callback);
            else MediaUtils.loadPictures(this, callback);
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }
}
