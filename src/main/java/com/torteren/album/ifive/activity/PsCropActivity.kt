/*
 * Crops a picture in one of two modes, chosen by whether the "Picture" extra holds a path. In path
 * mode, Glide loads the image into the shared ThisUtils.pictureBitmap, and the cropped result goes
 * to PsSaveActivity through ThisUtils.saveBitmap. Otherwise the bitmap already in
 * ThisUtils.pictureBitmap is cropped and written back, and RESULT_OK is returned to the caller.
 * The confirm button only shows a video ad; the crop itself is taken in adCloseCallBack.
 */
package com.torteren.album.ifive.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.util.ThisUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.crop.CropImageView
import org.jetbrains.anko.startActivity

/**
 * 裁剪图片
 */
class PsCropActivity : AdActivity() {
    /**
     * True only when a non-empty "Picture" path was passed; it selects the save flow over the
     * return-to-caller flow.
     */
    private var mJustCrop = false
    override fun getContentViewId(): Int = R.layout.activity_ps_crop
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("裁剪")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener { showVideoAd() }
        // Must run before the mJustCrop check below, because loadPicture is what sets the flag.
        loadPicture()
        if (!mJustCrop) {
            // In the mode without a path, there is nothing to crop unless a caller already stored
            // a bitmap.
            if (ThisUtils.pictureBitmap == null) {
                finish()
                return
            }
            showPicture()
        }
        // rb_crop1 frees the crop box; every other option locks it to a ratio, e.g. 10:10 gives a
        // square box.
        findViewById<RadioGroup>(R.id.rg_crop).setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            when (checkedId) {
                R.id.rb_crop1 -> {
                    findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(false)
                }
                R.id.rb_crop2 -> {
                    findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_image).setAspectRatio(10, 10)
                }
                R.id.rb_crop3 -> {
                    findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_image).setAspectRatio(4, 3)
                }
                R.id.rb_crop4 -> {
                    findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_image).setAspectRatio(4, 5)
                }
                R.id.rb_crop5 -> {
                    findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_image).setAspectRatio(3, 2)
                }
                R.id.rb_crop6 -> {
                    findViewById<CropImageView>(R.id.crop_image).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_image).setAspectRatio(2, 1)
                }

            }
        }
        showSecondPageAd_TwoBanner(
            findViewById<FrameLayout>(R.id.bannerView),
            findViewById<FrameLayout>(R.id.bannerView2)
        )
    }

    private var mSaveTurn: ActivityResultLauncher<Intent>? = null
    private fun loadPicture() {
        val path = intent.getStringExtra("Picture")
        mJustCrop = !path.isNullOrEmpty()
        if (!mJustCrop) return
        // AndroidX requires result launchers to be registered before the activity is started, so
        // this must stay on the init path. When the save screen returns RESULT_OK, this screen
        // closes too.
        mSaveTurn = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) finish()
        }
        // The loading indicator is hidden in both the success and failure callbacks below.
        showLoadingC("")
        Glide.with(this)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    hideLoading()
                    ThisUtils.pictureBitmap = resource
                    showPicture()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "图片错误")
                }
            })
    }

    private fun showPicture() {
        // Posting waits until fl_picture has been laid out, so its width and height are real
        // values rather than zero.
        findViewById<FrameLayout>(R.id.fl_picture).post {
            val cropImage = findViewById<CropImageView>(R.id.crop_image)
            cropImage.layoutParams.apply {
                // Fits the image inside the frame while keeping its aspect ratio. For example, a
                // 2000x1000 image (ratio 2) in a 1000x1500 frame (ratio 0.67) becomes 1000x500. A
                // 1000x2000 image (ratio 0.5) in a 1000x1000 frame takes the else branch and
                // becomes 500x1000.
                val whRatio = ThisUtils.pictureBitmap!!.width.toFloat() / ThisUtils.pictureBitmap!!.height
                val whRatioR = findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() / findViewById<FrameLayout>(R.id.fl_picture).height.toFloat()
                if (whRatio > whRatioR) {
                    width = findViewById<FrameLayout>(R.id.fl_picture).width
                    height = (findViewById<FrameLayout>(R.id.fl_picture).width / whRatio).toInt()
                } else {
                    width = (findViewById<FrameLayout>(R.id.fl_picture).height * whRatio).toInt()
                    height = findViewById<FrameLayout>(R.id.fl_picture).height
                }
            }.run {
                // Reassigning layoutParams makes the view apply the new size.
                findViewById<CropImageView>(R.id.crop_image).layoutParams = this
                findViewById<CropImageView>(R.id.crop_image).setImageBitmap(ThisUtils.pictureBitmap)
            }

        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posted so the crop is read on the UI thread after any pending layout.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            if (mJustCrop) {
                ThisUtils.saveBitmap =
                    findViewById<CropImageView>(R.id.crop_image).croppedImage
                // mSaveTurn is non-null only in path mode, because it is registered in
                // loadPicture.
                mSaveTurn?.launch(Intent(this@PsCropActivity, PsSaveActivity::class.java))
            } else {
                // Overwrites the shared bitmap so that the caller receiving RESULT_OK reads the
                // cropped image from it.
                ThisUtils.pictureBitmap =
                    findViewById<CropImageView>(R.id.crop_image).croppedImage
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        /**
         * Always starts path mode, because the path is passed as the "Picture" extra; a null
         * context starts nothing.
         */
        fun show(context: Context?, picture: String) {
            context?.startActivity<PsCropActivity>(
                "Picture" to picture
            )
        }
    }
}
