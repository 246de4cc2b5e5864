/*
 * Lets the user lay a chosen light overlay over the shared picture in ThisUtils, set its strength
 * with a seek bar, and merge it into that picture on confirm. The overlay view is sized to match
 * the fitted image so the two line up. Picking an item in the horizontal list checks it in
 * LightAdapter and shows its large icon in the overlay. Confirming with a checked item goes
 * through a video ad. When the ad closes, adCloseCallBack writes the merged bitmap back and
 * returns RESULT_OK.
 */
package com.torteren.album.ifive.activity

import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.LightAdapter
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils

import kotlinx.android.synthetic.main.activity_ps_light.*

class PsLightActivity : AdActivity() {

    override fun getContentViewId() = R.layout.activity_ps_light

    private var mClickPosition: Int = -1
    private lateinit var mLightAdapter: LightAdapter

    override fun init() {
        topBar.setTitle("光效")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                // With no item checked there is nothing to merge, so the screen just closes;
                // otherwise the merge waits for the ad to close.
                if (mLightAdapter.baseCheckPosition == -1) finish()
                else showVideoAd()
            }

        // The screen only edits the bitmap left in ThisUtils by an earlier screen, so without one
        // it closes at once.
        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }
        // Posting waits until fl_picture is laid out and has its real size. The image is then
        // fitted inside it with the same aspect ratio, e.g. a 2000x1000 bitmap (ratio 2) in a
        // 1000x1000 frame becomes 1000x500.
        fl_picture.post {
            image.run {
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
            // The overlay copies the image's final size so its snapshot covers the picture
            // exactly.
            special_effects.run {
                val layoutParams = layoutParams
                layoutParams.apply {
                    width = image.layoutParams.width
                    height = image.layoutParams.height
                }
                setLayoutParams(layoutParams)
            }
        }

        mLightAdapter = LightAdapter()
        mLightAdapter.setOnItemClickListener { adapter, view, position ->
            if (mLightAdapter.getBaseCheckPosition() == position) return@setOnItemClickListener
            mLightAdapter.updateCheckPosition(position)
            special_effects.run {
                setImageResource(mLightAdapter.getItem(position).bigIcon)
                overspread()
            }
        }

        recycler_light.run {
            layoutManager = LinearLayoutManager(this@PsLightActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mLightAdapter
        }

        // 215 is the alpha the seek bar formula gives at progress 20.
        special_effects.updateDrawableAlpha(215)
        sb_light.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                tv_light.text = "${sb_light.progress}%"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // Alpha is applied only on release, while the label follows every change. For
                // example, progress 50 gives 255 - 100 = 155 and progress 100 gives 55.
                special_effects.updateDrawableAlpha(255 - sb_light.progress * 2)
            }
        })

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Snapshots the overlay view and combines it onto the shared bitmap, replacing it, so the
        // calling screen sees the result after RESULT_OK.
        topBar.post {
            ThisUtils.pictureBitmap =
                ImageUtils.combineBitmap(ThisUtils.pictureBitmap,
                    ImageUtils.getViewBitmap(special_effects))
            setResult(RESULT_OK)
            finish()
        }
    }
}
