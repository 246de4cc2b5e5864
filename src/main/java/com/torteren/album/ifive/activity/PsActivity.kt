/*
 * Drives a photo-editing hub: it loads one picture by path into a bitmap history, lets the user
 * walk that history, compares with the original and sends the shown entry to separate editor or
 * save screens. A tap on a tool in the horizontal strip copies the current entry into
 * ThisUtils.pictureBitmap and starts that tool's screen; an OK result with a bitmap there is
 * appended as a new history entry. mRecordBitmap and mCurrentPosition are the shared state read by
 * every button, and all of them wait for Glide's first bitmap.
 */
package com.torteren.album.ifive.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.PsAdapter
import com.torteren.album.ifive.util.ThisUtils
import kotlinx.android.synthetic.main.activity_ps.*
import org.jetbrains.anko.startActivity

class PsActivity : AdActivity() {

    private lateinit var mPsAdapter: PsAdapter
    /**
     * Edit history: index 0 holds the bitmap Glide delivered, and each later index holds one
     * accepted editor result.
     */
    private val mRecordBitmap = ArrayList<Bitmap>()
    /**
     * Index into mRecordBitmap of the entry shown in image_update and handed to the next editor or
     * to the save screen.
     */
    private var mCurrentPosition = 0
    /**
     * Registered in initListener and launched only from turnFun, so initListener must have run
     * before any tool tap is handled.
     */
    private lateinit var mTurnFun: ActivityResultLauncher<Intent>

    companion object {
        // Does nothing when context is null; the path travels under the "Picture" key that init
        // reads back.
        fun show(context: Context?, picture: String) {
            context?.startActivity<PsActivity>(
                "Picture" to picture
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ps
    }

    override fun init() {
        topBar.setTitle("图片美化")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        // An OK result from the save screen closes this hub as well.
        val saveTurn =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) finish()
            }
        topBar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener {
            // The save button exports whichever history entry is shown now, copied into a new
            // bitmap instance. The list is empty until Glide delivers the first bitmap, and until
            // then the tap does nothing.
            if (mRecordBitmap.isEmpty()) return@setOnClickListener
            ThisUtils.saveBitmap = Bitmap.createBitmap(mRecordBitmap[mCurrentPosition])
            saveTurn.launch(Intent(this, PsSaveActivity::class.java))
        }
        mPsAdapter = PsAdapter(getPsData())
        mPsAdapter.addChildClickViewIds(R.id.qib_item)
        mPsAdapter.setOnItemChildClickListener { _, _, position ->
            turnFun(position)
        }
        recycler_ps.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_ps.adapter = mPsAdapter
        mPsAdapter.initInterval(34)
        val path = intent.getStringExtra("Picture")
        // Without a path there is nothing to edit, so the screen closes and the return skips the
        // load, the button wiring and the banners.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        Glide.with(this)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // mCurrentPosition is still 0 here, so both views show this first entry, and
                    // image_original keeps showing it for the compare button.
                    mRecordBitmap.add(resource)
                    image_original.setImageBitmap(mRecordBitmap[mCurrentPosition])
                    image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
                }

                // Nothing is cleared here; the history list keeps its own reference to the bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        initListener()
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }

    /**
     * The index of each icon in this 11-item list is the position the adapter reports, and turnFun
     * maps positions 0 to 10 to one editor each.
     */
    private fun getPsData(): ArrayList<Int> {
        val list = arrayListOf(
            R.mipmap.ic_ps_btn01,
            R.mipmap.ic_ps_btn02,
            R.mipmap.ic_ps_btn03,
            R.mipmap.ic_ps_btn04,
            R.mipmap.ic_ps_btn05,
            R.mipmap.ic_ps_btn06,
            R.mipmap.ic_ps_btn07,
            R.mipmap.ic_ps_btn08,
            R.mipmap.ic_ps_btn09,
            R.mipmap.ic_ps_btn10,
            R.mipmap.ic_ps_btn11
        )
        return list
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        // Both history buttons start disabled because the history holds at most the loaded
        // picture.
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false
        qib_redo.setOnClickListener {
            mCurrentPosition--
            if (mCurrentPosition == 0) qib_redo.isEnabled = false
            qib_undo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }
        qib_undo.setOnClickListener {
            mCurrentPosition++
            if (mCurrentPosition == mRecordBitmap.size - 1) qib_undo.isEnabled = false
            qib_redo.isEnabled = true
            image_update.setImageBitmap(mRecordBitmap[mCurrentPosition])
        }
        // While the button is held, the original replaces the edited view; release or cancel
        // restores the edit.
        qib_contrast.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    image_update.attacher.update()
                    image_original.visibility = View.VISIBLE
                    image_update.visibility = View.GONE
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    image_original.visibility = View.GONE
                    image_update.visibility = View.VISIBLE
                }
            }
            // Returning false leaves the touch unconsumed, so the button's own handling still
            // runs.
            false
        }
        mTurnFun = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && ThisUtils.pictureBitmap != null) {
                // Editing from an earlier entry drops every entry after it. For example, with 4
                // entries at position 1, entries 2 and 3 go, the result is added at index 2 and
                // the position becomes 2.
                if (mCurrentPosition < mRecordBitmap.size - 1) {
                    mRecordBitmap.removeAll(mRecordBitmap.subList(mCurrentPosition + 1, mRecordBitmap.size));
                }
                mRecordBitmap.add(ThisUtils.pictureBitmap);
                mCurrentPosition = mRecordBitmap.size - 1
                image_update.setImageBitmap(mRecordBitmap[mCurrentPosition]);
                // turnFun returns early on an empty history, so after this add there are at least
                // 2 entries and the position is at least 1, which leaves a step back available.
                qib_redo.isEnabled = true
                qib_undo.isEnabled = false
            }
        }
    }

    private fun turnFun(openFun: Int) {
        // The selected history bitmap is copied into a new instance before it is handed to the
        // editor screen, so the entry stored in history is not the object passed on. Before the
        // picture has loaded there is nothing to hand on, and no editor opens.
        if (mRecordBitmap.isEmpty()) return
        ThisUtils.pictureBitmap = Bitmap.createBitmap(mRecordBitmap[mCurrentPosition]);
        // Each case launches through mTurnFun so that its result lands in the history callback;
        // positions outside 0 to 10 launch nothing.
        when (openFun) {
            //裁剪
            0 -> {
                mTurnFun.launch(Intent(this, PsCropActivity::class.java))
            }
            //旋转
            1 -> {
                mTurnFun.launch(Intent(this, PsRotateActivity::class.java))
            }
            //滤镜
            2 -> {
                mTurnFun.launch(Intent(this, PsFilterActivity::class.java))
            }
            //光效
            3 -> {
                mTurnFun.launch(Intent(this, PsLightActivity::class.java))
            }
            //文字
            4 -> {
                mTurnFun.launch(Intent(this, PsTxtActivity::class.java))
            }
            //贴纸
            5 -> {
                mTurnFun.launch(Intent(this, PsStickerActivity::class.java))
            }
            //马赛克
            6 -> {
                mTurnFun.launch(Intent(this, PsMosaicActivity::class.java))
            }
            //涂鸦
            7 -> {
                mTurnFun.launch(Intent(this, PsGraffitiActivity::class.java))
            }
            //调节
            8 -> {
                mTurnFun.launch(Intent(this, PsAdjustActivity::class.java))
            }
            //模糊
            9 -> {
                mTurnFun.launch(Intent(this, PsBlurActivity::class.java))
            }
            //晕影
            10 -> {
                mTurnFun.launch(Intent(this, PsVignetteActivity::class.java))
            }
        }
    }
}
