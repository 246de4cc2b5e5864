/*
 * Builds a quick jigsaw collage from a layout type, piece count, theme id and media list passed in
 * the launch intent. Those values pick a PuzzleLayout, and a SquarePuzzleView is filled once every
 * Glide load has returned a bitmap. Toolbar buttons act on the selected piece (replace through the
 * picker contract, rotate, flip), or open a DegreeSeekBar shared between line width and corner
 * radius, or open a background colour panel. The confirm button asks for a permission and then
 * calls showVideoAd. When adCloseCallBack fires, the view is drawn to a bitmap, left in
 * ThisUtils.saveBitmap and handed to PsSaveActivity, whose OK result finishes this screen.
 */
package com.torteren.album.ifive.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.entity.MediaModel
import com.torteren.album.ifive.entity.PickerMediaParameter
import com.torteren.album.ifive.util.MyPermissionsUtils
import com.torteren.album.ifive.util.ThisUtils
import com.torteren.album.ifive.view.ColorPickerView
import com.torteren.album.ifive.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiaopo.flying.puzzle.DegreeSeekBar
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.SquarePuzzleView
import org.jetbrains.anko.startActivity

/**
 *@Description描述: 快速拼图
 */
class JigsawActivity : AdActivity(), View.OnClickListener {

    /**
     * Intent extra keys. These must stay equal to the string literals used in the companion
     * show(), because that method writes the extras under those literals rather than through these
     * fields.
     */
    private val paramsType = "Type"
    private val paramsPieceSize = "PieceSize"
    private val paramsThemeId = "ThemeId"
    private val paramsMediaModel = "MediaModel"

    /**
     * Starting background: RGB (0, 255, 255), which is cyan. It is used both for the puzzle view
     * and as the middle colour of the colour list.
     */
    private val mDefaultColor = Color.rgb(0x00, 0xFF, 0xFF)
    /**
     * Set in init before the view's post block runs. loadPicture reads its areaCount to know when
     * every piece has arrived.
     */
    private lateinit var mPuzzleLayout: PuzzleLayout

    /**
     * Both launchers come from registerForActivityResult, which the activity-result library only
     * allows before the activity reaches STARTED. That is why they are created during init rather
     * than inside click handlers.
     */
    private lateinit var mPickerPicture: ActivityResultLauncher<PickerMediaParameter>
    private lateinit var mSaveTurn: ActivityResultLauncher<Intent>

    override fun getContentViewId(): Int {
        return R.layout.activity_jigsaw
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("快速拼图")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener {
            // The save flow only starts after the permission helper reports the permission as
            // held. Saving itself then runs from adCloseCallBack, not from here.
            MyPermissionsUtils.requestPermissionsTurn(this,
                object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        showVideoAd()
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }

        /* 拼图参数：
        *   布局类型
        *   图片数量
        *   主题
        *   图片对象
        * */
        val layoutType = intent.getIntExtra(paramsType, -1)
        // A value of -1 means the extra was missing. Any missing value, or a null or empty media
        // list, closes the screen before any ad, launcher or view setup happens.
        val pieceSize = intent.getIntExtra(paramsPieceSize, -1)
        val themeId = intent.getIntExtra(paramsThemeId, -1)
        val model = intent.getParcelableArrayListExtra<MediaModel>(paramsMediaModel)
        if (model.isNullOrEmpty() || layoutType == -1 || pieceSize == -1 || themeId == -1) {
            finish()
            return
        }

        showSecondPageAd_TwoBanner(
            findViewById<FrameLayout>(R.id.bannerView),
            findViewById<FrameLayout>(R.id.bannerView2)
        )

        /* 图片选择 */
        mPickerPicture = registerForActivityResult(PickerMediaContract()) {
            // Only the first picked item is used. Its bitmap replaces the image of the piece
            // currently selected in the puzzle view. If nothing is picked, the view is left
            // unchanged.
            if (it.isPicker) {
                Glide.with(this)
                    .asBitmap()
                    .load(it.resultData[0].path)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            findViewById<SquarePuzzleView>(R.id.puzzle_view).replace(resource, "")
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        }

        // The layout is chosen purely from the three intent integers. Its area count decides how
        // many loaded bitmaps loadPicture waits for.
        mPuzzleLayout = PuzzleUtils.getPuzzleLayout(layoutType, pieceSize, themeId)
        findViewById<SquarePuzzleView>(R.id.puzzle_view).apply {
            puzzleLayout = mPuzzleLayout
            // Deferred with post so the pictures are added after the view has been attached and
            // given its first layout pass, rather than during init.
            post {
                /* 加载图片 */
                loadPicture(model)
            }
        }

        findViewById<DegreeSeekBar>(R.id.degree_seek_bar).apply {
            // The seek bar starts out as the line-width control, in the range 0 to 30, seeded from
            // the view's current line size.
            setCurrentDegrees(this@JigsawActivity.findViewById<SquarePuzzleView>(R.id.puzzle_view).lineSize)
            setDegreeRange(0, 30)
            scrollingListener = object : DegreeSeekBar.ScrollingListener {
                override fun onScrollStart() {
                }

                override fun onScroll(currentDegrees: Int) {
                    // Negative readings are clamped to 0. The value goes to whichever of
                    // qtv_puzzle5 or qtv_puzzle6 is selected, and when neither is selected a
                    // scroll changes nothing.
                    var bili = currentDegrees
                    if (bili < 0) {
                        bili = 0
                    }
                    if (this@JigsawActivity.findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle5).isSelected) {
                        this@JigsawActivity.findViewById<SquarePuzzleView>(R.id.puzzle_view).apply {
                            // Zero width turns off both inner and outer lines. For example,
                            // scrolling to 0 hides every border, while 5 draws both line sets at
                            // size 5.
                            val drawLines = bili > 0
                            isNeedDrawLine = drawLines
                            isNeedDrawOuterLine = drawLines
                            lineSize = bili
                        }
                    }
                    if (this@JigsawActivity.findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle6).isSelected) {
                        this@JigsawActivity.findViewById<SquarePuzzleView>(R.id.puzzle_view).apply {
                            // The corner radius uses the same integer as a float. Here the range
                            // is 0 to 100, set when qtv_puzzle6 opens the bar.
                            pieceRadian = bili.toFloat()
                        }
                    }
                }

                override fun onScrollEnd() {
                }
            }
        }

        initListener()
    }

    private fun loadPicture(model: ArrayList<MediaModel>) {
        // Shows a loading indicator, starts one Glide load per media item, and hides the indicator
        // once the collected count matches the layout's area count.
        showLoading("正在加载图片...")
        // Bitmaps are kept by list position, so each lands in its picked place whatever order Glide
        // finishes loading them in.
        val pieces = sortedMapOf<Int, Bitmap>()
        model.forEachIndexed { i, data ->
            Glide.with(this)
                .asBitmap()
                .load(data.path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        pieces[i] = resource
                        // Completion is counted, not ordered. For example, with 3 areas, if loads
                        // 2 and 0 succeed and load 1 fails, the map holds keys 0, 1 and 2 and
                        // reaches size 3. Pieces are then added in key order 0, 1, 2, whichever
                        // callback came last.
                        if (pieces.size == mPuzzleLayout.areaCount) {
                            hideLoading()
                            findViewById<SquarePuzzleView>(R.id.puzzle_view).addPieces(
                                pieces.values.toList()
                            )
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // A failed load still fills its slot with the error image, so one bad path
                        // cannot stop the count from reaching areaCount.
                        pieces[i] = BitmapFactory.decodeResource(resources, R.mipmap.ic_picture_error)
                        if (pieces.size == mPuzzleLayout.areaCount) {
                            hideLoading()
                            findViewById<SquarePuzzleView>(R.id.puzzle_view).addPieces(
                                pieces.values.toList()
                            )
                        }

                    }
                })
        }
    }

    private fun initListener() {

        // An OK result from the save screen closes this one. Any other result leaves the collage
        // open for further editing.
        mSaveTurn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                finish()
            }
        }

        // All seven toolbar buttons share the single onClick below, which tells them apart by
        // comparing the clicked view.
        findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle1).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle2).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle3).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle4).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle5).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle6).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle7).setOnClickListener(this)
        findViewById<ColorPickerView>(R.id.color_picker).apply {
            // Colour changes from the spectrum picker rebuild the colour list as black, the picked
            // colour and white. The background then takes whatever colour the list now reports as
            // current, not necessarily the one just picked.
            onColorPickerChangeListener = object :
                ColorPickerView.OnColorPickerChangeListener {
                override fun onColorChanged(
                    picker: ColorPickerView?,
                    color: Int
                ) {
                    this@JigsawActivity.findViewById<ColorPickerView>(R.id.color_list).setColors(
                        Color.BLACK,
                        color,
                        Color.WHITE
                    )
                    this@JigsawActivity.findViewById<SquarePuzzleView>(R.id.puzzle_view).setBackgroundColor(
                        this@JigsawActivity.findViewById<ColorPickerView>(R.id.color_list).color
                    )
                }

                override fun onStartTrackingTouch(picker: ColorPickerView?) {
                }

                override fun onStopTrackingTouch(picker: ColorPickerView?) {
                }
            }
        }
        // Initial state: the background and the middle colour of the list both start at
        // mDefaultColor.
        findViewById<SquarePuzzleView>(R.id.puzzle_view).setBackgroundColor(mDefaultColor)
        findViewById<ColorPickerView>(R.id.color_list).apply {
            setColors(
                Color.BLACK,
                mDefaultColor,
                Color.WHITE
            )
            // Picking directly from the colour list sets the background to that colour without
            // touching the list's entries.
            onColorPickerChangeListener = object :
                ColorPickerView.OnColorPickerChangeListener {
                override fun onColorChanged(
                    picker: ColorPickerView?,
                    color: Int
                ) {
                    this@JigsawActivity.findViewById<SquarePuzzleView>(R.id.puzzle_view).setBackgroundColor(
                        color
                    )
                }

                override fun onStartTrackingTouch(picker: ColorPickerView?) {
                }

                override fun onStopTrackingTouch(picker: ColorPickerView?) {
                }

            }
        }
    }

    override fun onClick(v: View?) {
        // Buttons 1 to 4 need a selected piece (handlingPiece not null). Without one, a tip is
        // shown under the top bar and no action runs.
        if (v == findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle1)) {
            if (findViewById<SquarePuzzleView>(R.id.puzzle_view).handlingPiece == null) showNormalTip(
                findViewById<QMUITopBarLayout>(
                    R.id.topBar
                ), "请先选中要替换的图片"
            ) else mPickerPicture.launch(
                PickerMediaParameter().picture()
            )
            return
        }

        if (v == findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle2)) {
            if (findViewById<SquarePuzzleView>(R.id.puzzle_view).handlingPiece == null) showNormalTip(
                findViewById<QMUITopBarLayout>(
                    R.id.topBar
                ), "请先选中要旋转的图片"
            ) else findViewById<SquarePuzzleView>(R.id.puzzle_view).rotate(
                90f
            )
            return
        }

        if (v == findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle3)) {
            if (findViewById<SquarePuzzleView>(R.id.puzzle_view).handlingPiece == null) showNormalTip(
                findViewById<QMUITopBarLayout>(
                    R.id.topBar
                ), "请先选中要镜像的图片"
            ) else findViewById<SquarePuzzleView>(R.id.puzzle_view).flipHorizontally()
            return
        }

        if (v == findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle4)) {
            if (findViewById<SquarePuzzleView>(R.id.puzzle_view).handlingPiece == null) showNormalTip(
                findViewById<QMUITopBarLayout>(
                    R.id.topBar
                ), "请先选中要翻转的图片"
            ) else findViewById<SquarePuzzleView>(R.id.puzzle_view).flipVertically()
            return
        }

        if (v == findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle5)) {
            // Buttons 5 and 6 share the seek bar, so selecting one clears the other. Either of
            // them also closes the colour panel if button 7 had it open.
            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle6).isSelected = false
            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle7).apply {
                if (isSelected) {
                    this@JigsawActivity.findViewById<ConstraintLayout>(R.id.cl_jigsaw).visibility = View.GONE
                    isSelected = false
                }
            }

            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle5).apply {
                // A second tap on the active button hides the seek bar with INVISIBLE, so it keeps
                // its layout space, and clears the selection.
                if (isSelected && this@JigsawActivity.findViewById<DegreeSeekBar>(R.id.degree_seek_bar).visibility == View.VISIBLE) {
                    this@JigsawActivity.findViewById<DegreeSeekBar>(R.id.degree_seek_bar).visibility = View.INVISIBLE
                    isSelected = false
                    return
                }
            }

            // Otherwise the bar is shown and reset to the line-width range and value before button
            // 5 is marked selected. The order matters because onScroll checks the selected state.
            findViewById<DegreeSeekBar>(R.id.degree_seek_bar).apply {
                visibility = View.VISIBLE
                setCurrentDegrees(this@JigsawActivity.findViewById<SquarePuzzleView>(R.id.puzzle_view).lineSize)
                setDegreeRange(0, 30)
            }

            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle5).isSelected = true
            return
        }

        if (v == findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle6)) {
            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle5).isSelected = false
            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle7).apply {
                if (isSelected) {
                    this@JigsawActivity.findViewById<ConstraintLayout>(R.id.cl_jigsaw).visibility = View.GONE
                    isSelected = false
                }
            }

            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle6).apply {
                if (isSelected && this@JigsawActivity.findViewById<DegreeSeekBar>(R.id.degree_seek_bar).visibility == View.VISIBLE) {
                    this@JigsawActivity.findViewById<DegreeSeekBar>(R.id.degree_seek_bar).visibility = View.INVISIBLE
                    isSelected = false
                    return
                }
            }

            findViewById<DegreeSeekBar>(R.id.degree_seek_bar).apply {
                // The radius is a float in the view and is truncated to an int for the bar. For
                // example, 12.7 becomes 12.
                setCurrentDegrees(this@JigsawActivity.findViewById<SquarePuzzleView>(R.id.puzzle_view).pieceRadian.toInt())
                visibility = View.VISIBLE
                setDegreeRange(0, 100)
            }

            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle6).isSelected = true
            return
        }

        if (v == findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle7)) {
            // The colour panel and the seek bar are not shown together. Opening button 7 hides the
            // bar with GONE and clears buttons 5 and 6, so later scrolls change nothing.
            findViewById<DegreeSeekBar>(R.id.degree_seek_bar).apply {
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                    this@JigsawActivity.findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle5).isSelected = false
                    this@JigsawActivity.findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle6).isSelected = false
                }
            }

            findViewById<QMUIAlphaTextView>(R.id.qtv_puzzle7).apply {
                // Toggles the panel: the first tap shows cl_jigsaw, and the next tap hides it
                // again.
                isSelected = !isSelected
                this@JigsawActivity.findViewById<ConstraintLayout>(R.id.cl_jigsaw).visibility =
                    if (isSelected) View.VISIBLE else View.GONE

            }
        }
    }


    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posted to the top bar's message queue, so save runs on the UI thread after the work
        // already queued there.
        findViewById<QMUITopBarLayout>(R.id.topBar).post { save() }
    }

    private fun save() {
        // Clearing the selection before drawing keeps the handling highlight out of the saved
        // image.
        findViewById<SquarePuzzleView>(R.id.puzzle_view).clearHandling()
        findViewById<SquarePuzzleView>(R.id.puzzle_view).invalidate()
        val width = findViewById<SquarePuzzleView>(R.id.puzzle_view).width
        val height = findViewById<SquarePuzzleView>(R.id.puzzle_view).height
        // The bitmap matches the view's current size. Bitmap.createBitmap throws if either size is
        // 0, so the view must already be laid out when this runs.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        findViewById<SquarePuzzleView>(R.id.puzzle_view).draw(canvas)
        // The bitmap is passed through a static field rather than the intent. PsSaveActivity is
        // expected to read it from ThisUtils.saveBitmap.
        ThisUtils.saveBitmap = bitmap
        mSaveTurn.launch(Intent(this, PsSaveActivity::class.java))
    }


    companion object {
        /* 打开快速拼图 */
        fun show(
            context: Context?,
            type: Int,
            pieceSize: Int,
            themeId: Int,
            model: ArrayList<MediaModel>
        ) {
            // With a null context nothing is started. The model list is sent as a parcelable
            // ArrayList, which init reads back with getParcelableArrayListExtra.
            context?.startActivity<JigsawActivity>(
                "Type" to type,
                "PieceSize" to pieceSize,
                "ThemeId" to themeId,
                "MediaModel" to model
            )
        }
    }
}
