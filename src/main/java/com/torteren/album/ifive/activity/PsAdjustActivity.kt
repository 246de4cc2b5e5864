/*
 * Lets the user tune brightness, contrast, exposure, hue, saturation and sharpening of the shared
 * ThisUtils.pictureBitmap through the magic_image filter view. init closes the screen early when
 * there is no bitmap, sizes the view to the bitmap's aspect ratio and sets the IMAGE_ADJUST
 * filter, then initView wires the radio group and the seek bar. Picking a radio button sets type
 * and restores that adjustment's slider position. Releasing the slider maps its value into the
 * filter's range and applies it. After the ad closes, the filtered bitmap replaces the shared one
 * and the screen returns RESULT_OK.
 */
package com.torteren.album.ifive.activity

import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.util.ThisUtils
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.TwoLineSeekBar
import kotlinx.android.synthetic.main.activity_ps_adjust.*
import kotlin.concurrent.thread
import kotlin.math.roundToInt

class PsAdjustActivity : AdActivity() {

    override fun init() {
        topBar.setTitle("调整")

        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
            finish()
        }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                // Every slider still at its starting value (contrast starts at -50, the rest at 0)
                // means nothing changed, so the screen closes with no ad and no result.
                if (contrast == -50f && exposure == 0f && saturation == 0f && sharpening == 0f && brightness == 0f && hue == 0f) {
                    finish()
                    return@setOnClickListener
                }
                showVideoAd()
            }

        // With no shared bitmap there is nothing to edit, so finish before the layout code
        // dereferences it with !!.
        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }

        magic_image.setZOrderOnTop(false)
        // Fit the image view inside fl_picture, keeping the bitmap's aspect ratio
        fl_picture.post {
            val layoutParams = magic_image.layoutParams
            val vw: Float
            val vh: Float
            val iw = ThisUtils.pictureBitmap?.width!!.toFloat()
            val ih = ThisUtils.pictureBitmap?.height!!.toFloat()
            vw = fl_picture.width.toFloat()
            vh = fl_picture.height.toFloat()
            // A bitmap wider than the frame fills the frame's width. For example, a 2000x1000
            // bitmap in a 1080x1620 frame has ratio 2 > 0.67, so the view becomes 1080x540;
            // otherwise the height is filled.
            if (iw / ih > vw / vh) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / (iw / ih)).toInt()
            } else {
                layoutParams.width = ((iw / ih) * fl_picture.height).toInt()
                layoutParams.height = fl_picture.height
            }
            magic_image.layoutParams = layoutParams
            magic_image.setImageBitmap(ThisUtils.pictureBitmap)
            magic_image.setFilter(MagicFilterType.IMAGE_ADJUST)
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)

        initView()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            showLoadingC("")
            // The commit, the one-second sleep and the read of magic_image.bitmap run off the UI
            // thread. Only hiding the loading dialog, setting the result and finishing go back
            // through runOnUiThread.
            thread {
                magic_image.commit()
                Thread.sleep(1000)
                ThisUtils.pictureBitmap = magic_image.bitmap
                runOnUiThread {
                    hideLoading()
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun initView() {
        // Switching tabs resets the slider to that adjustment's scale and restores its last raw
        // value from the matching field, so each adjustment keeps its own position. type is what
        // onSeekStopped applies.
        rg_adjust.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // brightness -0.5~0.5
                R.id.rb_adjust_brightness -> {
                    type = MagicFilterType.BRIGHTNESS
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(brightness)
                    tv_adjust.text = brightness.toString()
                }
                // contrast 0~4
                R.id.rb_adjust_contrast -> {
                    type = MagicFilterType.CONTRAST
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, -50, 1f)
                    two_line_seek_bar.setValue(contrast)
                    tv_adjust.text = contrast.toString()
                }
                // exposure -2~2
                R.id.rb_adjust_exposure -> {
                    type = MagicFilterType.EXPOSURE
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(exposure)
                    tv_adjust.text = exposure.toString()
                }
                // hue 0~360
                R.id.rb_adjust_hue -> {
                    type = MagicFilterType.HUE
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(0, 360, 0, 1f)
                    two_line_seek_bar.setValue(hue)
                    tv_adjust.text = hue.toString()
                }
                // saturation 0~2
                R.id.rb_adjust_saturation -> {
                    type = MagicFilterType.SATURATION
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(saturation)
                    tv_adjust.text = saturation.toString()
                }
                // sharpen -4~4
                R.id.rb_adjust_sharpening -> {
                    type = MagicFilterType.SHARPEN
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(sharpening)
                    tv_adjust.text = sharpening.toString()
                }
            }
        }

        // The check comes after the listener is registered, so the brightness setup runs for the
        // first screen.
        rg_adjust.check(R.id.rb_adjust_brightness)

        two_line_seek_bar.setOnSeekChangeListener(object :
            TwoLineSeekBar.OnSeekChangeListener {
            override fun onSeekChanged(progress: Float, value: Float) {
                // The label shows the raw slider value, not the mapped filter value.
                tv_adjust.text = progress.toString()
            }

            override fun onSeekStopped(progress: Float, value: Float) {
                // The filter changes only when the drag stops, never while dragging.
                magic_image.adjustFilter(convertToProgress(progress), type)
            }
        })
    }

    /**
     * Saves the raw slider value in the selected adjustment's field, turns it into a 0–100
     * percentage and maps that into the filter's range. For brightness, 40 gives (40+100)/2 = 70,
     * then -0.5 + 1*0.7 = 0.2; contrast's start value of -50 gives 25 percent, i.e. 1.0. For hue,
     * 180 gives 50 percent, i.e. 180. If no button is checked, p stays 0.
     */
    private fun convertToProgress(value: Float): Float {
        var p = 0F
        when (rg_adjust.checkedRadioButtonId) {
            R.id.rb_adjust_brightness -> {
                brightness = value
                p = range(((value + 100) / 2f).roundToInt(), -.5f, .5f)
            }
            R.id.rb_adjust_contrast -> {
                contrast = value
                p = range(((value + 100) / 2f).roundToInt(), 0f, 4f)
            }
            R.id.rb_adjust_exposure -> {
                exposure = value
                p = range(((value + 100) / 2f).roundToInt(), -2f, 2f)
            }
            R.id.rb_adjust_hue -> {
                hue = value
                p = range((100 * (value) / 360f).roundToInt(), 0f, 360f)
            }
            R.id.rb_adjust_saturation -> {
                saturation = value
                p = range(((value + 100) / 2f).roundToInt(), 0f, 2f)
            }
            R.id.rb_adjust_sharpening -> {
                sharpening = value
                p = range(((value + 100) / 2f).roundToInt(), -4f, 4f)
            }
        }
        return p
    }

    /**
     * This is linear interpolation with no clamping: percentage 0 yields start and 100 yields end.
     */
    private fun range(percentage: Int, start: Float, end: Float): Float {
        return (end - start) * percentage / 100.0f + start
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_adjust
    }

    /**
     * The six floats hold raw slider positions, not filter values; the confirm check compares them
     * against these starting values.
     */
    private var type: MagicFilterType = MagicFilterType.BRIGHTNESS
    private var brightness = 0f
    private var contrast = -50f
    private var exposure = 0f
    private var saturation = 0f
    private var sharpening = 0f
    private var hue = 0f
}
