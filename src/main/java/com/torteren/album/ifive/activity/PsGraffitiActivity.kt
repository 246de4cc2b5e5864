/*
 * Lets the user draw over the shared picture held in ThisUtils.pictureBitmap and writes the
 * strokes back into it. init wires the top bar, exits if there is no picture, then sizes an image
 * view and a GraffitiView overlay to the picture and connects the colour, size, clear and eraser
 * controls to the overlay. Confirming after drawing shows a video ad; when the ad closes,
 * adCloseCallBack merges the strokes into the shared bitmap and returns RESULT_OK, while
 * confirming without strokes just closes with no result set.
 */
package com.torteren.album.ifive.activity

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.RadioGroup
import android.widget.SeekBar
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import com.torteren.album.ifive.view.ColorPickerView
import com.zero.magicshow.widget.GraffitiView
import kotlinx.android.synthetic.main.activity_ps_graffiti.*

class PsGraffitiActivity :AdActivity(){

    // Starting brush colour, also placed as the middle entry of color_list so the list and the
    // brush agree at start.
    private val mDefaultColor = Color.rgb(0, 255, 255)

    override fun init() {
        topBar.setTitle("涂鸦")

        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel,R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure,R.id.top_bar_right_image).setOnClickListener {
            //添加视频广告
            val graffiti = findViewById<GraffitiView>(R.id.graffiti)
            if (graffiti.isPaint) {
                showVideoAd()
            } else {
                finish()
            }
        }

        // The image layout below reads this bitmap's size, so it must not run without one.
        if(ThisUtils.pictureBitmap == null){
            finish()
            return
        }
        initImage()
        initGraffiti()


        showSecondPageAd_TwoBanner(bannerView,bannerView2)

    }

    private fun initImage(){
        //图片
        fl_picture.post(object : Runnable {
            // Runs after fl_picture is laid out, because its width and height are still zero
            // before the first layout pass.
            override fun run() { //调整两层 布局和 涂鸦层大小
                val imageLayoutParams = image.layoutParams
                // Fits the picture inside the frame: a 2000x1000 picture gives ratio 2.0, a
                // 1080x1440 frame gives 0.75, so the image is 1080 wide and 540 tall; a narrower
                // picture fills the height instead.
                val ratio = ThisUtils.pictureBitmap.width / ThisUtils.pictureBitmap.height.toFloat()
                val maxRatio = fl_picture.width / fl_picture.height.toFloat()
                if (ratio > maxRatio) {
                    imageLayoutParams.width = fl_picture.width
                    imageLayoutParams.height = (fl_picture.width / ratio).toInt()
                } else {
                    imageLayoutParams.width = (ratio * fl_picture.height).toInt()
                    imageLayoutParams.height = fl_picture.height
                }
                image.layoutParams = imageLayoutParams
                //加载图片
                image.setImageBitmap(ThisUtils.pictureBitmap)
                // The overlay takes the exact size of the shown image so strokes line up with the
                // picture when combineBitmap later merges paintBit into it.
                val graffitiLayoutParams = graffiti.layoutParams
                graffitiLayoutParams.width = imageLayoutParams.width
                graffitiLayoutParams.height = imageLayoutParams.height
                graffiti.layoutParams = graffitiLayoutParams
                graffiti.visibility = View.VISIBLE
                graffiti.setColor(mDefaultColor)
            }
        })
    }

    private fun initGraffiti(){

        color_picker.setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            // The picked colour becomes the middle entry of color_list, and the brush then takes
            // whatever colour color_list reports.
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                color_list.setColors(
                    Color.BLACK,
                    color,
                    Color.WHITE
                )
                graffiti.setColor(color_list.color)
            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {

            }
        })
        color_list.setColors(
            Color.BLACK,
            mDefaultColor,
            Color.WHITE
        )
        color_list.setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                graffiti.setColor(color)
            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {

            }
        })

        sb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The shown size is progress plus 5, so progress 0 means a width of 5.
                tv_size.setText((progress + 5).toString())

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Width is applied only when the thumb is released, to the eraser or the brush
            // depending on the current mode.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti.isEraser)
                    graffiti.setEraserWidth(sb_size.getProgress() + 5f)
                else
                    graffiti!!.setGraffitiWidth(sb_size.getProgress() + 5f)
            }
        })


        qib_clear.setOnClickListener {
            graffiti.reset()
        }

        rg_graffiti.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                // Each mode keeps its own width, so switching moves the seek bar to that mode's
                // width minus the same offset of 5; colour controls are hidden while erasing.
                when(checkedId){
                    R.id.rb_graffiti1 -> {
                        color_picker.visibility = View.VISIBLE
                        color_list.visibility = View.VISIBLE
                        graffiti.setEraser(false)
                        sb_size.setProgress(graffiti.getGraffitiWidth().toInt() - 5)
                    }
                    R.id.rb_graffiti2 -> {
                        color_picker.visibility = View.INVISIBLE
                        color_list.visibility = View.INVISIBLE
                        graffiti.setEraser(true)
                        sb_size.setProgress(graffiti.getEraserWidth().toInt() - 5)
                    }
                }

            }
        })

    }

    override fun getContentViewId(): Int {
       return R.layout.activity_ps_graffiti
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Merging runs in a posted block, and the merged bitmap replaces the shared one before the
        // result is set.
        topBar.post {
            ThisUtils.pictureBitmap = ImageUtils.combineBitmap(ThisUtils.pictureBitmap,graffiti.paintBit)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
