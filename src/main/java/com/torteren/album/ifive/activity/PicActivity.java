/*
 * Shows a three-column grid of pictures stored in the local database under the folder name passed
 * in the "title" extra, and lets the user add more through a media picker. init reads the title,
 * queries the matching rows with findPic and fills the adapter. The picker result saves one
 * PictureModel per picked item, queries again and replaces the adapter data. pictureModels is
 * shared by findPic, showEmpty and the adapter, so findPic must run before showEmpty reads it.
 * Tapping a cell opens a full-screen preview of that picture's path.
 */
package com.torteren.album.ifive.activity;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.adapter.PictureAdapter;
import com.torteren.album.ifive.decoration.GridSpaceItemDecoration;
import com.torteren.album.ifive.entity.MediaModel;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.entity.PictureModel;
import com.torteren.album.ifive.view.PickerMediaContract;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class PicActivity extends AdActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list1)
    RecyclerView list1;
    private PictureAdapter adapter1;
    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;
    private List<String> picPaths = new ArrayList<>();
    private List<MediaModel> mediaModels;
    @BindView(R.id.empty_view)
    ImageView empty_view;
    private String title;
    @BindView(R.id.banner_view)
    FrameLayout bannerView;
    private List<PictureModel> pictureModels;

    @Override
    protected void init() {
        // title must be read before findPic, because the query filters rows by it.
        title = getIntent().getStringExtra("title");
        topBar.setTitle(title);
        findPic();
        // Runs after findPic because showEmpty reads the size of pictureModels, which stays null
        // until the first query.
        showEmpty();
        list1.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Both spacing values are 10 dp converted to pixels for the current screen density.
        list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 10), QMUIDisplayHelper.dp2px(mContext, 10)));
        adapter1 = new PictureAdapter();
        list1.setAdapter(adapter1);

        adapter1.setNewInstance(pictureModels);
        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pickerMedia = registerForActivityResult(new PickerMediaContract(), result -> {
            // Only results carrying request code 1 are handled, which is the code the add button
            // passes to the picker.
            if (result.isPicker() && result.getRequestCode() == 1) {
                mediaModels = result.getResultData();
                // An empty pick shows the empty view only if no saved pictures are listed.
                if (mediaModels.size() > 0) {
                    empty_view.setVisibility(View.GONE);
                    // Each picked item becomes a new database row under this folder name, so
                    // picking the same path twice saves two rows.
                    for (MediaModel item : mediaModels) {
                        PictureModel pictureModel = new PictureModel();
                        picPaths.add(item.getPath());
                        pictureModel.setFolderName(title);
                        pictureModel.setPicPath(item.getPath());
                        pictureModel.save();
                        setResult(RESULT_OK);
                    }
                    Log.d("TAG", "init1: " + picPaths.size());
                    // Querying again returns the new rows along with the older ones. For example,
                    // 2 saved pictures plus 3 picked gives a list of 5.
                    findPic();
                    Log.d("TAG", "pictureModels: " + pictureModels.size());
                    adapter1.setNewInstance(pictureModels);
                } else {
                    showEmpty();
                }
            }
        });
        Log.d("TAG", "init: " + picPaths.size());
        adapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // item comes from the adapter's current list, which the latest setNewInstance call
                // replaced with the most recent query result.
                PictureModel item = adapter1.getItem(position);
                ImagePreview.getInstance()
                        .setContext(mActivity)
                        .setImage(item.getPicPath())
                        .setShowCloseButton(true) // 显示关闭按钮
                        .setShowDownButton(false)
                        .start();

            }
        });
        topBar.addRightImageButton(R.mipmap.ic_add, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker in picture mode with a max setting of 100 and request code 1,
                // which matches the check in the result callback.
                pickerMedia.launch(new PickerMediaParameter().picture().max(100).requestCode(1));
            }
        });
        showSecondPageAd_TwoBanner(bannerView,findViewById(R.id.bottom_banner_view));
    }

    private void findPic() {
        // Replaces pictureModels with the rows whose folderName equals the current title.
        pictureModels = LitePal.where("folderName=?", title).find(PictureModel.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pic;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showEmpty() {
        // Hides the placeholder image when at least one picture is listed and shows it otherwise.
        if (pictureModels.size() > 0) {
            empty_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }
}
