/*
 * Runs a camera screen that creates its MagicCameraView2 only after camera and storage permission
 * is granted, then lets the user pick a frame ratio, a 3-second timer, flash, front or back lens
 * and a live filter. Each choice is saved in one SharedPreferences file and restored on the next
 * visit. init reads the saved settings and wires the controls before asking for permission, and
 * permissionSuc later builds the view with the saved lens and filter. A captured or album-picked
 * image goes to PsActivity as a file path, and this screen then finishes.
 */
package com.torteren.album.ifive.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.CameraFilterAdapter
import com.torteren.album.ifive.entity.PickerMediaParameter
import com.torteren.album.ifive.entity.PickerMediaResult
import com.torteren.album.ifive.entity.RefreshWorkEvent
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.SharedPreferencesUtils
import com.torteren.album.ifive.view.PickerMediaContract
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.common.iface.InitFilterListener
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView

import kotlinx.android.synthetic.main.activity_camera.*

import org.greenrobot.eventbus.EventBus

class CameraActivity : AdActivity() {

    /**
     * Name of the preference file that holds every setting below.
     */
    private val cameraSp = "sp_camear"
    private val cameraSize = "camera_size"
    /**
     * Read with a default of true, so the first launch opens the back lens.
     */
    val cameraIsBack = "camera_is_back"
    val cameraFilter = "camera_filter"
    private val cameraCountDown = "camera_count_down"

    /**
     * Null until permissionSuc builds it on a posted runnable, so every call through ?. does
     * nothing before permission is granted.
     */
    var mCameraView2: MagicCameraView2? = null
    lateinit var mSpUtils: SharedPreferencesUtils
    lateinit var mFilterAdapter: CameraFilterAdapter

    /**
     * Saved ratio code: 0 is 9:16, 2 is 3:4 and 3 is 1:1. No code 1 is ever written.
     */
    private var mSizeType = 0
    /**
     * Either 0 (no timer) or 3 seconds, because updateCountDown only toggles between those two
     * values.
     */
    var mCountDown = 0

    override fun init() {
        showSecondPageAd_TwoBanner(bannerView, thLlAd)
        // Must run before initFilter, which reads mSpUtils, a lateinit that is first assigned
        // inside cameraConfig.
        cameraConfig()
        initFilter()
        initClickListener()
        // Once both are granted, permissionSuc builds the camera view; turnSystemPermissionBack
        // re-checks the same pair.
        requestPermission(Permission.CAMERA, Permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun cameraConfig() {
        mSpUtils = SharedPreferencesUtils(this, cameraSp)

        mSizeType = mSpUtils.getValue(cameraSize, mSizeType)
        // Code 0, or any unknown code, falls through the when and leaves the container with its
        // inflated layout.
        when (mSizeType) {
            2 -> size(3, 4, R.mipmap.ic_camera_size2)
            3 -> size(1, 1, R.mipmap.ic_camera_size3)
        }
        mCountDown = mSpUtils.getValue(cameraCountDown, mCountDown)
        // Only a saved 3 shows digits; 0 leaves the countdown label as inflated.
        if (mCountDown == 3) {
            count_down.setSecond(mCountDown.toString())
        }

        // A tap on the preview closes the filter panel, draws the focus rectangle at the touch
        // point and asks the engine to focus there. The callback then clears the rectangle.
        fl_camera.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                switchFilter(false)
                mCameraView2?.let { cameraView ->
                    camera_focus_view.setTouchFoucusRect(event.x, event.y)
                    cameraView.cameraEngine2?.let { engine2 ->
                        engine2.clickFocus(
                            camera_focus_view.width,
                            camera_focus_view.height,
                            event.x,
                            event.y
                        ) {
                            camera_focus_view.disDrawTouchFocusRect()
                        }
                    }
                }
            }
            // Returning false leaves the touch unconsumed.
            return@setOnTouchListener false
        }
    }

    private fun initFilter() {
        // -1 stands for the original, unfiltered image and is the default.
        val checkPosition = mSpUtils.getValue(cameraFilter, -1)
        mFilterAdapter = CameraFilterAdapter(checkPosition)
        mFilterAdapter.setOnItemClickListener { _, _, position ->
            if (mFilterAdapter.updateCheckPosition(position)) {
                mCameraView2?.setFilter(mFilterAdapter.getItem(position))
                qiv2_filter_original_check.visibility = View.GONE
                mSpUtils.putValue(cameraFilter, position)
            }
        }
        recycler_camera_filter.run {
            layoutManager = LinearLayoutManager(this@CameraActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mFilterAdapter
        }
        // A saved filter means the original entry must not show as checked.
        if (checkPosition != -1) {
            qiv2_filter_original_check.visibility = View.GONE
        }
        qiv2_filter_original.setOnClickListener {
            qiv2_filter_original_check.visibility = View.VISIBLE
            mFilterAdapter.updateCheckPosition(-1)
            mCameraView2?.setFilter(MagicFilterType.NONE)
            mSpUtils.putValue(cameraFilter, -1)
        }
    }

    private fun size916() {
        // setRatio takes height over width, so 9:16 passes 16/9 ≈ 1.78.
        mCameraView2?.setRatio(16f / 9f)
        fl_camera_container.run {
            (layoutParams as ConstraintLayout.LayoutParams).run {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // The bottom constraint is unset, so the 9:16 frame sits at the top instead of
                // being centred like the other ratios.
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                dimensionRatio = "9:16"
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                // Reassigning the params makes the view lay out again with the changed
                // constraints.
                layoutParams = this
            }
        }
        qib_size.setImageResource(R.mipmap.ic_camera_size1)
    }

    private fun size(ratioW: Int, ratioH: Int, icon: Int) {
        // Height over width: (3, 4) gives 4/3 ≈ 1.33 and (1, 1) gives 1.0, while dimensionRatio
        // keeps the "W:H" order, e.g. "3:4".
        mCameraView2?.setRatio(ratioH / ratioW.toFloat())
        fl_camera_container.run {
            (layoutParams as ConstraintLayout.LayoutParams).run {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                dimensionRatio = "$ratioW:$ratioH"
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                layoutParams = this
            }
        }
        qib_size.setImageResource(icon)
    }

    private fun initClickListener() {
        qib_size.setOnClickListener { updateSize() }
        qib_count_down.setOnClickListener { updateCountDown() }
        count_down.setListener(object : CountdownView.Listener {
            override fun onFinish() {
                mCameraView2?.cameraEngine2?.takePicture()
            }
        })
        qib_flash.setOnClickListener {
            switchFlash()
        }
        qib_switch.setOnClickListener {
            switchCamera()
        }
        qib_back.setOnClickListener {
            doOnBackPressed()
        }

        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launcher is made during setup rather than inside the click handler.
        val pickerPicture = registerForActivityResult(PickerMediaContract()) { result: PickerMediaResult ->
            if (result.isPicker) {
                // Only the first picked item is used.
                PsActivity.show(this, result.resultData[0].path)
                finish()
            }
        }
        qib_album.setOnClickListener {
            switchFilter(false)
            pickerPicture.launch(PickerMediaParameter().picture())
        }

        qib_take_photo.setOnClickListener {
            takePhoto()
        }
        qib_filter.setOnClickListener {
            switchFilter(cl_filter.visibility != View.VISIBLE)
        }
    }

    private fun updateSize() {
        switchFilter(false)
        QMUIPopups.quickAction(
            mContext,
            QMUIDisplayHelper.dp2px(mContext, 60),
            QMUIDisplayHelper.dp2px(mContext, 70)
        )
            .borderColor(Color.WHITE)
            .bgColor(Color.WHITE)
            .radius(QMUIDisplayHelper.dp2px(mContext, 5))
            .skinManager(QMUISkinManager.defaultInstance(mContext))
            .shadow(false)
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.ic_camera_size1).text("9:16").onClick { action, i, pos ->
                action.dismiss()
                // Choosing the ratio already in use only dismisses the popup, without saving or
                // relaying out.
                if (mSizeType == 0) {
                    return@onClick
                }
                mSizeType = 0
                mSpUtils.putValue(cameraSize, mSizeType)
                size916()
            })
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.ic_camera_size2).text("3:4").onClick { action, i, pos ->
                action.dismiss()
                if (mSizeType == 2) {
                    return@onClick
                }
                mSizeType = 2
                mSpUtils.putValue(cameraSize, mSizeType)
                size(3, 4, R.mipmap.ic_camera_size2)
            })
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.ic_camera_size3).text("1:1").onClick { action, i, pos ->
                action.dismiss()
                if (mSizeType == 3) {
                    return@onClick
                }
                mSizeType = 3
                mSpUtils.putValue(cameraSize, mSizeType)
                size(1, 1, R.mipmap.ic_camera_size3)
            })
            .show(qib_size)
    }

    private fun updateCountDown() {
        switchFilter(false)
        // Toggles 0 → 3 → 0, saving each value. An empty label hides the digits.
        if (mCountDown == 0) {
            mCountDown = 3
            count_down.setSecond("3")
            mSpUtils.putValue(cameraCountDown, mCountDown)
        } else {
            mCountDown = 0
            count_down.setSecond("")
            mSpUtils.putValue(cameraCountDown, mCountDown)
        }
    }

    private fun switchFlash() {
        switchFilter(false)
        // The desired state goes to the engine, and its returned Boolean becomes the button state.
        // With no view or engine the result is false, so the button shows flash off.
        qib_flash.isSelected = mCameraView2?.cameraEngine2?.switchFlash(!qib_flash.isSelected) ?: false
        if (qib_flash.isSelected) {
            qib_flash.setImageResource(R.mipmap.ic_camera_flash_on)
        } else {
            qib_flash.setImageResource(R.mipmap.ic_camera_flash_off)
        }
    }

    private fun switchCamera() {
        // When flash is on, performClick runs switchFlash, which turns flash off and also closes
        // the filter panel before the lens changes.
        if (qib_flash.isSelected) {
            qib_flash.performClick()
        } else {
            switchFilter(false)
        }
        // 获取摄像头的前后摄状态
        val isFront: Boolean = mCameraView2?.switchCamera() ?: false
        // Stored as the opposite of isFront, so the next launch reopens the lens now in use.
        mSpUtils.putValue(cameraIsBack, !isFront)
    }

    private fun takePhoto() {
        switchFilter(false)
        // Before the camera has started there is nothing to capture, so the shutter stays usable.
        mCameraView2 ?: return
        // The shutter stays disabled until onTakePhoto re-enables it, which blocks a second
        // capture. With the timer set, the countdown's onFinish fires takePicture instead.
        qib_take_photo.isClickable = false
        if (mCountDown > 0) {
            count_down.downSecond(mCountDown)
        } else {
            mCameraView2?.cameraEngine2?.takePicture()
        }
    }

    /**
     * The panel's visibility and the bottom background image always change together.
     */
    fun switchFilter(show: Boolean) {
        if (show) {
            iv_camera_bottom.setImageResource(R.mipmap.ic_camera_bottom2)
            cl_filter.visibility = View.VISIBLE
        } else {
            cl_filter.visibility = View.GONE
            iv_camera_bottom.setImageResource(R.mipmap.ic_camera_bottom1)
        }
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // Builds the camera only when both permissions are now held.
        if (XXPermissions.isGranted(this, Permission.CAMERA, Permission.MANAGE_EXTERNAL_STORAGE)) {
            permissionSuc()
        }
    }

    override fun permissionSuc() {
        super.permissionSuc()
        // Posting waits for layout, so fl_camera has real width and height for the ratio below.
        fl_camera_container.post(object : Runnable {
            override fun run() {
                fl_camera.let {
                    // Clears any earlier camera view, so a second call cannot stack two previews.
                    it.removeAllViews()

                    mCameraView2 = MagicCameraView2(this@CameraActivity)
                    mCameraView2?.setZOrderOnTop(false)
                    // Taken from the laid-out container, e.g. 1080×1920 gives 1920/1080 ≈ 1.78.
                    mCameraView2?.setRatio(fl_camera.height / fl_camera.width.toFloat())
                    mCameraView2?.setIsBackCamera(mSpUtils.getValue(cameraIsBack, true))

                    mCameraView2?.setInitFilterListener(object : InitFilterListener {
                        // The saved filter is applied only once the view reports that its filters
                        // are ready; -1 keeps the unfiltered image.
                        override fun onInitFilter() {
                            val checkPosition = mSpUtils.getValue(cameraFilter, -1)
                            if (checkPosition != -1) {
                                mCameraView2?.setFilter(mFilterAdapter.getItem(checkPosition))
                            }
                        }
                    })
                    mCameraView2?.setTakePhotoListener(object : TakePhotoListener {
                        override fun onTakePhoto(bitmap: Bitmap) {
                            // The callback is handled as if off the UI thread: flash is reset on
                            // the UI thread, the JPEG is saved on the calling thread, and then the
                            // UI is updated again.
                            runOnUiThread {
                                qib_flash.run {
                                    isSelected = false
                                    setImageResource(R.mipmap.ic_camera_flash_off)
                                }
                            }
                            val filePath = ImageUtils.saveBitmapJPG(this@CameraActivity, bitmap)
                            runOnUiThread {
                                qib_take_photo.isClickable = true
                                // Restores the timer digits that the countdown used up.
                                if (mCountDown > 0) {
                                    count_down.setSecond(mCountDown.toString())
                                }
                                PsActivity.show(this@CameraActivity, filePath)
                                // Notifies other screens that a new image exists before this one
                                // finishes.
                                EventBus.getDefault().post(RefreshWorkEvent())
                                finish()
                            }
                        }
                    })

                    it.addView(mCameraView2)
                }
            }
        })
    }

    override fun doOnBackPressed() {
        // Back first closes an open filter panel and only leaves the screen when the panel is
        // already hidden.
        if (cl_filter.visibility == View.VISIBLE) {
            switchFilter(false)
        } else {
            super.doOnBackPressed()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_camera
    }
}
