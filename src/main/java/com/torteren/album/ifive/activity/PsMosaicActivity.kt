/*
 * Lets the user paint a mosaic over a picture and undo or clear the strokes, in one of two modes.
 * When started through show with a non-empty path, Glide loads the picture into the shared
 * ThisUtils bitmap, and confirming hands the result to PsSaveActivity. When this screen closes
 * after a successful save, it closes as well. Otherwise it edits the bitmap already in ThisUtils
 * and writes any mosaic back with RESULT_OK. In both modes, confirming shows a video ad first, and
 * the work is done in adCloseCallBack.
 */
package com.torteren.album.ifive.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.SeekBar

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.util.ThisUtils

import kotlinx.android.synthetic.main.activity_ps_mosaic.*

import org.jetbrains.anko.internals.AnkoInternals

class PsMosaicActivity : AdActivity() {

    override fun getContentViewId() = R.layout.activity_ps_mosaic

    companion object {
        /**
         * Passes the path as the "Picture" extra. A null context starts nothing.
         */
        fun show(context: Context?, picture: String) {
            context?.let { AnkoInternals.internalStartActivity(it, PsMosaicActivity::class.java, arrayOf("Picture" to picture)) }
        }
    }

    /**
     * True only when a non-empty "Picture" extra was given; it selects the load-and-save path over
     * the edit-in-place path.
     */
    private var mJustMosaic = false
    /**
     * Only registered in path mode, so in edit mode it stays null.
     */
    private var mSaveTurn: ActivityResultLauncher<Intent>? = null

    override fun init() {
        topBar.setTitle("马赛克")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { showVideoAd() }

        // Must run first because it sets mJustMosaic, which the next check reads.
        loadPicture()

        if (!mJustMosaic) {
            if (ThisUtils.pictureBitmap == null) {
                finish()
                return
            }
            showPicture()
        }

        sb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The size shown and used is progress plus 10, so progress 0 means size 10.
                tv_size.text = "${(progress + 10)}"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // The brush size changes only when the thumb is released.
                mosaic.setMosaicSize((sb_size.progress + 10).toFloat())
            }
        })

        qib_undo.setOnClickListener { mosaic.undo() }
        qib_clear.setOnClickListener { mosaic.clear() }

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun loadPicture() {
        intent.getStringExtra("Picture")?.let {
            // An empty extra counts as no picture, and the screen edits the shared bitmap instead.
            mJustMosaic = it.isNotEmpty()
            if (mJustMosaic) {
                mSaveTurn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == RESULT_OK) finish()
                }
                showLoadingC("")
                // Clears any bitmap left by another screen, so only the newly loaded picture can
                // be shown or saved.
                ThisUtils.pictureBitmap = null
                Glide.with(this).asBitmap().load(it)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            hideLoading()
                            ThisUtils.pictureBitmap = resource
                            showPicture()
                        }

                        // Nothing is released here, so the shared bitmap keeps its reference.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            hideLoading()
                            // On failure the screen stays open with only a tip, and the shared
                            // bitmap stays empty, so the save screen closes at once.
                            showNormalTip(topBar, "图片错误")
                        }
                    })
            }
        }
    }

    /**
     * Fits the mosaic view inside fl_picture after layout, keeping the aspect ratio. For example,
     * a 1000x2000 bitmap (ratio 0.5) in a 1000x1000 frame becomes 500x1000.
     */
    private fun showPicture() {
        fl_picture.post {
            mosaic.run {
                val layoutParams = layoutParams
                layoutParams.apply {
                    val limitWidth = ThisUtils.pictureBitmap.width.toFloat()
                    val limitHeight = ThisUtils.pictureBitmap.height.toFloat()
                    val ratio = limitWidth / limitHeight
                    if (ratio > fl_picture.width.toFloat() / fl_picture.height.toFloat()) {
                        width = fl_picture.width
                        height = (fl_picture.width / ratio).toInt()
                    } else {
                        width = (fl_picture.height * ratio).toInt()
                        height = fl_picture.height
                    }
                }
                setLayoutParams(layoutParams)
                setImageBitmap(ThisUtils.pictureBitmap)
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            if (mJustMosaic) {
                // With no mosaic painted, the picture is saved as loaded.
                if (mosaic.isMosaic()) ThisUtils.saveBitmap = mosaic.getImageBitmap()
                else ThisUtils.saveBitmap = ThisUtils.pictureBitmap
                mSaveTurn?.launch(Intent(this, PsSaveActivity::class.java))
            } else {
                // In edit mode the shared bitmap is replaced only when a mosaic was painted.
                // Otherwise the screen closes without a result, so the caller keeps its picture.
                if (mosaic.isMosaic()) {
                    ThisUtils.pictureBitmap = mosaic.getImageBitmap()
                    setResult(RESULT_OK)
                    finish()
                } else finish()
            }

        }
    }
}
