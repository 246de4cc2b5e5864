/*
 * An editing screen for laying text stickers over the shared picture in ThisUtils.pictureBitmap
 * and merging them into it. init wires the top bar, leaves at once when no picture is set, sizes
 * the image and sticker layer after layout, then sets up the typeface, colour and opacity controls
 * and loads fonts in the background. Each control restyles only the currently selected
 * TextSticker, and selecting a sticker pushes its typeface and alpha back into the controls.
 * mTxtColor is the colour shared by the pickers and by newly added stickers. Confirming with
 * stickers present calls showVideoAd, and adCloseCallBack merges the sticker layer into the
 * picture and returns RESULT_OK.
 */
package com.torteren.album.ifive.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.TypefaceAdapter
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.ThisUtils
import com.torteren.album.ifive.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.stickers.TxtInputDialog

import kotlin.concurrent.thread

class PsTxtActivity : AdActivity() {

    private lateinit var mTypefaceAdapter: TypefaceAdapter
    /**
     * Current text colour, cyan by default; both colour pickers write it, and each new sticker
     * takes it.
     */
    private var mTxtColor = Color.rgb(0, 255, 255)

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("文字")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val stickerView = findViewById<StickerView>(R.id.sticker)
                    // With no stickers the screen closes without calling setResult, so the caller
                    // gets the default cancelled result. Otherwise RESULT_OK is only set later, in
                    // adCloseCallBack.
                    if (stickerView.isNoneSticker()) {
                        finish()
                    } else {
                        showVideoAd()
                    }
                }
            })
        // The top-bar listeners are registered before this check, but nothing below runs without a
        // picture; initImage reads the bitmap's width and height.
        if (ThisUtils.pictureBitmap == null) {
            finish()
            return
        }
        initImage()
        initTxt()
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    private fun initImage() {
        // Posted so it runs after layout, when fl_picture has real width and height rather than
        // zero.
        findViewById<FrameLayout>(R.id.fl_picture).post(object : Runnable {
            override fun run() {
                val image = findViewById<ImageView>(R.id.image)
                val layoutParams = image.layoutParams
                val pictureRatio = ThisUtils.pictureBitmap.width.toFloat() / ThisUtils.pictureBitmap.height.toFloat()
                val layoutRatio =
                    findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() / findViewById<FrameLayout>(
                        R.id.fl_picture
                    ).height.toFloat()
                // Fits the picture inside the frame while keeping its ratio. Example: a 2000x1000
                // picture (2.0) in a 1080x1200 frame (0.9) is width-bound and becomes 1080x540; a
                // 1000x2000 picture (0.5) is height-bound and becomes 600x1200.
                if (pictureRatio > layoutRatio) {
                    layoutParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
                    layoutParams.height = (findViewById<FrameLayout>(R.id.fl_picture).width / pictureRatio).toInt()
                } else {
                    layoutParams.width = (findViewById<FrameLayout>(R.id.fl_picture).height * pictureRatio).toInt()
                    layoutParams.height = findViewById<FrameLayout>(R.id.fl_picture).height
                }
                findViewById<ImageView>(R.id.image).layoutParams = layoutParams
                findViewById<ImageView>(R.id.image).setImageBitmap(ThisUtils.pictureBitmap)

                // The sticker layer gets the same size as the displayed image, so it covers
                // exactly the picture area.
                val stickerParams = findViewById<StickerView>(R.id.sticker).layoutParams
                stickerParams.width = layoutParams.width
                stickerParams.height = layoutParams.height
                findViewById<StickerView>(R.id.sticker).layoutParams = stickerParams
            }
        })
    }

    private fun initTxt() {
        mTypefaceAdapter = TypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The sticker is restyled only when updateCheckPosition returns true. resizeText
                // is called after the new typeface is set and before the redraw.
                if (mTypefaceAdapter.updateCheckPosition(position)) {
                    val sticker = findViewById<StickerView>(R.id.sticker).getCurrentSticker()
                    if (sticker is TextSticker) {
                        sticker.setTypeface(mTypefaceAdapter.getItem(position))
                        sticker.resizeText()
                        findViewById<StickerView>(R.id.sticker).invalidate()
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_typeface).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recycler_typeface).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<RecyclerView>(R.id.recycler_typeface).adapter = mTypefaceAdapter

        findViewById<ColorPickerView>(R.id.color_picker).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                // The picked colour becomes the middle of a black-to-colour-to-white gradient in
                // color_list. The text colour is then read from color_list's current position, so
                // the result depends on both pickers and not only on the raw picked colour.
                findViewById<ColorPickerView>(R.id.color_list).setColors(Color.BLACK, color, Color.WHITE)
                mTxtColor = findViewById<ColorPickerView>(R.id.color_list).getColor()
                val sticker = findViewById<StickerView>(R.id.sticker).getCurrentSticker()
                if (sticker is TextSticker) {
                    sticker.setTextColor(mTxtColor)
                    findViewById<StickerView>(R.id.sticker).invalidate()
                }
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {}
            override fun onStopTrackingTouch(picker: ColorPickerView?) {}
        })

        // The initial gradient is built around the default mTxtColor.
        findViewById<ColorPickerView>(R.id.color_list).setColors(Color.BLACK, mTxtColor, Color.WHITE)
        findViewById<ColorPickerView>(R.id.color_list).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                mTxtColor = color
                val sticker = findViewById<StickerView>(R.id.sticker).getCurrentSticker()
                if (sticker is TextSticker) {
                    sticker.setTextColor(mTxtColor)
                    findViewById<StickerView>(R.id.sticker).invalidate()
                }
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {}
            override fun onStopTrackingTouch(picker: ColorPickerView?) {}
        })

        findViewById<SeekBar>(R.id.sb_alpha).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows the raw progress. The sticker itself is only updated once the
                // drag ends.
                findViewById<TextView>(R.id.tv_alpha).text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val sticker = findViewById<StickerView>(R.id.sticker).getCurrentSticker()
                if (sticker is TextSticker) {
                    // Progress maps to sticker alpha as 55 + 2 x progress. For example, progress
                    // 50 gives 155, and progress 0 gives 55.
                    sticker.setAlpha(55 + findViewById<SeekBar>(R.id.sb_alpha).getProgress() * 2)
                    findViewById<StickerView>(R.id.sticker).invalidate()
                }
            }
        })

        findViewById<StickerView>(R.id.sticker).setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onCheckedSticker(sticker: Sticker?) {
                if (sticker is TextSticker) {
                    mTypefaceAdapter.updateCheckPositionByData(sticker.getTypeface())
                    // This is the inverse of the alpha mapping, using integer division: alpha 155
                    // gives 50, and so does 156. Values made by the forward mapping always
                    // round-trip exactly.
                    findViewById<SeekBar>(R.id.sb_alpha).setProgress((sticker.getAlpha() - 55) / 2)
                }
            }
        })

        findViewById<QMUIAlphaImageButton>(R.id.qib_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showInputTextDialog()
            }
        })
        findViewById<RadioGroup>(R.id.rg_txt).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Each tab shows one panel: typefaces, colours, or the alpha bar with its label.
                // Any other id leaves the visibility as it was.
                when (checkedId) {
                    R.id.rb_txt1 -> {
                        findViewById<RecyclerView>(R.id.recycler_typeface).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_txt).visibility = View.GONE
                        findViewById<SeekBar>(R.id.sb_alpha).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_alpha).visibility = View.GONE
                    }
                    R.id.rb_txt2 -> {
                        findViewById<RecyclerView>(R.id.recycler_typeface).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_txt).visibility = View.VISIBLE
                        findViewById<SeekBar>(R.id.sb_alpha).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_alpha).visibility = View.GONE
                    }
                    R.id.rb_txt3 -> {
                        findViewById<RecyclerView>(R.id.recycler_typeface).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_txt).visibility = View.GONE
                        findViewById<SeekBar>(R.id.sb_alpha).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_alpha).visibility = View.VISIBLE
                    }
                }
            }
        })
        // This runs last, after the adapter is attached to the RecyclerView, so the loaded list
        // has somewhere to show.
        loadTypeface()
    }

    private fun showInputTextDialog() {
        TxtInputDialog(this)
            .setClickListener(object : TxtInputDialog.ClickListener {
                override fun onSureClick(dialog: TxtInputDialog) {
                    val text = dialog.getContent()
                    // Null or empty input keeps the dialog open and shows a toast. Only non-empty
                    // text dismisses it.
                    if (text.isNullOrEmpty()) {
                        Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                    } else {
                        dialog.dismiss()
                        // A new sticker takes the current colour, the checked typeface and the
                        // alpha from the seek bar, using the same 55 + 2 x progress formula as the
                        // opacity control.
                        StickerUtils.addTextSticker(findViewById(R.id.sticker), text, mTxtColor, mTypefaceAdapter.getCheckData(),
                            55 + findViewById<SeekBar>(R.id.sb_alpha).getProgress() * 2
                        )
                    }
                }
            }).show()
    }

    private fun loadTypeface() {
        showLoadingC("")
        // Font files are read off the main thread. Typeface.DEFAULT is always first, so position 0
        // is the default. If assets.list returns null, only the default is offered. Only the final
        // handoff to the adapter, and hiding the loading view, happen back on the UI thread.
        thread {
            val typefaces = ArrayList<Typeface>()
            typefaces.add(Typeface.DEFAULT)
            val fontFiles = assets.list("typeface")
            if(fontFiles != null)
                for (fileName in fontFiles) {
                    typefaces.add(Typeface.createFromAsset(assets, "typeface/$fileName"))
                }
            runOnUiThread {
                hideLoading()
                mTypefaceAdapter.setNewInstance(typefaces)
            }
        }
    }

    /**
     * The merge is posted to the top bar's queue to run after this callback returns. The sticker
     * view is locked before its bitmap is taken, then that bitmap is combined into pictureBitmap,
     * replacing the shared picture for the caller.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        findViewById<QMUITopBarLayout>(R.id.topBar).post(object : Runnable {
            override fun run() {
                findViewById<StickerView>(R.id.sticker).setLocked(true)
                ThisUtils.pictureBitmap = ImageUtils.combineBitmap(ThisUtils.pictureBitmap, findViewById<StickerView>(R.id.sticker).createBitmap())
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_txt
    }
}
