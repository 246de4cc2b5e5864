/*
 * Lets the user rotate and mirror the shared picture before committing it. init copies
 * ThisUtils.pictureBitmap into mBitmap. Each tool button replaces mBitmap with a transformed copy
 * and shows it in the PhotoView, so edits stack on the previous result. The edited bitmap is
 * written back, with RESULT_OK, only when adCloseCallBack runs after the save button's video ad.
 */
package com.torteren.album.ifive.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.FrameLayout

import com.github.chrisbanes.photoview.PhotoView
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class PsRotateActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_rotate
    }

    /**
     * Working copy that each tool replaces; ThisUtils.pictureBitmap stays untouched until
     * adCloseCallBack, so reset can return to the opening picture.
     */
    private lateinit var mBitmap: Bitmap

    override fun init() {

        ///////////  TopBar  /////////////
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("旋转")
        //左侧返回键
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        //右侧保存键
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            showVideoAd()
        }
        ///////////  TopBar  /////////////

        if (ThisUtils.pictureBitmap == null) {
            // Closing here happens before mBitmap is assigned or any tool listener is attached.
            finish()
            return
        }
        mBitmap = ThisUtils.pictureBitmap!!
        findViewById<PhotoView>(R.id.image_rotate).setImageBitmap(mBitmap)

        //重置
        findViewById<QMUIAlphaImageButton>(R.id.qib_reset).setOnClickListener {
            mBitmap = ThisUtils.pictureBitmap!!
            findViewById<PhotoView>(R.id.image_rotate).setImageBitmap(mBitmap)
        }

        //旋转
        findViewById<QMUIAlphaImageButton>(R.id.qib_rotate).setOnClickListener {
            // Each tap rotates the current result by -90, so edits compound; four taps add up to
            // -360.
            mBitmap = ImageUtils.rotateBitmap(mBitmap, -90)
            findViewById<PhotoView>(R.id.image_rotate).setImageBitmap(mBitmap)
        }

        //水平翻转
        findViewById<QMUIAlphaImageButton>(R.id.qib_filp_h).setOnClickListener {
            mBitmap = toHorizontalMirror(mBitmap)
            findViewById<PhotoView>(R.id.image_rotate).setImageBitmap(mBitmap)
        }

        //竖直翻转
        findViewById<QMUIAlphaImageButton>(R.id.qib_filp_v).setOnClickListener {
            mBitmap = toVerticalMirror(mBitmap)
            findViewById<PhotoView>(R.id.image_rotate).setImageBitmap(mBitmap)
        }

        //页面打开，展示广告
        showSecondPageAd_TwoBanner(findViewById<FrameLayout>(R.id.bannerView), findViewById<FrameLayout>(R.id.bannerView2))

    }

    //水平翻转
    private fun toHorizontalMirror(bmp: Bitmap): Bitmap {
        val w = bmp.width
        val h = bmp.height
        val matrix = Matrix()
        matrix.postScale(-1f, 1f)   // 镜像水平翻转
        // createBitmap moves the mirrored bounds back to the origin: a 400x300 input, mapped to x
        // from -400 to 0, comes out 400x300.
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true)
    }

    //竖直翻转
    private fun toVerticalMirror(bmp: Bitmap): Bitmap {
        val w = bmp.width
        val h = bmp.height
        val matrix = Matrix()
        matrix.postScale(1f, -1f)   //镜像垂直翻转
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true)
    }

    //广告关闭
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting defers the write-back until the ad-close handling returns; the caller reads the
        // edit from ThisUtils.pictureBitmap, not from result data.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            ThisUtils.pictureBitmap = mBitmap
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
