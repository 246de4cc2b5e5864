/*
 * Lets the user put a frame around a picture bitmap shared through ThisUtils, editing a
 * ParamsModel passed in under the "Model" extra. init reads the model and sizes the picture
 * container to the bitmap's aspect ratio once the layout is measured. It then restores any earlier
 * padding, frame, background and mask color. The seek bar turns a percentage into padding, and the
 * horizontal list picks a frame. Items from index 3 on wait for showVideoAd and are applied in
 * adCloseCallBack through mClickPosition, and onSureClick returns the edited model.
 */
package com.torteren.album.ifive.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.FramePhotoAdapter
import com.torteren.album.ifive.entity.ParamsModel
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import kotlinx.android.synthetic.main.activity_frame_photo.*

class FramePhotoActivity : AdActivity() {

    private lateinit var mModel: ParamsModel
    private lateinit var mAdapter: FramePhotoAdapter
    // Index of a frame item waiting on showVideoAd; -1 means none is pending.
    private var mClickPosition = -1

    override fun init() {
        topBar.setTitle("画框")
        topBar.addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener { finish() }
        topBar.addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener { onSureClick() }
        // model
        val model: ParamsModel? = intent.getParcelableExtra("Model")
        // Without a model or a bitmap there is nothing to edit, so the screen closes before any
        // view is set up.
        if (model == null) {
            finish()
            return
        } else {
            mModel = model
        }
        // 检查图片
        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }
        // Posted so the container has its measured size, since before layout its width and height
        // may be zero. Example: a 2000x1000 bitmap (scale 2.0) in a 1000x1500 container (scale
        // 0.67) takes the first branch and becomes 1000x500.
        fl_picture.post {
            val layoutParams: ViewGroup.LayoutParams = fl_picture.layoutParams
            val imageScale = ThisUtils.pictureBitmap.width / ThisUtils.pictureBitmap.height.toFloat()
            val frameScale = fl_picture.width / fl_picture.height.toFloat()
            if (imageScale > frameScale) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / imageScale).toInt()
            } else {
                layoutParams.width = (imageScale * fl_picture.height).toInt()
                layoutParams.height = fl_picture.height
            }
            fl_picture.layoutParams = layoutParams
            image.setImageBitmap(ThisUtils.pictureBitmap)
        }
        // 已选择画框大小，显示之前设置的
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            fl_picture.setPadding(
                mModel.paddingH,
                mModel.paddingV,
                mModel.paddingH,
                mModel.paddingV
            )
        }
        // 设置画框大小
        sb_position.progress = mModel.paddingPercentage
        tv_position.text = mModel.paddingPercentage.toString()
        sb_position.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // seekbar
                tv_position.text = progress.toString()
                mModel.paddingPercentage = progress
                // Vertical padding shrinks as the percentage rises and reaches zero at 100, while
                // horizontal padding keeps the bitmap's width-to-height ratio. Example: container
                // height 1200 at 40 gives 1200/600*60 = 120 vertically, and a 2000x1000 bitmap
                // gives 120/1000*2000 = 240 horizontally.
                mModel.paddingV = (fl_picture.height / 600f * (100 - mModel.paddingPercentage)).toInt()
                mModel.paddingH = (mModel.paddingV * 1f / ThisUtils.pictureBitmap.height * ThisUtils.pictureBitmap.width).toInt()
                fl_picture.setPadding(
                    mModel.paddingH,
                    mModel.paddingV,
                    mModel.paddingH,
                    mModel.paddingV
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // 加载背景
        if (!mModel.bg.isNullOrEmpty()) {
            loadBg()
        }
        // The mask color is set whether or not a background loads; loadBg only lowers its alpha.
        v_mask.setBackgroundColor(mModel.maskColor)
        // 画框
        mAdapter = FramePhotoAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.baseCheckPosition == position) {
                mModel.frame = -1
                mModel.framePosition = -1
                mAdapter.updateCheckPosition(-1)
                frame.visibility = View.GONE
            } else if (position < 3) {
                val model = mAdapter.getItem(position)
                mModel.frame = model.bigIcon
                mModel.framePosition = position
                mAdapter.updateCheckPosition(position)
                frame.visibility = View.VISIBLE
                frame.setImageResource(mModel.frame)
            } else {
                mClickPosition = position
                showVideoAd()
            }
        }
        recycler_frame_photo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_frame_photo.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_frame_photo.adapter = mAdapter
        // Restores a frame chosen on an earlier visit, using the resource id already stored in the
        // model.
        if (mModel.framePosition != -1) {
            mAdapter.updateCheckPosition(mModel.framePosition)
            frame.visibility = View.VISIBLE
            frame.setImageResource(mModel.frame)
        }

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun loadBg() {
        // Loads the background as a bitmap, shows it blurred through ImageUtils.blur, and dims the
        // mask to 0.3 alpha over it.
        Glide.with(this)
            .asBitmap()
            .load(mModel.bg)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    iv_bg.visibility = View.VISIBLE
                    iv_bg.setImageBitmap(ImageUtils.blur(mContext, resource))
                    v_mask.alpha = 0.3f
                }

            })
    }

    private fun onSureClick() {
        val data = Intent()
        // The edited model goes back under the same key it was read from.
        data.putExtra("Model", mModel)
        // RESULT_FIRST_USER carries the edited model back under the same "Model" key it was read
        // from.
        setResult(RESULT_FIRST_USER, data)
        finish()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // With no deferred item there is nothing to apply.
        if (mClickPosition == -1) return
        // Applies the deferred item the same way a tap on positions 0 to 2 does, then resets
        // mClickPosition so a later close changes nothing.
        topBar.post {
            val model = mAdapter.getItem(mClickPosition)
            mModel.frame = model.bigIcon
            mModel.framePosition = mClickPosition
            mAdapter.updateCheckPosition(mClickPosition)
            frame.visibility = View.VISIBLE
            frame.setImageResource(mModel.frame)
            mClickPosition = -1
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_frame_photo
    }

}
