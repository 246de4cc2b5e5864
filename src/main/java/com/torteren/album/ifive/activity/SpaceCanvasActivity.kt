/*
 * Lets the user edit a canvas around a picture: it shows the shared ThisUtils.pictureBitmap fitted
 * into fl_picture and applies the ratio, padding, background, frame and mask settings from the
 * ParamsModel passed under "Model". The two colour pickers and the background menu write their
 * choices back into mModel and update the views at once. Confirming does not return straight away:
 * it calls showVideoAd, and only adCloseCallBack puts the edited mModel into the result and closes
 * the screen.
 */
package com.torteren.album.ifive.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.entity.ParamsModel
import com.torteren.album.ifive.entity.PickerMediaParameter
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import com.torteren.album.ifive.view.ColorPickerView
import com.torteren.album.ifive.view.PickerMediaContract
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.activity_space_canvas.*

class SpaceCanvasActivity : AdActivity() {

    // Working copy of the incoming settings; the listeners below change it, and the same object is
    // sent back as the result.
    private lateinit var mModel: ParamsModel
    // Middle colour of the colour_list gradient until the first picker replaces it.
    private val mDefaultColor = Color.rgb(0, 255, 255)

    override fun getContentViewId() = R.layout.activity_space_canvas

    override fun init() {
        topBar.setTitle("画布")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        // Confirm starts the ad flow; the result is set only once adCloseCallBack runs.
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { showVideoAd() }
        val parcelableExtra = intent.getParcelableExtra<ParamsModel>("Model")
        // Without the model or the shared bitmap the screen closes before any view is set up, so
        // the code below can rely on both.
        if (parcelableExtra == null) {
            finish()
            return
        }
        mModel = parcelableExtra
        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }
        // Posted so that fl_picture has been measured; before layout its width and height are
        // still zero.
        fl_picture.post {
            val layoutParams = fl_picture.layoutParams
            val ratio = ThisUtils.pictureBitmap.width.toFloat() / ThisUtils.pictureBitmap.height
            val containerRatio = fl_picture.width.toFloat() / fl_picture.height
            // Fits the bitmap inside the container. For a 2000x1000 bitmap (ratio 2) in a 900x900
            // box (ratio 1), the result is 900x450; a 1000x2000 bitmap in the same box gives
            // 450x900.
            if (ratio > containerRatio) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / ratio).toInt()
            } else {
                layoutParams.width = (fl_picture.height * ratio).toInt()
                layoutParams.height = fl_picture.height
            }
            fl_picture.layoutParams = layoutParams
            image.setImageBitmap(ThisUtils.pictureBitmap)
        }
        /*设置画布宽高比*/
        if (mModel.ratio != "1:1") {
            // Any ratio other than "1:1" is passed as a ConstraintLayout dimension ratio string,
            // for example "16:9".
            val layoutParams = fl_container.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = mModel.ratio
            fl_container.layoutParams = layoutParams
        }
        /*设置间距*/
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            // paddingH is applied to the left and right sides and paddingV to the top and bottom.
            fl_picture.setPadding(mModel.paddingH, mModel.paddingV, mModel.paddingH, mModel.paddingV)
        }
        /*画布背景*/
        if(mModel.bg.isNullOrEmpty().not()) {
            loadBg()
        }
        /*边框*/
        if (mModel.framePosition != -1) {
            frame.visibility = View.VISIBLE
            frame.setImageResource(mModel.frame)
        }
        /*蒙板*/
        v_mask.setBackgroundColor(mModel.maskColor)
        color_picker.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                // The first picker rebuilds the second one's black-to-colour-to-white gradient,
                // and the mask then takes the colour at the second picker's current position.
                color_list.setColors(Color.BLACK, color, Color.WHITE)
                mModel.maskColor = color_list.getColor()
                v_mask.setBackgroundColor(mModel.maskColor)
            }

            override fun onStartTrackingTouch(picker: ColorPickerView) {}
            override fun onStopTrackingTouch(picker: ColorPickerView) {}
        })
        color_list.setColors(Color.BLACK, mDefaultColor, Color.WHITE)
        color_list.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                mModel.maskColor = color
                v_mask.setBackgroundColor(mModel.maskColor)
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {
            }
        })
        // Registered inside init so that the launcher exists before the activity starts. Only the
        // path of the first picked item is used.
        val launcher: ActivityResultLauncher<PickerMediaParameter> = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                mModel.bg = result.resultData[0].path
                loadBg()
            }
        }
        qib_picture.setOnClickListener {
            if (mModel.bg.isNullOrEmpty()) {
                launcher.launch(PickerMediaParameter())
            } else {
                // When a background already exists, the user can either pick a new one or remove
                // it.
                QMUIDialog.MenuDialogBuilder(this@SpaceCanvasActivity)
                    .addItems(arrayOf("重选画布背景", "移除当前背景")) { dialog, which ->
                        dialog.dismiss()
                        if (which == 0) {
                            launcher.launch(PickerMediaParameter())
                        } else {
                            // Removing the background makes the mask fully opaque again; loadBg
                            // lowers it to 0.3 so the background can show through.
                            mModel.bg = null
                            iv_bg.visibility = View.GONE
                            v_mask.alpha = 1f
                        }
                    }
                    .show()
            }
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    //加载背景
    private fun loadBg() {
        // The background path is loaded as a bitmap and blurred with ImageUtils.blur before it is
        // shown behind the mask.
        Glide.with(this).asBitmap().load(mModel.bg).into(object : CustomTarget<Bitmap?>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                iv_bg.visibility  = View.VISIBLE
                iv_bg.setImageBitmap(ImageUtils.blur(mContext, resource))
                v_mask.alpha = 0.3f
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }


    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posted so the result is set and the screen closed after the ad-close handling returns;
        // RESULT_FIRST_USER carries the edited Model.
        topBar.post {
            val intent = Intent()
            intent.putExtra("Model", mModel)
            setResult(RESULT_FIRST_USER, intent)
            finish()
        }
    }
}
