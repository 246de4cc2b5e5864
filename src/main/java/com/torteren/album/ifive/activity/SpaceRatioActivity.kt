/*
 * Lets the user choose a frame aspect ratio for the picture held in ThisUtils.pictureBitmap and
 * returns the edited ParamsModel. init reads the model from the "Model" extra and finishes at once
 * if it or the bitmap is missing, then applies the model's ratio, padding, blurred background and
 * mask colour to the preview. Picking a radio button rewrites the ratio and recomputes padding
 * once the frame has been laid out again. Confirming shows a video ad, and adCloseCallBack sends
 * the model back.
 */
package com.torteren.album.ifive.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.entity.ParamsModel
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import kotlinx.android.synthetic.main.activity_space_ratio.*
import kotlin.math.min

class SpaceRatioActivity : AdActivity() {
    /**
     * Working copy of the edit settings: ratio changes and recomputed padding are written here and
     * returned whole.
     */
    private lateinit var mModel: ParamsModel
    override fun init() {
        topBar.setTitle("比例")
        topBar.addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener { finish() }
        topBar.addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener {
            showVideoAd()
        }

        // The return leaves init so no views are set up for an activity that is already finishing.
        mModel = intent.getParcelableExtra("Model") ?: run {
            finish()
            return
        }
        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }
        image.setImageBitmap(ThisUtils.pictureBitmap)

        // For "1:1" the frame keeps the ratio declared in the layout; any other string becomes its
        // constraint ratio.
        if (mModel.ratio != "1:1") {
            val params = fl_picture.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = mModel.ratio
            fl_picture.layoutParams = params
        }

        // Buttons are checked before the listener below is attached, so the initial selection does
        // not trigger updateRatio. Ratios other than "4:3" and "4:5" leave the group's default
        // selection.
        when (mModel.ratio) {
            "4:3" -> {
                rb_ratio2.isChecked = true
            }
            "4:5" -> {
                rb_ratio3.isChecked = true
            }
        }

        rg_ratio.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_ratio1 -> {
                    mModel.ratio = "1:1"
                    updateRatio()
                }
                R.id.rb_ratio2 -> {
                    mModel.ratio = "4:3"
                    updateRatio()
                }
                R.id.rb_ratio3 -> {
                    mModel.ratio = "4:5"
                    updateRatio()
                }
            }
        }
        // Saved padding is restored only if positive; zero keeps the layout's padding.
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            image.setPadding(
                mModel.paddingH,
                mModel.paddingV,
                mModel.paddingH,
                mModel.paddingV
            )
        }
        // The background is loaded as a bitmap and blurred, and the 0.3 mask alpha is set only
        // once that load succeeds.
        if (mModel.bg?.isNotEmpty() == true) {
            Glide.with(this).asBitmap()
                .load(mModel.bg).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        iv_bg.visibility = View.VISIBLE
                        iv_bg.setImageBitmap(
                            ImageUtils.blur(
                                mContext,
                                resource
                            )
                        )
                        v_mask.alpha = 0.3f
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        v_mask.setBackgroundColor(mModel.maskColor)
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun updateRatio() {
        val params = fl_picture.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = mModel.ratio
        fl_picture.layoutParams = params
        // Posting waits for the new ratio's layout pass; reading width and height right away would
        // return the old frame size.
        fl_picture.post {
            // Padding scales with the shorter side of the frame and shrinks as the percentage grows
            mModel.paddingV =
                ((min(
                    fl_picture.width,
                    fl_picture.height
                ) / 600F * (100 - mModel.paddingPercentage)).toInt())
            // Equal sides give uniform padding. Example: a 600×800 frame with paddingPercentage 70
            // gives 600 / 600 × 30 = 30 px on each side.
            mModel.paddingH = mModel.paddingV
            image.setPadding(
                mModel.paddingH,
                mModel.paddingV,
                mModel.paddingH,
                mModel.paddingV
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_space_ratio
    }

    /**
     * The edited model goes back with RESULT_FIRST_USER only after the ad closes; the confirm
     * button just shows the ad.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Result and finish run after the callback returns, on the UI thread.
        topBar.post {
            val intent = Intent()
            intent.putExtra("Model", mModel)
            setResult(RESULT_FIRST_USER, intent)
            finish()
        }
    }

}
