/*
 * Shows the saved records in a three-column grid, with four tool buttons, and puts a video ad
 * before acting on a tap of either kind. A tap only stores the choice, in clickId or clickItem,
 * and calls showVideoAd. When AdFragment reports that the ad has closed, fragmentAdClose acts on
 * the stored choice and resets it. Filter, sticker and crop go through the media picker registered
 * in onAttach, whose request code picks the editor. Records are read from LitePal with the highest
 * id first, both in init and on every onResume.
 */
package com.torteren.album.ifive.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.activity.JigsawModelActivity;
import com.torteren.album.ifive.activity.PsCropActivity;
import com.torteren.album.ifive.activity.PsFilterActivity;
import com.torteren.album.ifive.activity.PsStickerActivity;
import com.torteren.album.ifive.activity.SimplePlayer;
import com.torteren.album.ifive.ad.AdFragment;
import com.torteren.album.ifive.adapter.RecordAdapter;
import com.torteren.album.ifive.decoration.GridSpaceItemDecoration;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.entity.RecordModel;
import com.torteren.album.ifive.util.MyPermissionsUtils;
import com.torteren.album.ifive.view.PickerMediaContract;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

import org.litepal.LitePal;

public class Tab2Frament extends AdFragment {

    /**
     * Replaced on every resume and read by showEmpty, so it must be loaded before showEmpty runs.
     */
    public List<RecordModel> mModels;
    private RecordAdapter adapter1;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.empty)
    ImageView iv_empty;
    private Intent intent;

    /**
     * Grid record tapped before the ad; set back to null once it has been opened.
     */
    private RecordModel clickItem;

    /**
     * Id of the tool button tapped before the ad; -1 means no tool action is waiting.
     */
    private int clickId = -1;

    /**
     * Registered in onAttach, before the fragment is created, because registerForActivityResult
     * must be called that early.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Request codes 1, 2 and 3 match what fragmentAdClose sends for filter, sticker and crop.
        // A cancelled pick or any other code does nothing, and only the first picked item's path
        // is used.
        pickerMedia = registerForActivityResult(new PickerMediaContract(), result -> {
            if (result.isPicker()) {
                switch (result.getRequestCode()) {
                    case 1:
                        PsFilterActivity.Companion.show(mActivity, result.getResultData().get(0).getPath());
                        break;
                    case 2:
                        PsStickerActivity.Companion.show(mActivity, result.getResultData().get(0).getPath());
                        break;
                    case 3:
                        PsCropActivity.Companion.show(mActivity, result.getResultData().get(0).getPath());
                        break;
                }
            }
        });
    }

    @Override
    protected void init() {
        // Ordering by "id desc" puts the newest rows first; for example, ids 1, 2, 3 are listed as
        // 3, 2, 1.
        mModels = LitePal.order("id desc").find(RecordModel.class);

        showEmpty();
        list1.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Both spacing values are converted from dp to pixels for the current display.
        list1.addItemDecoration(new GridSpaceItemDecoration(3,
                QMUIDisplayHelper.dp2px(getContext(), 10), QMUIDisplayHelper.dp2px(getContext(), 5)));
        adapter1 = new RecordAdapter();
        adapter1.addData(mModels);
        list1.setAdapter(adapter1);

        adapter1.setOnItemClickListener((adapter, view, position) -> {
            clickItem = adapter1.getItem(position);
            showVideoAd();
        });
    }




    @OnClick({R.id.filter, R.id.joint, R.id.clip, R.id.sticker})
    public void onClick(View view) {
        // Kept until the ad closes, so a second tap before then replaces the first choice.
        clickId = view.getId();
        showVideoAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return to the screen so records added elsewhere appear; setNewInstance
        // replaces the list, while addData in init appends to it.
        mModels = LitePal.order("id desc").find(RecordModel.class);
        adapter1.setNewInstance(mModels);
        showEmpty();
    }

    // Runs the action that was pending when the video ad closes.
    @Override
    protected void fragmentAdClose() {
        // Posted to the list's message queue, so the work runs on the main thread after the
        // ad-close callback has returned.
        list1.post(new Runnable() {
            @Override
            public void run() {
                // The tool action runs only inside havePermission, once the storage permission is
                // granted, and clickId is reset there even when no id was set.
                MyPermissionsUtils.requestPermissionsTurn(requireActivity(),
                        new MyPermissionsUtils.HavePermissionListener() {
                            @Override
                            public void havePermission() {
                                if (clickId != -1) {
                                    switch (clickId) {
                                        case R.id.filter:
                                            pickerMedia.launch(new PickerMediaParameter().requestCode(1));
                                            break;
                                        case R.id.sticker:
                                            pickerMedia.launch(new PickerMediaParameter().requestCode(2));
                                            break;
                                        case R.id.clip:
                                            pickerMedia.launch(new PickerMediaParameter().requestCode(3));
                                            break;
                                        case R.id.joint:
                                            startActivity(new Intent(getContext(), JigsawModelActivity.class));
                                            break;
                                    }
                                }
                                clickId = -1;
                            }
                        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                // The record tap is handled outside the permission callback, so opening it does
                // not wait for the permission result.
                if (clickItem != null) {
                    // A picture opens the preview and a video plays, as in MyRecordActivity.
                    if (clickItem.getType() == 1) {
                        ImagePreview.getInstance().setContext(requireContext()).setImage(clickItem.getImg()).setShowCloseButton(
                                true).setShowDownButton(false).start();
                    } else {
                        SimplePlayer.playVideo(requireContext(), "电子相册", clickItem.getImg());
                    }
                    // Cleared so that a later ad close for a tool button does not open this record
                    // again.
                    clickItem = null;
                }
            }
        });
    }

    /**
     * The empty image is visible only when there are no records; for example, a size of 0 gives
     * VISIBLE and a size of 2 gives GONE.
     */
    private void showEmpty() {
        if (mModels.size() > 0) {
            iv_empty.setVisibility(View.GONE);
        } else {
            iv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

}
