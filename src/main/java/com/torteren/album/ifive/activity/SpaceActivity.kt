/*
 * Lets the user edit one picture, passed under the "Picture" extra, by placing it in a padded
 * frame and keeping a list of bitmaps as an edit history. Glide loads the picture asynchronously
 * into the first history slot. Tool buttons in a horizontal list open editor screens through one
 * result launcher, which either appends a bitmap from ThisUtils.pictureBitmap or returns a
 * ParamsModel that updateCanvas applies to the frame. mCurrentPosition indexes the history and
 * drives the two step buttons and image_update, while image_original keeps the first bitmap for
 * the hold-to-compare button.
 */
package com.torteren.album.ifive.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.PsAdapter
import com.torteren.album.ifive.entity.ParamsModel
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils

import kotlinx.android.synthetic.main.activity_space.*

import kotlin.math.min

import org.jetbrains.anko.startActivity

class SpaceActivity : AdActivity() {
    private lateinit var mAdapter: PsAdapter
    /**
     * Edit history: index 0 is the loaded picture and each later entry is the result of one editor
     * screen.
     */
    private val mRecordBitmap = arrayListOf<Bitmap>()
    /**
     * Index into mRecordBitmap of the bitmap shown in image_update; it stays between 0 and size -
     * 1.
     */
    private var mCurrentPosition = 0
    private lateinit var mTurnFun: ActivityResultLauncher<Intent>
    /**
     * Current frame settings. They are sent to the canvas and ratio screens and compared field by
     * field against the model those screens return.
     */
    private var mParamsModel = ParamsModel()

    override fun init() {
        topBar.setTitle("方形留白")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }

        // On RESULT_OK from the save screen this screen closes too, so the user does not come back
        // to the editor after saving.
        val saveTurn = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                finish()
            }
        }
        topBar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener {
            // Captures the whole fl_picture view, including padding, background and mask, rather
            // than just the history bitmap.
            ThisUtils.saveBitmap = ImageUtils.getViewBitmap(fl_picture)
            saveTurn.launch(Intent(this, PsSaveActivity::class.java))
        }

        mAdapter = PsAdapter(getSpaceData())
        mAdapter.addChildClickViewIds(R.id.qib_item)
        // Position 0 opens nothing. Positions 1 to 6 match the branches in turnFun, one for each
        // remaining entry of getSpaceData.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            if (position > 0) turnFun(position)
        }

        recycler_space.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_space.adapter = mAdapter
        mAdapter.initInterval(28)

        val picture = intent.getStringExtra("Picture")
        // A null or empty path leaves nothing to edit, so the screen closes before Glide is
        // started.
        if (picture == null || picture.isEmpty()) {
            finish()
            return
        }
        Glide.with(this).asBitmap().load(picture)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The first bitmap becomes history entry 0, and both image views show it
                    // because mCurrentPosition is still 0.
                    mRecordBitmap.add(resource)
                    image_original.setImageBitmap(mRecordBitmap[mCurrentPosition])
                    image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })

        initListener()

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_space
    }

    /**
     * Icons for the tool list, in the same order as the position numbers that turnFun switches on.
     */
    private fun getSpaceData(): ArrayList<Int> {
        return arrayListOf(
            R.mipmap.ic_space_btn01,
            R.mipmap.ic_space_btn02,
            R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04,
            R.mipmap.ic_space_btn05,
            R.mipmap.ic_space_btn06,
            R.mipmap.ic_space_btn07,
        )
    }

    private fun initListener() {
        // Both step buttons start disabled because the history holds at most the single loaded
        // picture.
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false
        // qib_redo moves back one entry and is disabled again once index 0 is reached.
        qib_redo.setOnClickListener {
            mCurrentPosition--
            if (mCurrentPosition == 0)
                qib_redo.isEnabled = false
            qib_undo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }
        // qib_undo moves forward one entry and is disabled once the last entry is shown.
        qib_undo.setOnClickListener {
            mCurrentPosition++
            if (mCurrentPosition == (mRecordBitmap.size - 1))
                qib_undo.isEnabled = false
            qib_redo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }
        // Holding the button shows the original picture for comparison
        qib_contrast.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                image_original.visibility = View.VISIBLE
                image_update.visibility = View.GONE
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                image_original.visibility = View.GONE
                image_update.visibility = View.VISIBLE
            }
            // Returning false leaves the event unconsumed, so the button still gets its normal
            // touch handling.
            return@setOnTouchListener false
        }

        sb_position.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_position.text = "$progress"
                mParamsModel.paddingPercentage = progress
                // Padding shrinks as progress rises. For example, a 1080×900 frame with progress
                // 40 gives 900 / 600 × 60 = 90 px, progress 100 gives 0, and progress 0 gives a
                // sixth of the shorter side. Before layout the width is 0, so the padding is 0.
                mParamsModel.paddingV = (min(fl_picture.width, fl_picture.height) / 600f * (100 - mParamsModel.paddingPercentage)).toInt()
                // The same value is used on all four sides, and both images get it so the
                // comparison view lines up with the edited one.
                mParamsModel.paddingH = mParamsModel.paddingV
                image_update.setPadding(mParamsModel.paddingH, mParamsModel.paddingV, mParamsModel.paddingH, mParamsModel.paddingV)
                image_original.setPadding(mParamsModel.paddingH, mParamsModel.paddingV, mParamsModel.paddingH, mParamsModel.paddingV)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // registerForActivityResult must run before the activity reaches STARTED, so this launcher
        // is created here during setup and not when a tool is tapped.
        mTurnFun = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // An edit screen that returns RESULT_OK with a bitmap in ThisUtils.pictureBitmap adds
            // a new history entry. A result of RESULT_FIRST_USER carries a changed ParamsModel under
            // "Model" instead.
            if (it.resultCode == RESULT_OK && ThisUtils.pictureBitmap != null) {
                updateRecord()
            }
            if (it.resultCode == RESULT_FIRST_USER && it.data != null) {
                updateCanvas(it.data?.getParcelableExtra("Model"))
            }
        }
    }

    private fun updateRecord() {
        // After stepping back, a new edit replaces the entries ahead of the current one before the
        // new bitmap is appended.
        if (mCurrentPosition < mRecordBitmap.size - 1) {
            val laterEntries = mRecordBitmap.subList(mCurrentPosition + 1, mRecordBitmap.size)
            mRecordBitmap.removeAll(laterEntries)
        }
        mRecordBitmap.add(ThisUtils.pictureBitmap)
        // The new bitmap becomes the last entry. Only backward stepping is possible now, so
        // qib_redo is enabled and qib_undo disabled.
        mCurrentPosition = mRecordBitmap.size - 1
        image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        qib_redo.isEnabled = true
        qib_undo.isEnabled = false
    }

    private fun updateCanvas(model: ParamsModel?) {
        // A null model, such as a missing "Model" extra, changes nothing.
        model ?: return
        if (mParamsModel.maskColor != model.maskColor) {
            mParamsModel.maskColor = model.maskColor
            v_mask.setBackgroundColor(mParamsModel.maskColor)
        }
        if (mParamsModel.bg != model.bg) {
            mParamsModel.bg = model.bg
            // With no background the mask is fully opaque. With one, a blurred copy loads
            // asynchronously behind a mask at 0.3 alpha.
            if (mParamsModel.bg.isNullOrEmpty()) {
                iv_bg.visibility = View.GONE
                v_mask.alpha = 1f
            } else {
                Glide.with(this).asBitmap()
                    .load(mParamsModel.bg)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            iv_bg.visibility = View.VISIBLE
                            iv_bg.setImageBitmap(ImageUtils.blur(mContext, resource))
                            v_mask.alpha = 0.3f
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        }
        if (mParamsModel.ratio != model.ratio) {
            mParamsModel.ratio = model.ratio
            val layoutParams: ConstraintLayout.LayoutParams =
                fl_picture.layoutParams as ConstraintLayout.LayoutParams
            // dimensionRatio takes the ratio string as given, and reassigning layoutParams makes
            // the frame lay out again with the new shape.
            layoutParams.dimensionRatio = mParamsModel.ratio
            fl_picture.layoutParams = layoutParams
        }
        // Padding returned by the canvas screen overrides the value set by the seek bar for both
        // image views.
        if (mParamsModel.paddingV != model.paddingV || mParamsModel.paddingH != model.paddingH) {
            mParamsModel.paddingV = model.paddingV
            mParamsModel.paddingH = model.paddingH
            image_update.setPadding(
                mParamsModel.paddingH,
                mParamsModel.paddingV,
                mParamsModel.paddingH,
                mParamsModel.paddingV
            )
            image_original.setPadding(
                mParamsModel.paddingH,
                mParamsModel.paddingV,
                mParamsModel.paddingH,
                mParamsModel.paddingV
            )
        }
    }

    private fun turnFun(openFun: Int) {
        // The edit screens work on a copy of the bitmap at the current position rather than on the
        // history entry itself. Before the picture has loaded no editor opens.
        if (mRecordBitmap.isEmpty()) return
        ThisUtils.pictureBitmap = Bitmap.createBitmap(mRecordBitmap[mCurrentPosition])
        when (openFun) {
            1 -> {
                mTurnFun.launch(Intent(this, PsFilterActivity::class.java))
            }
            2 -> {
                // The canvas and ratio screens get the current ParamsModel and reply with
                // RESULT_FIRST_USER and an edited copy, which updateCanvas applies.
                mTurnFun.launch(Intent(this, SpaceCanvasActivity::class.java).also {
                    it.putExtra("Model", mParamsModel)
                })
            }
            3 -> {
                mTurnFun.launch(Intent(this, PsBlurActivity::class.java))
            }
            4 -> {
                mTurnFun.launch(Intent(this, PsTxtActivity::class.java))
            }
            5 -> {
                mTurnFun.launch(Intent(this, PsStickerActivity::class.java))
            }
            6 -> {
                mTurnFun.launch(Intent(this, SpaceRatioActivity::class.java).also {
                    it.putExtra("Model", mParamsModel)
                })
            }
        }
    }

    companion object {
        /**
         * A null context starts nothing. The extra key matches what init reads back.
         */
        fun show(context: Context?, picture: String) {
            context?.startActivity<SpaceActivity>(
                "Picture" to picture
            )
        }
    }
}
