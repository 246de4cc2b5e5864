/*
 * Lets the user blur the shared ThisUtils.pictureBitmap through the blur view and writes the
 * result back. init closes early when there is no bitmap, sizes the view to the bitmap's aspect
 * ratio once fl_picture is laid out, and wires the size slider. The confirm button calls
 * showVideoAd, and adCloseCallBack copies blur.imageBitmap into ThisUtils.pictureBitmap and
 * returns RESULT_OK.
 */
package com.torteren.album.ifive.activity

import android.widget.SeekBar
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.util.ThisUtils
import kotlinx.android.synthetic.main.activity_ps_blur.*

class PsBlurActivity : AdActivity() {

    override fun init() {
        topBar.setTitle("虚化")

        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            // There is no unchanged-state check here, so confirming always goes through the ad.
            showVideoAd()
        }

        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }
        // Fit the blur view inside fl_picture, keeping the bitmap's aspect ratio
        fl_picture.post {
            val layoutParams = blur.layoutParams
            val vw: Float
            val vh: Float
            val iw = ThisUtils.pictureBitmap?.width!!.toFloat()
            val ih = ThisUtils.pictureBitmap?.height!!.toFloat()
            vw = fl_picture.width.toFloat()
            vh = fl_picture.height.toFloat()
            // Same aspect-fit rule: a bitmap taller than the frame fills its height, and its width
            // becomes ratio times height.
            if (iw / ih > vw / vh) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / (iw / ih)).toInt()
            } else {
                layoutParams.width = ((iw / ih) * fl_picture.height).toInt()
                layoutParams.height = fl_picture.height
            }
            blur.layoutParams = layoutParams
            blur.setImageBitmap(ThisUtils.pictureBitmap)
        }

        sb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The radius updates only when the drag ends; progress is divided by 100, so 50
                // gives 0.5.
                blur.updateRadiusTrend(sb_size.progress / 100f)
            }
        })

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_blur
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            // The blurred image is taken from the view and handed back through the shared bitmap.
            ThisUtils.pictureBitmap = blur.imageBitmap
            setResult(RESULT_OK)
            finish()
        }
    }
}
