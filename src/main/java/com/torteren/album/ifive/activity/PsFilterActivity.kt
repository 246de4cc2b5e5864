/*
 * Lets the user apply a filter to a picture, in one of two modes chosen by the "Picture" extra.
 * With a path, the picture is loaded through Glide and kept in an undo list, where mRecordBitmap
 * and mCurrentPosition mark the shown step, and confirming opens PsSaveActivity. Without a path,
 * the activity edits the shared ThisUtils.pictureBitmap in place and returns RESULT_OK. The first
 * three filters apply on tap; any later one is remembered in mClickPosition and applied only when
 * adCloseCallBack runs after the video ad.
 */
package com.torteren.album.ifive.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.FilterAdapter
import com.torteren.album.ifive.util.ThisUtils
import com.zero.magicshow.core.filter.utils.MagicFilterType
import kotlinx.android.synthetic.main.activity_ps_filter.*
import kotlin.concurrent.thread
import org.jetbrains.anko.internals.AnkoInternals

class PsFilterActivity : AdActivity() {

    private lateinit var mFilterAdapter: FilterAdapter//滤镜适配器
    /**
     * True when a non-empty "Picture" path was passed; loadPicture sets it, so init must call
     * loadPicture before reading it.
     */
    private var mJustFilter = false

    companion object {
        /**
         * A null context makes this do nothing; a non-empty path starts the activity in path mode.
         */
        fun show(context: Context?, picture: String) {
            context ?: return
            AnkoInternals.internalStartActivity(context, PsFilterActivity::class.java, arrayOf("Picture" to picture))
        }
    }

    /**
     * Undo list of picture states; index 0 holds the loaded picture and each confirmed filter
     * appends one.
     */
    internal val mRecordBitmap = arrayListOf<Bitmap>()
    /**
     * Index in mRecordBitmap of the state now shown; it stays within 0..size-1 while the list is
     * non-empty.
     */
    internal var mCurrentPosition = 0
    /**
     * Index of a paid filter waiting for its ad to close, or -1 when none is pending.
     */
    private var mClickPosition = -1
    /**
     * Set only in path mode, so in the other mode the launch calls below do nothing.
     */
    internal var mSaveTurn: ActivityResultLauncher<Intent>? = null

    override fun init() {

        topBar.setTitle("滤镜")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { onSureClick() }

        loadPicture()  //加载图片

        // In path mode the picture is shown later, from the Glide callback; otherwise the shared
        // bitmap must already exist or the screen closes.
        if (!this.mJustFilter) {
            if (ThisUtils.pictureBitmap == null) {
                finish()
                return
            }

            showPicture()  //显示图片
        }

        mFilterAdapter = FilterAdapter()
        // Tapping the filter already checked is ignored; positions 0 to 2 apply at once, and later
        // ones wait for the ad.
        mFilterAdapter.setOnItemClickListener { _, _, position ->

            if (mFilterAdapter.baseCheckPosition == position) {
                return@setOnItemClickListener
            }

            if (position < 3) {   //前三个免费
                mFilterAdapter.updateCheckPosition(position)
                magic_image.setFilter(mFilterAdapter.getItem(position))

            } else {
                mClickPosition = position
                showVideoAd()
            }
        }

        recycler_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_filter.adapter = mFilterAdapter

        showSecondPageAd_TwoBanner(this.bannerView, this.bannerView2)

    }


    /**
     * When the save screen reports RESULT_OK, this activity finishes too.
     */
    private fun loadPicture() {
        val path = intent.getStringExtra("Picture")
        this.mJustFilter = !path.isNullOrEmpty()

        if (this.mJustFilter) {
            mSaveTurn =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == RESULT_OK) {
                        finish()
                    }
                }

            showLoadingC("")
            Glide.with(this).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()

                    // Also stored in the shared ThisUtils.pictureBitmap, because showPicture reads
                    // the picture from there.
                    ThisUtils.pictureBitmap = resource
                    mRecordBitmap.add(resource)
                    showOp()  //显示添加的按钮
                    showPicture()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    showNormalTip(topBar, "图片错误")
                }
            })
        }
    }


    //显示增加的引元
    private fun showOp() {
        qib_contrast.visibility = View.VISIBLE

        val params = fl_picture.layoutParams as ConstraintLayout.LayoutParams
        params.bottomToTop = R.id.contrast_ps_bar
        fl_picture.layoutParams = params

        // Both buttons start disabled because the list holds only the first state.
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false

        // Moves one step back toward the original picture; reaching index 0 disables this button.
        qib_redo.setOnClickListener {
            mCurrentPosition--

            if (mCurrentPosition == 0) {
                qib_redo.isEnabled = false
            }
            qib_undo.isEnabled = true
            magic_image.setImageBitmap(mRecordBitmap[mCurrentPosition])
            magic_image.refreshDisplay()
        }

        // Moves one step forward; reaching the last index disables this button.
        qib_undo.setOnClickListener {
            mCurrentPosition++
            if (mCurrentPosition == mRecordBitmap.size - 1) {
                qib_undo.isEnabled = false
            }
            qib_redo.isEnabled = true
            magic_image.setImageBitmap(mRecordBitmap[mCurrentPosition])
            magic_image.refreshDisplay()
        }


        // The unfiltered copy shows only while the button is held; returning false leaves the
        // event unconsumed.
        qib_contrast.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                image_original.visibility = View.VISIBLE
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                image_original.visibility = View.GONE
            }
            false
        }
    }

    //显示图片
    private fun showPicture() {
        magic_image.setZOrderOnTop(false)
        // Posted so that fl_picture has been laid out and its width and height are known.
        fl_picture.post {
            val parentParams = magic_image.layoutParams   //参数

            //按照比例显示图片
            val scale = ThisUtils.pictureBitmap!!.width.toFloat() / ThisUtils.pictureBitmap!!.height
            // Fits the image inside the frame at its own aspect ratio. Example: a 2000x1000 bitmap
            // gives scale 2.0; in a 1080x1500 frame with ratio 0.72, it is sized 1080x540.
            if (scale > fl_picture.width.toFloat() / fl_picture.height) {
                parentParams.width = fl_picture.width
                parentParams.height = (fl_picture.width / scale).toInt()

            } else {
                parentParams.width = (fl_picture.height * scale).toInt()
                parentParams.height = fl_picture.height
            }

            magic_image.layoutParams = parentParams  //设置背景空间的大小

            magic_image.setImageBitmap(ThisUtils.pictureBitmap)  //设置图片

            //原始图片
            val childParams = image_original.layoutParams
            // The original copy gets the same size so that the two line up for comparison.
            childParams.width = parentParams.width
            childParams.height = parentParams.height
            image_original.layoutParams = childParams
            image_original.setImageBitmap(ThisUtils.pictureBitmap)
        }
    }


    private fun onSureClick() {
        if (this.mJustFilter) {   //仅仅滤镜
            // Until the picture has loaded there is no record to save, and the tap does nothing.
            if (this.mRecordBitmap.isEmpty()) return
            // With no filter chosen, the current state is saved as it is; otherwise the filter is
            // committed first and recorded as a new state.
            if (magic_image.filterType == MagicFilterType.NONE) {
                ThisUtils.saveBitmap = this.mRecordBitmap[this.mCurrentPosition]
                mSaveTurn?.launch(Intent(this, PsSaveActivity::class.java))

            } else {   //需要保存滤镜
                showLoadingC("")
                // The commit runs off the UI thread, with a fixed one-second wait before the
                // bitmap is read back on the UI thread.
                thread {
                    magic_image.commit()
                    Thread.sleep(1000)

                    runOnUiThread {
                        hideLoading()
                        addRecord(magic_image.bitmap)
                        ThisUtils.saveBitmap = this.mRecordBitmap[this.mCurrentPosition]
                        mSaveTurn?.launch(Intent(this, PsSaveActivity::class.java))
                    }
                }
            }

        } else {
            if (magic_image.filterType == MagicFilterType.NONE) {
                finish()
            } else {
                showLoadingC("")
                thread {
                    magic_image.commit()
                    Thread.sleep(1000)
                    // Assigned on the worker thread, before the UI thread sets the result and
                    // closes.
                    ThisUtils.pictureBitmap = magic_image.bitmap

                    runOnUiThread {
                        hideLoading()
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }


    //添加记录
    internal fun addRecord(bitmap: Bitmap) {
        // Drops the states after the current one before appending. Example: with size 3 and
        // current 0, indices 1 and 2 go, the new bitmap becomes index 1, and current becomes 1.
        if (this.mCurrentPosition < this.mRecordBitmap.size - 1) {   //清除之后的记录
            this.mRecordBitmap.removeAll(this.mRecordBitmap.subList(this.mCurrentPosition + 1, this.mRecordBitmap.size))
        }

        this.mRecordBitmap.add(bitmap)
        this.mCurrentPosition = this.mRecordBitmap.size - 1
        // The new state is the last one, so only the backward button can act.
        qib_redo.isEnabled = true
        qib_undo.isEnabled = false
    }


    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // A close with no pending paid filter changes nothing.
        if (this.mClickPosition == -1) {
            return
        }

        // Applies the remembered filter, then clears the pending index so that a later ad close
        // does not apply it again.
        topBar.post {
            mFilterAdapter.updateCheckPosition(this.mClickPosition)
            magic_image.setFilter(mFilterAdapter.getItem(this.mClickPosition))
            this.mClickPosition = -1
        }
    }

    override fun getContentViewId() = R.layout.activity_ps_filter
}
