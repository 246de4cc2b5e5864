/*
 * Lets the user place stickers over a bitmap shared through ThisUtils.pictureBitmap, then either
 * merges them into that bitmap or passes the merged image on to PsSaveActivity. When show() starts
 * it with a non-empty "Picture" extra, Glide loads that picture and the result goes to
 * PsSaveActivity, whose RESULT_OK closes this screen too. Without the extra, it edits the bitmap
 * already in ThisUtils and returns RESULT_OK to its caller. Stickers past the free ones are added
 * only after a video ad closes, through mClickPosition and adCloseCallBack, and the back key folds
 * the sticker panel before leaving.
 */
package com.torteren.album.ifive.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.StickerAdapter
import com.torteren.album.ifive.adapter.StickerTypeAdapter
import com.torteren.album.ifive.decoration.GridSpaceItemDecoration
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.zero.magicshow.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_ps_sticker.*
import org.jetbrains.anko.internals.AnkoInternals

class PsStickerActivity : AdActivity() {
    override fun getContentViewId(): Int = R.layout.activity_ps_sticker

    /**
     * True when a picture path was passed in; it selects the save-screen flow over the
     * return-to-caller flow in init and onSureClick.
     */
    private var mJustSticker = false
    /**
     * Registered only in picture mode, so it stays null when editing the shared bitmap.
     */
    private var mSaveTurn: ActivityResultLauncher<Intent>? = null

    private lateinit var mStickerAdapter: StickerAdapter

    override fun init() {
        topBar.setTitle("贴纸")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            onSureClick()
        }
        loadPicture()
        // In edit mode nothing is loaded, so a missing shared bitmap leaves nothing to edit; the
        // return keeps initSticker from running on a finishing screen.
        if (!mJustSticker) {
            if (ThisUtils.pictureBitmap == null) {
                finish()
                return
            }
            showPicture()
        }
        initSticker()
        showSecondPageAd_TwoBanner(
            bannerView,
            bannerView2
        )
    }

    private fun loadPicture() {
        val picture = intent.getStringExtra("Picture")
        // A null or empty extra both count as edit mode.
        mJustSticker = !picture.isNullOrEmpty()
        if (mJustSticker) {
            mSaveTurn = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ActivityResultCallback { result: ActivityResult ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        finish()
                    }
                })
            showLoadingC("")
            Glide.with(this).asBitmap().load(picture).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hideLoading()
                    // The loaded image replaces the shared bitmap, which showPicture and
                    // onSureClick both read.
                    ThisUtils.pictureBitmap = resource
                    showPicture()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    // On failure the shared bitmap is left as it was and showPicture is not
                    // called.
                    showNormalTip(topBar, "图片错误")
                }
            })
        }
    }

    // Fits the image inside the container keeping its aspect ratio, and sizes the sticker layer to match
    private fun showPicture() {
        // Posting waits until fl_picture has been laid out, so its width and height are real
        // sizes.
        fl_picture.post(object : Runnable {
            override fun run() {
                val lp = image.layoutParams
                val ratio = ThisUtils.pictureBitmap.width.toFloat() / ThisUtils.pictureBitmap.height
                // A 1000x500 image (ratio 2.0) in an 800x800 box (ratio 1.0) is wider, so it gets
                // 800x400; a 500x1000 image (0.5) gets 400x800.
                if (ratio > fl_picture.width.toFloat() / fl_picture.height) {
                    lp.width = fl_picture.width
                    lp.height = (fl_picture.width / ratio).toInt()
                } else {
                    lp.width = (fl_picture.height * ratio).toInt()
                    lp.height = fl_picture.height
                }
                image.layoutParams = lp
                image.setImageBitmap(ThisUtils.pictureBitmap)

                // The sticker layer takes the image's exact size, so createBitmap covers the same
                // area as the picture it is combined with.
                val lpSticker = sticker.layoutParams
                lpSticker.width = lp.width
                lpSticker.height = lp.height

                sticker.layoutParams = lpSticker
            }

        })
    }

    private lateinit var mStickerTypeAdapter: StickerTypeAdapter

    /**
     * Grid index of a sticker waiting for its video ad to close; -1 means none is pending.
     */
    private var mClickPosition = -1
    private fun initSticker() {

        mStickerTypeAdapter = StickerTypeAdapter()
        mStickerTypeAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            if (mStickerTypeAdapter.getBaseCheckPosition() == position) {
                hideSticker()
            } else {
                mStickerTypeAdapter.updateCheckPosition(position)
                // Only type 0 loads a list into the grid; other positions leave the grid's current
                // list unchanged.
                if (position == 0) {
                    mStickerAdapter.setNewInstance(ThisUtils.getSticker())
                }
                // The slide-in runs only when the panel is hidden, so switching types while it is
                // open does not replay it.
                if (fl_sticker.getVisibility() != View.VISIBLE) {
                    QMUIViewHelper.slideIn(fl_sticker, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
                }
            }
        }

        recycler_sticker_type.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        (recycler_sticker_type.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recycler_sticker_type.setAdapter(mStickerTypeAdapter)

        mStickerAdapter = StickerAdapter()
        mStickerAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            // The first three stickers of the first type are free; the rest are added after a video ad
            if (mStickerTypeAdapter.getBaseCheckPosition() == 0 && position < 3) {
                StickerUtils.addSticker(sticker, mStickerAdapter.getItem(position))
            } else {
                // The index is remembered so adCloseCallBack can add this sticker once the ad is
                // closed.
                mClickPosition = position
                showVideoAd()
            }
        }
        recycler_sticker.setLayoutManager(GridLayoutManager(this, 5))
        recycler_sticker.addItemDecoration(GridSpaceItemDecoration(5, QMUIDisplayHelper.dp2px(mContext, 10), QMUIDisplayHelper.dp2px(mContext, 10)))
        recycler_sticker.setAdapter(mStickerAdapter)
        qib_fold.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSticker()
            }
        })
    }

    // Returns false if the sticker panel was visible and has been hidden
    private fun hideSticker(): Boolean {
        if (fl_sticker.getVisibility() == View.VISIBLE) {
            // Clearing the check means the next tap on any type counts as a new selection and
            // reopens the panel.
            mStickerTypeAdapter.updateCheckPosition(-1)
            QMUIViewHelper.slideOut(
                fl_sticker,
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            // Returning false tells doOnBackPressed that this back press was used up by closing
            // the panel.
            return false
        }
        return true
    }

    private fun onSureClick() {
        if (mJustSticker) {
            // With no stickers placed, the picture is passed on as it is, with nothing combined.
            if (sticker.isNoneSticker()) {
                ThisUtils.saveBitmap = ThisUtils.pictureBitmap
                if (mSaveTurn != null) {
                    mSaveTurn!!.launch(Intent(this, PsSaveActivity::class.java))
                }
            } else {
                // The sticker view is locked only around createBitmap and unlocked right after, so
                // editing can go on if the user comes back from PsSaveActivity.
                sticker.setLocked(true)
                // The merged image goes to saveBitmap, while pictureBitmap keeps the picture
                // without stickers for this screen.
                ThisUtils.saveBitmap =
                    ImageUtils.combineBitmap(
                        ThisUtils.pictureBitmap,
                        sticker.createBitmap()
                    )
                sticker.setLocked(false)

                if (mSaveTurn != null) {
                    mSaveTurn!!.launch(Intent(this, PsSaveActivity::class.java))
                }
            }
        } else {
            // Finishing without setResult leaves the caller with the default canceled result.
            if (sticker.isNoneSticker()) {
                finish()
            } else {
                sticker.setLocked(true)
                // Overwriting the shared bitmap is how edit mode hands the merged image back to
                // its caller.
                ThisUtils.pictureBitmap =
                    ImageUtils.combineBitmap(
                        ThisUtils.pictureBitmap,
                        sticker.createBitmap()
                    )
                sticker.setLocked(false)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun doOnBackPressed() {
        // The first back press closes an open panel; only a press with the panel hidden leaves the
        // screen.
        if (hideSticker()) {
            super.doOnBackPressed()
        }
    }


    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Ad closes with no sticker pending do nothing here.
        if (mClickPosition == -1) {
            return
        }
        // Posted to run after the close handling finishes; the reset to -1 keeps a later ad close
        // from adding the same sticker again.
        topBar.post(object : Runnable {
            override fun run() {
                StickerUtils.addSticker(sticker, mStickerAdapter.getItem(mClickPosition))
                mClickPosition = -1
            }
        })
    }

    companion object {
        fun show(context: Context?, picture: String) {
            // A null context starts nothing.
            if (context != null) {
                // The key "Picture" must match the extra that loadPicture reads.
                val params = arrayOf(Pair("Picture", picture))
                AnkoInternals.internalStartActivity(
                    context,
                    PsStickerActivity::class.java,
                    params
                )
            }
        }
    }
}
