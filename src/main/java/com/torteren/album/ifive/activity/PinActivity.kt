/*
 * Lets the user preview a set of pictures joined top-to-bottom or side-by-side, then renders the
 * chosen layout into one image file. The pictures come in through the intent extra written by
 * show. init reads them, builds the vertical preview first and swaps previews when the radio group
 * changes. Each preview is built on a worker thread that decodes the files and hands every scaled
 * bitmap to the UI thread for insertion. save is reached from the top bar button after a
 * permission check, or from adCloseCallBack. It decodes the files again, sizes a canvas, draws
 * them in order, writes a PNG, opens LuActivity with its path and posts RefreshWorkEvent before
 * finishing.
 */
package com.torteren.album.ifive.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.App
import com.torteren.album.ifive.entity.MediaModel
import com.torteren.album.ifive.entity.RefreshWorkEvent
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.MyPermissionsUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_pin.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class PinActivity : AdActivity() {

    companion object {

        /**
         * Puts the list under the key "Picture", which init reads back; a null context starts
         * nothing.
         */
        fun show(context: Context?, picture: ArrayList<MediaModel>) {
            context?.startActivity<PinActivity>("Picture" to picture)
        }
    }

    /**
     * Only assigned inside save, from the path returned by ImageUtils.saveBitmapPNG, so reading it
     * before a save completes throws.
     */
    private lateinit var savePath: String

    private lateinit var pictureList: java.util.ArrayList<MediaModel>

    override fun init() {
        topBar.setTitle("长图合成")
        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }
        topBar.addRightTextButton("下一步", R.id.top_bar_right_image).setOnClickListener {
            // save runs only after MyPermissionsUtils reports the listed permissions as granted.
            MyPermissionsUtils.requestPermissionsTurn(mActivity, object : MyPermissionsUtils.HavePermissionListener { override fun havePermission() {
                save()
            } }, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        }
        // A missing extra becomes an empty list, and an empty list closes the screen at once
        // because there is nothing to join.
        pictureList = intent.getParcelableArrayListExtra<MediaModel>("Picture") ?: arrayListOf()
        if (pictureList.isEmpty()) {
            finish()
            return
        }
        // Vertical joining is the starting layout; the checked radio button decides both which
        // preview is visible and which layout save produces.
        initSplicingV()
        rg_splicing.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {

                R.id.rb_splicing_v -> {
                    initSplicingV()
                }

                R.id.rb_splicing_h -> {
                    initSplicingH()
                }
            }
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting defers save to a later turn of the UI thread's message queue, after the ad has
        // closed.
        topBar.post {
            save()
        }
    }

    // 左右拼接
    private fun initSplicingH() {
        sv_splicing.visibility = View.GONE
        hsv_splicing.visibility = View.VISIBLE
        sv_splicing.scrollTo(0, 0)
        hsv_splicing.scrollTo(0, 0)
        // The child count acts as a cache check: a row that already holds one view per picture is
        // reused, so switching layouts back and forth decodes each layout only once.
        if (!ll_splicing_h.childCount.equals(pictureList.size)) {
            ll_splicing_h.removeAllViews()
            showLoading("")

            thread {
                // Every preview image gets half the screen height, and its width follows from the
                // aspect ratio.
                val h = QMUIDisplayHelper.getScreenHeight(this).toFloat() / 2
                pictureList.forEach {
                    var bitmap = ImageUtils.getBitmap(it.path)
                    // A picture that fails to load is replaced by the error icon, so the row still
                    // ends up with one view per picture.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_picture_error)
                    }
                    runOnUiThread {
                        val iv = ImageView(this)
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, h.toInt())
                        iv.layoutParams = params
                        iv.scaleType = ImageView.ScaleType.FIT_XY
                        // Example: with h = 1000 and a 3000x4000 bitmap, scale is 0.25 and the
                        // bitmap becomes 750x1000.
                        val scale: Float = h / bitmap.height
                        val matrix: Matrix = Matrix()
                        matrix.postScale(scale, scale)
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        iv.setImageBitmap(bitmap)
                        ll_splicing_h.addView(iv)
                    }
                }
                // This is queued after every per-picture runnable, so the loading indicator goes
                // away only after the last view is added.
                runOnUiThread {
                    hideLoading()
                }
            }
        }
    }

    // 上下拼接
    private fun initSplicingV() {
        sv_splicing.visibility = View.VISIBLE
        hsv_splicing.visibility = View.GONE
        sv_splicing.scrollTo(0, 0)
        hsv_splicing.scrollTo(0, 0)
        // Same reuse check as the side-by-side row, applied to the vertical column.
        if (!ll_splicing_v.childCount.equals(pictureList.size)) {
            ll_splicing_v.removeAllViews()
            showLoading("")
            thread {
                val w = QMUIDisplayHelper.getScreenWidth(this).toFloat()
                pictureList.forEach {
                    var bitmap = ImageUtils.getBitmap(it.path)
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_picture_error)
                    }
                    runOnUiThread {
                        val iv = ImageView(this)
                        val params = LinearLayout.LayoutParams(w.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                        iv.layoutParams = params
                        iv.scaleType = ImageView.ScaleType.FIT_XY
                        // Scales to the screen width: on a 1080-pixel screen, a 2160-pixel-wide
                        // bitmap gets scale 0.5 and half its height.
                        val scale: Float = w / bitmap.width
                        val matrix: Matrix = Matrix()
                        matrix.postScale(scale, scale)
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        iv.setImageBitmap(bitmap)
                        ll_splicing_v.addView(iv)
                    }
                }
                runOnUiThread {
                    hideLoading()
                }
            }
        }
    }

    // 拼接并保存
    fun save() {
        showLoading("正在合成...")
        thread {
            val imgs = ArrayList<Bitmap>()
            var totalW = 0
            var totalH = 0
            pictureList.forEach {
                try {
                    // Full-size files are decoded again here instead of reusing the preview
                    // bitmaps; a failure inside the try is caught and printed, and that picture is
                    // left out.
                    var bitmap = BitmapFactory.decodeFile(it.path)
                    if (rb_splicing_h.isChecked) {
                        // The first decoded picture fixes the shared height; each picture is
                        // passed to ImageUtils.widthToScale with it, and the returned widths add
                        // up to the canvas width.
                        if (totalH == 0) {
                            totalH = bitmap.height
                        }
                        bitmap = ImageUtils.widthToScale(bitmap, totalH)
                        totalW += bitmap.width
                    } else {
                        // In vertical mode the first picture's width is shared instead, and the
                        // scaled heights add up to the canvas height.
                        if (totalW == 0) {
                            totalW = bitmap.width
                        }
                        bitmap = ImageUtils.heightToScale(bitmap, totalW)
                        totalH += bitmap.height
                    }
                    imgs.add(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A zero total means no picture was measured, so nothing is drawn and an error tip is
            // shown instead.
            if (totalW == 0 || totalH == 0) {
                runOnUiThread {
                    hideLoading()
                    showErrorTip(topBar, "图片错误，保存失败")
                }
            } else {
                // ARGB_8888 uses four bytes per pixel, so a 1080x20000 result needs about 86 MB.
                val bitmap = Bitmap.createBitmap(totalW, totalH, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // location is the running offset along the joining axis; for example, widths 300
                // and 500 place the second picture at x = 300.
                var location = 0f
                imgs.forEach {
                    if (rb_splicing_h.isChecked) {
                        canvas.drawBitmap(it, location, 0f, null)
                        location += it.width
                    } else {
                        canvas.drawBitmap(it, 0f, location, null)
                        location += it.height
                    }
                }
                savePath = ImageUtils.saveBitmapPNG(this, bitmap, App.getContext().imgPath)
                // LuActivity is started from the worker thread, with the saved file path under the
                // key "path".
                startActivity<LuActivity>("path" to savePath)
                // The half-second pause runs on the worker thread, before the loading indicator is
                // hidden and this screen finishes.
                Thread.sleep(500)
                runOnUiThread {
                    hideLoading()
                    // 刷新作品列表
                    EventBus.getDefault().post(RefreshWorkEvent())
                    finish()
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        // The views used above, such as topBar and the splicing containers, come from this layout
        // through the synthetic import.
        return R.layout.activity_pin
    }

}
