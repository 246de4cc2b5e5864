/*
 * Shows ThisUtils.saveBitmap and lets the user save or share it as a PNG. While no file exists
 * yet, either button asks for permission, stores itself in mClickView and shows a video ad.
 * adCloseCallBack then runs saveOrShare, which writes the file on a worker thread and, back on the
 * UI thread, records or shares it depending on mClickView. Once mSavePath is set, taps use that
 * file directly.
 */
package com.torteren.album.ifive.activity

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.entity.RecordModel
import com.torteren.album.ifive.util.FileUtils
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.MyPermissionsUtils
import com.torteren.album.ifive.util.ThisUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlin.concurrent.thread

class PsSaveActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_save
    }

    /**
     * Path returned by saveBitmapPNG; null or empty means no file has been written, so the next
     * tap goes through permission and ad again.
     */
    var mSavePath: String? = null
    /**
     * Button that triggered the pending ad, compared by reference in saveOrShare and cleared
     * afterward.
     */
    var mClickView: View? = null

    override fun init() {

        ///////////  TopBar  /////////////
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("保存")
        //左侧返回键
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        //右侧首页键
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_save_home, R.id.top_bar_right_image).setOnClickListener {
            // Unlike the back button, the home button reports RESULT_OK, the same result
            // recordSaved sends.
            setResult(Activity.RESULT_OK)
            finish()
        }
        ///////////  TopBar  /////////////

        if (ThisUtils.saveBitmap == null) {
            finish()
            return
        }

        findViewById<ImageView>(R.id.image).setImageBitmap(ThisUtils.saveBitmap)

        //保存
        findViewById<QMUIAlphaTextView>(R.id.qtv_save).setOnClickListener {
            // Only the first tap asks for permission and shows the ad; once sharing has written
            // the file, saving records that file and returns RESULT_OK.
            if (mSavePath.isNullOrEmpty()) {
                MyPermissionsUtils.requestPermissionsTurn(
                    this,
                    object : MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {
                            mClickView = findViewById<QMUIAlphaTextView>(R.id.qtv_save)
                            showVideoAd()
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            } else {
                recordSaved()
            }
        }
        //分享
        findViewById<QMUIAlphaTextView>(R.id.qtv_share).setOnClickListener {
            if (mSavePath.isNullOrEmpty()) {
                MyPermissionsUtils.requestPermissionsTurn(
                    this,
                    object : MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {
                            mClickView = findViewById<QMUIAlphaTextView>(R.id.qtv_share)
                            showVideoAd()
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            } else {
                // Sharing reuses the file already written, so repeated shares write no further
                // PNG.
                FileUtils.shareFile(this, mSavePath)
            }
        }

        //页面打开，展示广告
        showSecondPageAd_TwoBanner(findViewById<FrameLayout>(R.id.bannerView), findViewById<FrameLayout>(R.id.bannerView2))

    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            saveOrShare()
        }
    }

    private fun saveOrShare() {
        showLoadingC("")
        // saveBitmapPNG runs off the main thread; mSavePath is assigned there and then read inside
        // runOnUiThread after the write finishes.
        thread {
            mSavePath = ImageUtils.saveBitmapPNG(this, ThisUtils.saveBitmap)
            runOnUiThread {
                hideLoading()
                // Any other value, including null, takes the share branch.
                if (mClickView == findViewById<QMUIAlphaTextView>(R.id.qtv_save)) {
                    recordSaved()
                } else {
                    FileUtils.shareFile(this, mSavePath)
                }
                mClickView = null
            }
        }
    }

    private fun recordSaved() {
        val record = RecordModel()
        record.img = mSavePath
        // Stores the path with type 1 and persists it via save(); the toast, RESULT_OK and finish
        // follow, so this screen closes after each call.
        record.type = 1
        record.save()
        Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

}
