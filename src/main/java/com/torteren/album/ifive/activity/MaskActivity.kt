/*
 * Shows a picture whose path or URL arrives in the "Picture" extra and lets the user apply a chain
 * of edits to it, keeping every result in an undo history with a cursor. Tapping an item in the
 * horizontal strip copies the current history state into the shared ThisUtils.pictureBitmap and
 * launches an editor through one result launcher. When the editor returns, either a new bitmap is
 * read back from that same shared field and pushed onto the history, or canvas parameters from the
 * "Model" extra restyle the mask colour, the blurred background and the mask shape. Saving
 * snapshots the whole picture container into ThisUtils.saveBitmap and opens PsSaveActivity.
 */
package com.torteren.album.ifive.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.PsAdapter
import com.torteren.album.ifive.entity.ParamsModel
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import kotlinx.android.synthetic.main.activity_mask.*
import org.jetbrains.anko.startActivity

class MaskActivity : AdActivity() {

    /**
     * Index in mRecordBitmap of the state shown in image_update; index 0 is the picture as first
     * loaded.
     */
    private var mCurrentPosition = 0
    /**
     * Linear edit history: entry 0 is the loaded picture and later entries are editor results,
     * with anything past the cursor dropped when a new result arrives.
     */
    val mRecordBitmap = ArrayList<Bitmap>()
    private lateinit var mAdapter: PsAdapter
    /**
     * Canvas settings currently applied, compared field by field in updateCanvas and handed to
     * MaskShapeActivity and SpaceCanvasActivity so they start from them.
     */
    private var mParamsModel = ParamsModel()
    private lateinit var mTurnFun: ActivityResultLauncher<Intent>

    override fun getContentViewId(): Int {
        return R.layout.activity_mask
    }

    override fun init() {

        topBar.setTitle("图形遮罩")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        // Closes this screen as well when the save screen reports RESULT_OK.
        val saveTurn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                finish()
            }
        }
        topBar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener {
            // The snapshot is of the fl_picture container, so the background, mask colour and mask
            // shape are saved together with the edited bitmap.
            ThisUtils.saveBitmap = ImageUtils.getViewBitmap(fl_picture)
            saveTurn.launch(Intent(this, PsSaveActivity::class.java))
        }

        // The item positions of getMaskData are the openFun values that turnFun switches on.
        mAdapter = PsAdapter(getMaskData())
        mAdapter.addChildClickViewIds(R.id.qib_item)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                turnFun(position)
            }
        })
        recycler_mask.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_mask.adapter = mAdapter
        mAdapter.initInterval(20)

        // Without a picture the screen closes at once and the rest of setup, including
        // initListener, is skipped.
        val picture = intent.getStringExtra("Picture")
        if (picture.isNullOrEmpty()) {
            finish()
            return
        }

        Glide.with(this).asBitmap().load(picture).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                mRecordBitmap.add(resource)
                image_original.setImageBitmap(resource)
                // Posting waits until fl_picture has been laid out, so its width and height are
                // real sizes rather than zero.
                fl_picture.post {
                    val lp = image_update.layoutParams
                    // Fits the image inside the container keeping its ratio; for example a
                    // 1000x500 image (2.0) in an 800x1000 container (0.8) takes the first branch
                    // and becomes 800x400.
                    val imageScale = resource.width.toFloat() / resource.height
                    if (imageScale > fl_picture.width.toFloat() / fl_picture.height) {
                        lp.width = fl_picture.width
                        lp.height = (fl_picture.width / imageScale).toInt()
                    } else {
                        lp.width = (fl_picture.height * imageScale).toInt()
                        lp.height = fl_picture.height
                    }
                    image_update.layoutParams = lp
                    image_update.setImageBitmap(resource)
                }
            }
        })
        initListener()

        showSecondPageAd_TwoBanner(bannerView,bannerView2)

    }

    /**
     * Six icons in the order that matches turnFun's branches 0 to 5.
     */
    private fun getMaskData(): ArrayList<Int> {
        return arrayListOf(R.mipmap.ic_mask_btn01, R.mipmap.ic_space_btn02, R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04, R.mipmap.ic_space_btn05,R.mipmap.ic_space_btn06)
    }

    private fun initListener() {
        // Both start disabled because the history holds at most the original picture.
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false
        // Moves the cursor one state back, disabling itself on reaching index 0 and re-enabling
        // qib_undo.
        qib_redo.setOnClickListener {
            mCurrentPosition--
            if (mCurrentPosition == 0) {
                qib_redo.isEnabled = false
            }
            qib_undo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }
        // Moves the cursor one state forward, disabling itself on reaching the last entry.
        qib_undo.setOnClickListener {
            mCurrentPosition++
            if (mCurrentPosition == mRecordBitmap.size - 1) {
                qib_undo.isEnabled = false
            }
            qib_redo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }

        // While pressed, the original picture replaces the edited one; returning false leaves the
        // touch unconsumed.
        qib_contrast.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    image_original.visibility = View.VISIBLE
                    image_update.visibility = View.GONE
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    image_original.visibility = View.GONE
                    image_update.visibility = View.VISIBLE
                }
            }
            return@setOnTouchListener false
        }

        // This launcher is shared by every editor opened from turnFun. A result of RESULT_OK
        // pushes a new history state, and a result of RESULT_FIRST_USER carries canvas parameters
        // instead.
        mTurnFun = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            //如果参数和界面都更换了
            if (it.resultCode == RESULT_OK && ThisUtils.pictureBitmap != null) {
                updateRecord()
            }
            //如果更换的背景界面的参数
            if (it.resultCode == RESULT_FIRST_USER && it.data != null) {
                val params = it.data?.getParcelableExtra<ParamsModel>("Model")
                updateCanvas(params)
            }
        }

    }

    /**
     * Pushes ThisUtils.pictureBitmap as the newest state; with 4 entries and the cursor at 1,
     * entries 2 and 3 are dropped, the new one lands at index 2 and the cursor moves there, so
     * only stepping back stays enabled.
     */
    private fun updateRecord() {
        if (mCurrentPosition < mRecordBitmap.size - 1) {
            val subList = mRecordBitmap.subList(mCurrentPosition + 1, mRecordBitmap.size)
            mRecordBitmap.removeAll(subList)
        }
        mRecordBitmap.add(ThisUtils.pictureBitmap)
        mCurrentPosition = mRecordBitmap.size - 1
        image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        qib_redo.isEnabled = true
        qib_undo.isEnabled = false
    }

    /**
     * A null model changes nothing; otherwise only the fields that differ from mParamsModel are
     * copied and redrawn.
     */
    private fun updateCanvas(model: ParamsModel?) {
        if (model == null) {
            return
        }
        if (mParamsModel.maskColor != model.maskColor) {
            mParamsModel.maskColor = model.maskColor
            v_mask.setBackgroundColor(mParamsModel.maskColor)
        }
        if (mParamsModel.bg != model.bg) {
            mParamsModel.bg = model.bg
            // With no background the mask is fully opaque; with one, the blurred image shows
            // beneath a mask at alpha 0.3.
            if (mParamsModel.bg.isNullOrEmpty()) {
                iv_bg.visibility = View.GONE
                v_mask.alpha = 1.0F
            } else {
                Glide.with(this).asBitmap().load(mParamsModel.bg).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        iv_bg.visibility = View.VISIBLE
                        iv_bg.setImageBitmap(ImageUtils.blur(mContext, resource))
                        v_mask.alpha = 0.3F
                    }
                })
            }
        }
        if (mParamsModel.maskPosition != model.maskPosition) {
            mParamsModel.maskPosition= model.maskPosition
            mParamsModel.mask = model.mask
            // A maskPosition of -1 clears the shape; any other value decodes the drawable resource
            // held in mask.
            if (mParamsModel.maskPosition != -1) {
                image_update.setMaskShape(BitmapFactory.decodeResource(resources, mParamsModel.mask))
            } else {
                image_update.setMaskShape(null)
            }
        }
    }

    private fun turnFun(openFun: Int) {
        // Each editor reads its input from ThisUtils.pictureBitmap, so a copy of the currently
        // shown state is placed there before launching; before the picture has loaded no editor
        // opens.
        if (mRecordBitmap.isEmpty()) return
        ThisUtils.pictureBitmap = Bitmap.createBitmap(mRecordBitmap[mCurrentPosition])
        // Values outside 0 to 5 launch nothing; only the shape and canvas editors receive the
        // current parameters.
        when (openFun) {
            0 -> {
                val intent = Intent(this, MaskShapeActivity::class.java)
                intent.putExtra("Model", mParamsModel)
                mTurnFun.launch(intent)
            }
            1 -> {
                mTurnFun.launch(Intent(this, PsFilterActivity::class.java))
            }
            2 -> {
                val intent = Intent(this, SpaceCanvasActivity::class.java)
                intent.putExtra("Model", mParamsModel)
                mTurnFun.launch(intent)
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
        }
    }

    companion object {
        /**
         * Does nothing when context is null; the picture travels under the "Picture" key that init
         * reads.
         */
        fun show(context: Context?, picture: String) {
            context?.startActivity<MaskActivity>("Picture" to picture)
        }
    }

}
