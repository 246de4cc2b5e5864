/*
 * Lets the user darken the edges of the shared picture held in ThisUtils.pictureBitmap. The
 * picture is fitted into the display frame, and a vignette overlay is sized to match it and scaled
 * from the seek bar. Confirming shows a video ad, and adCloseCallBack then captures the overlay
 * frame, merges it onto the picture and replaces the shared bitmap. Layout work is posted so it
 * runs only after views have real sizes.
 */
package com.torteren.album.ifive.activity

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class PsVignetteActivity: AdActivity() {

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("暗角")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            // Confirming does not save here; the edit is committed in adCloseCallBack.
            showVideoAd()
        }

        // With no picture there is nothing to edit, and returning also skips the layout and seek
        // bar setup.
        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }

        // Posting waits until the frame has been measured. Example fit: a 2000x1000 picture (ratio
        // 2.0) in a 1000x1500 frame (ratio 0.67) takes the first branch, giving 1000x500.
        findViewById<FrameLayout>(R.id.fl_picture).post {
            val imageParams = findViewById<ImageView>(R.id.image).layoutParams
            val aspectRatio = ThisUtils.pictureBitmap.width.toFloat() / ThisUtils.pictureBitmap.height.toFloat()
            val frameLayoutAspectRatio =
            findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() / findViewById<FrameLayout>(R.id.fl_picture).height.toFloat()
            if(aspectRatio > frameLayoutAspectRatio) {
                imageParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
                imageParams.height = (findViewById<FrameLayout>(R.id.fl_picture).width / aspectRatio).toInt()
            } else {
                imageParams.width = (findViewById<FrameLayout>(R.id.fl_picture).height * aspectRatio).toInt()
                imageParams.height = findViewById<FrameLayout>(R.id.fl_picture).height
            }
            findViewById<ImageView>(R.id.image).layoutParams = imageParams
            findViewById<ImageView>(R.id.image).setImageBitmap(ThisUtils.pictureBitmap)

            // The capture frame takes the image's fitted size, so the overlay lines up with the
            // picture area that is later captured.
            val flParam = findViewById<FrameLayout>(R.id.fl_vignette).layoutParams
            flParam.width = imageParams.width
            flParam.height = imageParams.height
            findViewById<FrameLayout>(R.id.fl_vignette).layoutParams = flParam

            // A second post lets the resized frame lay out before scaleVignette reads its size.
            // The overlay stays hidden until it has been sized.
            findViewById<FrameLayout>(R.id.fl_vignette).post {
                scaleVignette(1.0f)
                findViewById<ImageView>(R.id.iv_vignette).visibility = View.VISIBLE
            }
        }
        findViewById<SeekBar>(R.id.sb_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Scale is 1 - progress/100, applied only on release; progress 40 gives 0.6.
                scaleVignette(1 - findViewById<SeekBar>(R.id.sb_size).progress / 100.0f)
            }
        })

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    // Sizes the vignette image to the frame plus the given fraction of the frame's size
    fun scaleVignette(scale:Float) {
        val iconParams = findViewById<ImageView>(R.id.iv_vignette).layoutParams
        // Example: an 800-wide frame at scale 0.6 gives 800 + 480 = 1280.
        iconParams.width = findViewById<FrameLayout>(R.id.fl_vignette).width + (findViewById<FrameLayout>(R.id.fl_vignette).width * scale).toInt()
        iconParams.height = findViewById<FrameLayout>(R.id.fl_vignette).height + (findViewById<FrameLayout>(R.id.fl_vignette).height * scale).toInt()
        findViewById<ImageView>(R.id.iv_vignette).layoutParams = iconParams
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            // Captures fl_vignette as drawn (overlay only) and merges it onto the picture.
            ThisUtils.pictureBitmap = ImageUtils.combineBitmap(ThisUtils.pictureBitmap, ImageUtils.getViewBitmap(findViewById<FrameLayout>(R.id.fl_vignette)))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_vignette
    }
}
