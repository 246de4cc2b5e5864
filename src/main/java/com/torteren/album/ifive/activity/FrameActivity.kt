/*
 * Shows one picture, loaded with Glide from the string passed as the "Picture" extra, and lets the
 * user open editing screens from a horizontal tool list while keeping a linear history of edited
 * bitmaps to step back and forward through. Each editor gets the bitmap on screen through
 * ThisUtils.pictureBitmap. A RESULT_OK answer adds the bitmap left in that field to the history. A
 * RESULT_FIRST_USER answer carries a ParamsModel under "Model" that restyles the mask, background,
 * padding and frame. Saving renders fl_container into ThisUtils.saveBitmap, and this screen closes
 * when the save screen returns RESULT_OK.
 */
package com.torteren.album.ifive.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.PsAdapter
import com.torteren.album.ifive.entity.ParamsModel
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import kotlinx.android.synthetic.main.activity_frame.*
import org.jetbrains.anko.startActivity

class FrameActivity : AdActivity() {

    private lateinit var mAdapter: PsAdapter

    /**
     * History of bitmaps: entry 0 is the loaded picture and later entries are editor results in
     * the order they were applied.
     */
    private val mRecordBitmap = ArrayList<Bitmap>()

    /**
     * Index of the history entry shown in image_update; the step buttons are disabled at both
     * ends, so it stays within 0 until size - 1.
     */
    private var mCurrentPosition = 0

    /**
     * Styling currently applied; updateCanvas compares incoming models against it, and it is sent
     * as the starting state to the two editors that take "Model".
     */
    private var mParamsModel = ParamsModel()

    private lateinit var mTurnFun: ActivityResultLauncher<Intent>


    companion object {
        // Starts this screen with the picture under the "Picture" key that init reads; a null
        // context starts nothing.
        fun show(context: Context?, picture: String) {
            context?.startActivity<FrameActivity>(
                "Picture" to picture
            )
        }
    }

    override fun init() {

        topBar.setTitle("照片边框")

        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        val saveTurn =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == RESULT_OK) {
                    finish()
                }
            }
        topBar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
            .setOnClickListener {
                // The whole container is captured, so background, mask, padding and frame end up
                // in the saved image along with the current bitmap.
                ThisUtils.saveBitmap = ImageUtils.getViewBitmap(fl_container)
                saveTurn.launch(Intent(this, PsSaveActivity::class.java))
            }

        mAdapter = PsAdapter(getFrameData())
        // Only clicks on the qib_item child are delivered, and the adapter position selects the
        // editor in turnFun.
        mAdapter.addChildClickViewIds(R.id.qib_item)
        mAdapter.setOnItemChildClickListener { _, _, position ->
            turnFun(position)
        }
        recycler_frame.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_frame.adapter = mAdapter
        mAdapter.initInterval(20)

        val picture = intent.getStringExtra("Picture")
        // With no picture there is nothing to edit, so the screen closes before loading, listeners
        // or banners are set up.
        if (picture.isNullOrEmpty()) {
            finish()
            return
        }
        Glide.with(this)
            .asBitmap()
            .load(picture)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The loaded bitmap becomes history entry 0 while mCurrentPosition is still 0,
                    // so the first step needs no index change.
                    mRecordBitmap.add(resource)
                    showPicture(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })


        initListener()
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    /**
     * Six entries, matching the positions 0 to 5 that turnFun handles.
     */
    private fun getFrameData() = arrayListOf(
        R.mipmap.ic_frame_btn01,
        R.mipmap.ic_space_btn02,
        R.mipmap.ic_space_btn03,
        R.mipmap.ic_space_btn04,
        R.mipmap.ic_space_btn05,
        R.mipmap.ic_space_btn06,
    )

    override fun getContentViewId(): Int {
        return R.layout.activity_frame
    }

    private fun showPicture(bitmap: Bitmap) {
        // Posted so that fl_picture has been laid out; before layout its width and height are
        // still zero.
        fl_picture.post {
            with(fl_picture.layoutParams) {
                // Fits the picture inside the container at its own aspect ratio. For example, a
                // 4000x3000 bitmap gives 1.333; in a 1080x1200 container (0.9) the wider picture
                // takes width 1080 and height 1080 / 1.333 = 810.
                val percentage = bitmap.width.toFloat() / bitmap.height
                if (percentage > fl_picture.width.toFloat() / fl_picture.height) {
                    width = fl_picture.width
                    height = (fl_picture.width / percentage).toInt()
                } else {
                    width = (percentage * fl_picture.height).toInt()
                    height = fl_picture.height
                }
                fl_picture.layoutParams = this
                // image_original keeps the unedited picture that the contrast button shows;
                // image_update is the view the history steps change.
                image_original.setImageBitmap(bitmap)
                image_update.setImageBitmap(bitmap)
            }
        }
    }

    private fun initListener() {
        // Both step buttons start disabled because the history holds at most the loaded picture.
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false
        //撤回
        qib_redo.setOnClickListener {
            // Steps back one entry; the button disables itself on reaching entry 0 and enables the
            // forward button.
            mCurrentPosition--

            if (mCurrentPosition == 0) {
                qib_redo.isEnabled = false
            }
            qib_undo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }

        //重做
        qib_undo.setOnClickListener {
            // Steps forward one entry; the button disables itself at the last entry.
            mCurrentPosition++

            if (mCurrentPosition == mRecordBitmap.size - 1) {
                qib_undo.isEnabled = false
            }
            qib_redo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }

        //显示原图
        qib_contrast.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                image_original.visibility = View.VISIBLE
                image_update.visibility = View.GONE
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                image_original.visibility = View.GONE
                image_update.visibility = View.VISIBLE
            }

            // Returning false leaves the event to the button's normal handling. Only DOWN, and UP
            // or CANCEL, switch between the original and the edited view.
            false
        }

        mTurnFun = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A pixel edit comes back as RESULT_OK with a new bitmap, while a RESULT_FIRST_USER
            // answer only restyles and leaves the history untouched.
            if (it.resultCode == RESULT_OK && ThisUtils.pictureBitmap != null) {
                updateRecord()
            }

            if (it.resultCode == RESULT_FIRST_USER && it.data != null) {
                updateCanvas(it.data?.getParcelableExtra("Model"))
            }
        }
    }

    /**
     * 操作后更新记录
     */
    private fun updateRecord() {
        //如果操作后不是最后一步
        if (mCurrentPosition < mRecordBitmap.size - 1) {
            //清除步骤到最后
            mRecordBitmap.removeAll(
                mRecordBitmap.subList(
                    mCurrentPosition + 1,
                    mRecordBitmap.size
                )
            )
        }
        // Entries after the current one are dropped first, so a new edit replaces any forward
        // steps. For example, with 4 entries at position 1, entries 2 and 3 go, the new bitmap
        // becomes entry 2 and the position becomes 2.
        mRecordBitmap.add(ThisUtils.pictureBitmap)
        mCurrentPosition = mRecordBitmap.size - 1
        image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])

        // The new entry is last, so only stepping back is possible; at least one earlier entry
        // always precedes it.
        qib_redo.isEnabled = true
        qib_undo.isEnabled = false
    }

    /**
     * 使用空间画布更新样式
     */
    private fun updateCanvas(paramsModel: ParamsModel?) {
        // A missing model changes nothing.
        if (paramsModel == null) return
        //设置颜色
        if (mParamsModel.maskColor != paramsModel.maskColor) {
            // Each part is redrawn only when its key field differs from the stored model, so an
            // unchanged value costs no work.
            mParamsModel.maskColor = paramsModel.maskColor
            v_mask.setBackgroundColor(mParamsModel.maskColor)
        }

        //设置背景
        if (mParamsModel.bg != paramsModel.bg) {
            mParamsModel.bg = paramsModel.bg
            // Without a background the mask is fully opaque. With one, the blurred image shows
            // through a mask at 0.3 alpha once Glide has loaded it.
            if (mParamsModel.bg.isNullOrEmpty()) {
                iv_bg.visibility = View.GONE
                v_mask.alpha = 1f
            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(mParamsModel.bg)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            iv_bg.visibility = View.VISIBLE
                            iv_bg.setImageBitmap(ImageUtils.blur(mContext, resource))
                            v_mask.alpha = 0.3f
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
        }

        //设置间距
        if (mParamsModel.paddingPercentage != paramsModel.paddingPercentage) {
            // Whether padding changed is judged by paddingPercentage alone; the vertical and
            // horizontal values are then copied along with it and applied to opposite sides in
            // pairs.
            mParamsModel.paddingPercentage = paramsModel.paddingPercentage
            mParamsModel.paddingV = paramsModel.paddingV
            mParamsModel.paddingH = paramsModel.paddingH
            fl_picture.setPadding(
                mParamsModel.paddingH,
                mParamsModel.paddingV,
                mParamsModel.paddingH,
                mParamsModel.paddingV
            )
        }

        //设置边框
        if (mParamsModel.framePosition != paramsModel.framePosition) {
            // The frame resource is taken only when framePosition changes, so a new frame with the
            // same position is not applied.
            mParamsModel.framePosition = paramsModel.framePosition
            mParamsModel.frame = paramsModel.frame
            // A framePosition of -1 hides the frame view.
            if (mParamsModel.framePosition != -1) {
                frame.visibility = View.VISIBLE
                frame.setImageResource(mParamsModel.frame)
            } else {
                frame.visibility = View.GONE
            }
        }
    }

    private fun turnFun(openFun: Int) {
        // Hands the editor a copy of the step on screen through ThisUtils.pictureBitmap, so edits
        // never touch a bitmap already kept in mRecordBitmap. Before the picture has loaded no
        // editor opens.
        if (mRecordBitmap.isEmpty()) return
        ThisUtils.pictureBitmap = Bitmap.createBitmap(mRecordBitmap[mCurrentPosition])

        // Positions 0 to 5 each open one editor and any other position opens nothing. Only
        // FramePhotoActivity and SpaceCanvasActivity receive the current style model.
        when (openFun) {
            0 -> mTurnFun.launch(Intent(this, FramePhotoActivity::class.java).apply {
                putExtra("Model", mParamsModel)
            })
            1 -> mTurnFun.launch(Intent(this, PsFilterActivity::class.java))
            2 -> mTurnFun.launch(Intent(this, SpaceCanvasActivity::class.java).apply {
                putExtra("Model", mParamsModel)
            })
            3 -> mTurnFun.launch(Intent(this, PsBlurActivity::class.java))
            4 -> mTurnFun.launch(Intent(this, PsTxtActivity::class.java))
            5 -> mTurnFun.launch(Intent(this, PsStickerActivity::class.java))
        }
    }
}
