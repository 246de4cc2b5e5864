/*
 * Drives the home page. Each feature entry first shows a video ad, and once the ad closes it
 * requests storage permission and then either starts a tool screen or opens the media picker. The
 * tapped entry's view id is kept in clickId from the tap until fragmentAdClose, and it is also
 * passed as the picker request code, so the picker callback can send the chosen pictures to the
 * matching editor. The page also lists the user's albums from LitePal, creates new ones through a
 * name dialog, and rebuilds the child works panel when a RefreshWorkEvent arrives.
 */
package com.torteren.album.ifive.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.activity.CameraActivity;
import com.torteren.album.ifive.activity.FormActivity;
import com.torteren.album.ifive.activity.FrameActivity;
import com.torteren.album.ifive.activity.LongPhotoActivity;
import com.torteren.album.ifive.activity.MaskActivity;
import com.torteren.album.ifive.activity.MyRecordActivity;
import com.torteren.album.ifive.activity.PicActivity;
import com.torteren.album.ifive.activity.PicLocalActivity;
import com.torteren.album.ifive.activity.PinActivity;
import com.torteren.album.ifive.activity.PsActivity;
import com.torteren.album.ifive.activity.PsMosaicActivity;
import com.torteren.album.ifive.activity.SpaceActivity;
import com.torteren.album.ifive.activity.SplicingActivity;
import com.torteren.album.ifive.ad.AdFragment;
import com.torteren.album.ifive.adapter.HomeAdapter;
import com.torteren.album.ifive.entity.FolderModel;
import com.torteren.album.ifive.entity.MediaModel;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.entity.RefreshWorkEvent;
import com.torteren.album.ifive.util.MyPermissionsUtils;
import com.torteren.album.ifive.view.PickerMediaContract;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import java.util.ArrayList;

/**
 * 首页：各功能入口、我的相册、作品与工具（Tab2Frament）。点击入口先看广告，再申请存储权限，需要图片的先选图。
 */
public class HomeFragment extends AdFragment {
    /**
     * Every id here gets the same ad-first click handler in init; ids not named in open fall
     * through to its default branch and open a single-picture picker.
     */
    private static final int[] ENTRIES = {R.id.home_camera, R.id.home_ps, R.id.home_frame, R.id.home_mask,
            R.id.home_space, R.id.home_splicing_h, R.id.home_splicing_v, R.id.home_pin, R.id.home_mosaic,
            R.id.home_form, R.id.home_long, R.id.home_record, R.id.home_local};

    /**
     * Registered in onAttach, early enough in the lifecycle for registerForActivityResult.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;
    private ActivityResultLauncher<Intent> folderTurn;
    private HomeAdapter folderAdapter;
    /**
     * 等待广告关闭后执行的入口 id，-1 表示没有
     */
    private int clickId = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 请求码即入口 id
        pickerMedia = registerForActivityResult(new PickerMediaContract(), result -> {
            // A cancelled pick returns early; otherwise the first item's path feeds the
            // single-image editors.
            if (!result.isPicker()) return;
            ArrayList<MediaModel> list = result.getResultData();
            String path = list.get(0).getPath();
            // Switches on the request code that open set to the entry's view id; single-image
            // tools take path, while splicing and pin take the whole list.
            switch (result.getRequestCode()) {
                case R.id.home_ps:
                    PsActivity.Companion.show(mActivity, path);
                    break;
                case R.id.home_frame:
                    FrameActivity.Companion.show(mActivity, path);
                    break;
                case R.id.home_mask:
                    MaskActivity.Companion.show(mActivity, path);
                    break;
                case R.id.home_space:
                    SpaceActivity.Companion.show(mActivity, path);
                    break;
                case R.id.home_mosaic:
                    PsMosaicActivity.Companion.show(mActivity, path);
                    break;
                case R.id.home_long:
                    startActivity(new Intent(mActivity, LongPhotoActivity.class).putExtra("path", path));
                    break;
                case R.id.home_splicing_h:
                    SplicingActivity.Companion.show(mActivity, SplicingActivity.typeH, list);
                    break;
                case R.id.home_splicing_v:
                    SplicingActivity.Companion.show(mActivity, SplicingActivity.typeV, list);
                    break;
                case R.id.home_pin:
                    PinActivity.Companion.show(mActivity, list);
                    break;
            }
        });
        // 相册里添加了图片后刷新封面和数量
        folderTurn = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Any result other than RESULT_OK leaves the album list untouched.
            if (result.getResultCode() == Activity.RESULT_OK) loadFolders();
        });
    }

    @Override
    protected void init() {
        View view = requireView();
        for (int id : ENTRIES) {
            // A tap only records the entry id and starts the ad; the real action waits for
            // fragmentAdClose.
            view.findViewById(id).setOnClickListener(v -> {
                clickId = v.getId();
                showVideoAd();
            });
        }
        view.findViewById(R.id.home_add_folder).setOnClickListener(v -> addFolder());

        RecyclerView folders = view.findViewById(R.id.home_folders);
        folders.setLayoutManager(new LinearLayoutManager(mActivity));
        folderAdapter = new HomeAdapter(new ArrayList<>());
        // The album name goes in the "title" extra, and the result comes back to folderTurn, where
        // RESULT_OK reloads the list.
        folderAdapter.setOnItemClickListener((adapter, itemView, position) -> folderTurn.launch(
                new Intent(mActivity, PicActivity.class).putExtra("title", folderAdapter.getItem(position).getFolderName())));
        folders.setAdapter(folderAdapter);
        // First load; later reloads come from album creation and from folderTurn results.
        loadFolders();
    }

    private void loadFolders() {
        // Newest album first, by descending id; setNewInstance replaces the whole list.
        folderAdapter.setNewInstance(LitePal.order("id desc").find(FolderModel.class));
    }

    private void addFolder() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(mActivity);
        builder.setTitle("新建相册")
                .setPlaceholder("请输入相册名称")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    // Trims the name; an empty name or one already stored gets a toast, and the
                    // dialog stays open.
                    String name = builder.getEditText().getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(mActivity, "请输入相册名称", Toast.LENGTH_SHORT).show();
                    } else if (!LitePal.where("folderName=?", name).find(FolderModel.class).isEmpty()) {
                        Toast.makeText(mActivity, "相册已存在", Toast.LENGTH_SHORT).show();
                    } else {
                        FolderModel folder = new FolderModel();
                        folder.setFolderName(name);
                        // Saved before loadFolders so the reload includes it; the dialog closes
                        // only on this success path.
                        folder.save();
                        dialog.dismiss();
                        loadFolders();
                    }
                })
                .show();
    }

    @Override
    protected void fragmentAdClose() {
        // Reads clickId and resets it first, so an ad close with no pending entry, or a second
        // close, does nothing.
        int id = clickId;
        clickId = -1;
        if (id == -1) return;
        // Posted to the view's queue, so the permission request runs after the current ad-close
        // callback has returned.
        requireView().post(() -> MyPermissionsUtils.requestPermissionsTurn(requireActivity(), () -> open(id),
                Manifest.permission.MANAGE_EXTERNAL_STORAGE));
    }

    /**
     * Camera, form, record and local start screens directly; splicing and pin open a picker for 2
     * to 9 pictures; every other id opens a picker with default limits, tagged with its id.
     */
    private void open(int id) {
        switch (id) {
            case R.id.home_camera:
                startActivity(new Intent(mActivity, CameraActivity.class));
                break;
            case R.id.home_form:
                startActivity(new Intent(mActivity, FormActivity.class));
                break;
            case R.id.home_record:
                startActivity(new Intent(mActivity, MyRecordActivity.class));
                break;
            case R.id.home_local:
                startActivity(new Intent(mActivity, PicLocalActivity.class));
                break;
            case R.id.home_splicing_h:
            case R.id.home_splicing_v:
            case R.id.home_pin:
                // With these limits the picker asks for at least 2 pictures and allows at most 9.
                pickerMedia.launch(new PickerMediaParameter().picture().min(2).max(9).requestCode(id));
                break;
            default:
                // Minimum and maximum are left at the PickerMediaParameter defaults.
                pickerMedia.launch(new PickerMediaParameter().picture().requestCode(id));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * 刷新作品列表：重建作品面板的视图，它在 init 中重新读取作品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWork(RefreshWorkEvent event) {
        // Uses the child manager, since the works panel sits inside this fragment's layout at
        // home_works.
        FragmentManager manager = getChildFragmentManager();
        Fragment works = manager.findFragmentById(R.id.home_works);
        // Without a panel there is nothing to refresh.
        if (works == null) return;
        // 分两次提交：同一事务里先 detach 再 attach 不会重建视图
        manager.beginTransaction().detach(works).commitNowAllowingStateLoss();
        // commitNow applies each step immediately, so the attach sees the detached state;
        // AllowingStateLoss lets the refresh run even after state has been saved.
        manager.beginTransaction().attach(works).commitNowAllowingStateLoss();
    }
}
