/*
 * Lets the user pick a mask shape from a horizontal list and apply it over the shared picture
 * bitmap, then hands the edited model back to the caller. init reads the model from the intent,
 * wires the adapter's tap handling and starts showPicture, which sizes the view once the layout is
 * measured and restores any earlier choice. The confirm button only starts a video ad; the result
 * is set and the screen closed in adCloseCallBack.
 */
package com.torteren.album.ifive.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.MaskShapeAdapter
import com.torteren.album.ifive.entity.ParamsModel
import com.torteren.album.ifive.util.ThisUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.MaskShapeView
import kotlinx.android.synthetic.main.activity_mask_shape.*

class MaskShapeActivity : AdActivity() {
    private lateinit var mModel: ParamsModel
    private lateinit var mAdapter: MaskShapeAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_mask_shape
    }

    override fun init() {
        topBar.setTitle("图形")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }

        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { showVideoAd() }

        // A missing model closes the screen before the lateinit mModel is ever read.
        val model = intent.getParcelableExtra<ParamsModel>("Model")
            ?: return finish()

        mModel = model

        // showPicture reads this shared bitmap, so without it the screen closes at once.
        if (ThisUtils.pictureBitmap == null) {
            return finish()
        }

        mAdapter = MaskShapeAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.baseCheckPosition == position) {
                mModel.mask = -1
                mModel.maskPosition = -1
                mAdapter.updateCheckPosition(-1)
                mask_shape.setMaskShape(null)
            } else {
                // mask keeps the drawable resource id, which is decoded into the bitmap given to
                // the view.
                mModel.mask = mAdapter.getItem(position).checkIcon
                mModel.maskPosition = position
                mAdapter.updateCheckPosition(mModel.maskPosition)
                mask_shape.setMaskShape(BitmapFactory.decodeResource(resources, mModel.mask))
            }
        }
        recycler_mask_shape.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_mask_shape.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_mask_shape.adapter = mAdapter

        showPicture()
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun showPicture() {
        // Posting waits for layout, so fl_picture has a real width and height.
        fl_picture.post {
            // Fit the picture inside the container while keeping its aspect ratio
            val params = mask_shape.layoutParams
            val ratio = ThisUtils.pictureBitmap.width.toFloat() / ThisUtils.pictureBitmap.height

            // With a 2000x1000 bitmap (ratio 2) in a 1000x1500 container (ratio 0.67), the width
            // is filled: 1000x500.
            if (ratio > fl_picture.width.toFloat() / fl_picture.height) {
                params.width = fl_picture.width
                params.height = (fl_picture.width / ratio).toInt()
            } else {
                params.width = (fl_picture.height * ratio).toInt()
                params.height = fl_picture.height
            }
            mask_shape.layoutParams = params
            mask_shape.setImageBitmap(ThisUtils.pictureBitmap)
            // Restores the earlier shape only after mask_shape has taken its new size.
            mask_shape.post {
                if (mModel.maskPosition != -1) {
                    mAdapter.updateCheckPosition(mModel.maskPosition)
                    mask_shape.setMaskShape(BitmapFactory.decodeResource(resources, mModel.mask))
                }
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            val intent = Intent()
            intent.putExtra("Model", mModel)
            // RESULT_FIRST_USER with the edited model under "Model", the same key it was read from.
            setResult(RESULT_FIRST_USER, intent)
            finish()
        }
    }
}
