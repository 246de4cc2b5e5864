/*
 * Shows a list of pictures joined side by side or top to bottom and saves the joined result as a
 * JPEG. The show helper passes the pictures and a direction as intent extras. init reads them,
 * chooses the horizontal or vertical preview, and gives each save button to MyPermissionsUtils
 * with save as its callback. Both preview and save decode bitmaps on a background thread, hand
 * view work back through runOnUiThread, and show a loading indicator until they finish. After
 * writing the image, save stores its path in a RecordModel.
 */
package com.torteren.album.ifive.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.entity.MediaModel
import com.torteren.album.ifive.entity.RecordModel
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.MyPermissionsUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import java.util.ArrayList
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_splicing.*
import org.jetbrains.anko.startActivity

class SplicingActivity : AdActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_splicing
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        save_h.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(
                this,
                object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        save()
                    }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
        save_v.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(
                this,
                object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        save()
                    }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
        // A missing extra becomes an empty list, and an empty list closes the screen at once. The
        // return stops the rest of init, so later code can rely on having at least one picture.
        pictureList = intent.getParcelableArrayListExtra(paramsPicture) ?: arrayListOf()
        if (pictureList.isEmpty()) {
            finish()
            return
        }
        // A missing extra defaults to horizontal; any value other than typeH, not only typeV,
        // takes the vertical branch.
        type = intent.getIntExtra(paramsType, typeH)
        if (type == typeH) {
            topBar.setTitle("横向拼接")
            initSplicingH()
        } else {
            topBar.setTitle("纵向拼接")

            // The horizontal branch changes no visibility, so it depends on the layout's initial
            // state.
            bgv_v.visibility = View.VISIBLE
            save_v.visibility = View.VISIBLE
            bgv_h.visibility = View.GONE
            save_h.visibility = View.GONE
            hsv_splicing.visibility = View.GONE
            sv_splicing.visibility = View.VISIBLE
            initSplicingV()
        }
        showSecondPageAd_TwoBanner(bannerView, bannerViewNow)
    }

    private fun initSplicingH() {
        ll_splicing_h.removeAllViews()
        showLoading("")
        thread {
            // Each row is one third of the screen height, for example 640 px on a 1920 px screen.
            val imageViewHeight = QMUIDisplayHelper.getScreenHeight(this) / 3f
            pictureList.forEach {
                // Decoding runs off the main thread. A picture that fails to decode is replaced by
                // the error icon, so every entry still gets a slot.
                var bitmap = ImageUtils.getBitmap(it.path) ?: BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_pic_error
                )
                // Views may only be created and added on the main thread. Each picture posts its
                // own runnable, so previews appear in list order.
                runOnUiThread {
                    val imageView = ImageView(this)
                    imageView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        imageViewHeight.toInt()
                    )
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    // A 1000x2000 bitmap with a 640 px row gives a scale of 0.32, so it becomes
                    // 320x640.
                    val scale = imageViewHeight / bitmap!!.height
                    val matrix = Matrix().apply {
                        postScale(scale, scale)
                    }
                    bitmap = Bitmap.createBitmap(
                        bitmap!!,
                        0,
                        0,
                        bitmap!!.width,
                        bitmap!!.height,
                        matrix,
                        true
                    )
                    imageView.setImageBitmap(bitmap)
                    ll_splicing_h.addView(imageView)

                }
            }
            // This is posted after every per-picture runnable, and the main thread runs them in
            // order, so loading hides only after the last view is added.
            runOnUiThread {
                hideLoading()
            }
        }
    }

    private fun initSplicingV() {
        ll_splicing_v.removeAllViews()
        showLoading("")
        thread {
            // The width is the screen width minus 60 dp. For example, 1080 px at density 3 gives
            // 1080 - 180 = 900 px.
            val imageViewWidth =
                QMUIDisplayHelper.getScreenWidth(this).toFloat() - QMUIDisplayHelper.dp2px(this, 60)
            pictureList.forEach {
                var bitmap = ImageUtils.getBitmap(it.path) ?: BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_pic_error
                )
                runOnUiThread {
                    val imageView = ImageView(this)
                    imageView.layoutParams = LinearLayout.LayoutParams(
                        imageViewWidth.toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    // A 3000x2000 bitmap with a 900 px width gives a scale of 0.3, so it becomes
                    // 900x600.
                    val scale = imageViewWidth / bitmap!!.width
                    val matrix = Matrix().apply {
                        postScale(scale, scale)
                    }
                    bitmap = Bitmap.createBitmap(
                        bitmap!!,
                        0,
                        0,
                        bitmap!!.width,
                        bitmap!!.height,
                        matrix,
                        true
                    )
                    imageView.setImageBitmap(bitmap)
                    ll_splicing_v.addView(imageView)

                }
            }
            runOnUiThread {
                hideLoading()
            }
        }
    }

    fun save() {
        showLoading("正在保存...")
        thread {
            // In horizontal mode the first picture fixes the height and widths add up; in vertical
            // mode the first picture fixes the width and heights add up.
            var bitmapWidth = 0
            var bitmapHeight = 0
            var bitmapList = mutableListOf<Bitmap>()
            pictureList.forEach {
                try {
                    // This decodes the file directly rather than through ImageUtils.getBitmap. If
                    // the decode returns null, reading its size throws, and the catch skips that
                    // picture.
                    val bitmap = BitmapFactory.decodeFile(it.path)
                    val scaledBitmap = if (type == typeH) {
                        if (bitmapHeight == 0)
                            bitmapHeight = bitmap.height
                        // The target height is the first successfully decoded picture's height,
                        // and each scaled width adds to the canvas width.
                        ImageUtils.widthToScale(bitmap, bitmapHeight)
                    } else {
                        if (bitmapWidth == 0)
                            bitmapWidth = bitmap.width
                        ImageUtils.heightToScale(bitmap, bitmapWidth)
                    }
                    if (type == typeH)
                        bitmapWidth += scaledBitmap.width
                    else
                        bitmapHeight += scaledBitmap.height
                    bitmapList.add(scaledBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A zero side means no picture decoded, and a zero-sized bitmap cannot be created.
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                runOnUiThread {
                    hideLoading()
                    showErrorTip(topBar, "图片错误，保存失败")
                }
            } else {
                // The canvas is sized from the summed dimensions, so it fits the scaled bitmaps
                // exactly when drawn end to end.
                val bitmap = Bitmap.createBitmap(
                    bitmapWidth,
                    bitmapHeight,
                    Bitmap.Config.ARGB_8888
                )
                var canvas = Canvas(bitmap)
                var offset = 0f
                // The offset advances by each drawn size, so widths 800 and 1200 land at x = 0 and
                // x = 800.
                bitmapList.forEach {
                    if (type == typeH) {
                        canvas.drawBitmap(it, offset, 0f, null)
                        offset += it.width
                    } else {
                        canvas.drawBitmap(it, 0f, offset, null)
                        offset += it.height
                    }
                }
                // The file is written on the background thread; only the UI feedback is posted
                // back.
                val imagePath = ImageUtils.saveBitmapJPG(this, bitmap)
                RecordModel().apply {
                    img = imagePath
                    type = 1
                }.save()
                // The screen closes after a successful save, returning to the caller.
                runOnUiThread {
                    hideLoading()
                    showToast("保存成功~")
                    finish()
                }
            }
        }
    }

    companion object {
        private const val paramsType = "Type"
        private const val paramsPicture = "Picture"
        const val typeH = 1
        const val typeV = 2
        /**
         * A null context makes this do nothing. The extra keys are private, so this is the way to
         * supply the pictures and direction.
         */
        fun show(context: Context?, type: Int, picture: ArrayList<MediaModel>) {
            context?.startActivity<SplicingActivity>(
                paramsType to type,
                paramsPicture to picture
            )
        }
    }

    /**
     * This is assigned in init before either preview or save can run.
     */
    private lateinit var pictureList: ArrayList<MediaModel>
    private var type = typeH

}
