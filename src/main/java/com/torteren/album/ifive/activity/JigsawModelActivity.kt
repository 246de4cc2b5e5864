/*
 * Shows a three-column grid of puzzle templates and, once one is selected and the "next" button is
 * tapped, opens a picture picker for that template. The click handler reads the selection from the
 * adapter and stores the layout's type, area count and theme in locals that the picker callback
 * later passes to JigsawActivity.show, together with the picked pictures. The adapter is created
 * inside a post callback on the recycler, and the click handler reads it through the lateinit
 * mAdapter.
 */
package com.torteren.album.ifive.activity

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.JigsawModelAdapter
import com.torteren.album.ifive.entity.PickerMediaParameter
import com.torteren.album.ifive.entity.PickerMediaResult
import com.torteren.album.ifive.view.PickerMediaContract
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import kotlinx.android.synthetic.main.activity_jigsaw_model.*

class JigsawModelActivity : AdActivity() {


    override fun getContentViewId() = R.layout.activity_jigsaw_model

    // The three puzzle values start at -1 and are only filled in by the "next" button, so the
    // picker callback sees whatever the last click stored. They are kept in the saved state, so a
    // screen recreated while the picker is open still opens the chosen template.
    override fun init() {
        topBar.setTitle("拼图")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // consumeRestoredStateForKey returns null on a fresh start, so each value falls back to
        // -1.
        val saved = savedStateRegistry.consumeRestoredStateForKey("puzzle")
        var puzzleType = saved?.getInt("Type") ?: -1
        var puzzlePieceSize = saved?.getInt("PieceSize") ?: -1
        var puzzleThemeId = saved?.getInt("ThemeId") ?: -1
        // The provider lambda captures the local vars themselves, so a save reads the values most
        // recently written by the click handler.
        savedStateRegistry.registerSavedStateProvider("puzzle") {
            Bundle().apply {
                putInt("Type", puzzleType)
                putInt("PieceSize", puzzlePieceSize)
                putInt("ThemeId", puzzleThemeId)
            }
        }
        // The callback only acts when result.isPicker is true; otherwise this screen stays open
        // and another template can be chosen.
        val pickerPicture =
            registerForActivityResult(PickerMediaContract()) { result: PickerMediaResult ->
                if (result.isPicker) {
                    JigsawActivity.show(
                        this,
                        puzzleType,
                        puzzlePieceSize,
                        puzzleThemeId,
                        result.resultData
                    )
                    finish()
                }
            }

        topBar.addRightTextButton("下一步", R.id.top_bar_right_text).setOnClickListener {
            val check = mAdapter.checkData
            if (check == null) {
                showNormalTip(topBar, "请先选择模板")
                return@setOnClickListener
            }
            // Only the two Number layouts supply a theme; any other layout leaves puzzleThemeId at
            // -1 or at an earlier choice.
            when (check) {
                is NumberSlantLayout -> puzzleThemeId = check.theme
                is NumberStraightLayout -> puzzleThemeId = check.theme
            }
            // Type 0 means the selection is a SlantPuzzleLayout and 1 means anything else.
            puzzleType = if (check is SlantPuzzleLayout) {
                0
            } else {
                1
            }
            // Min and max are both the area count, so a 4-area template makes the picker require
            // exactly 4 pictures.
            puzzlePieceSize = check.areaCount
            pickerPicture.launch(
                PickerMediaParameter().picture().min(puzzlePieceSize).max(puzzlePieceSize)
            )
        }
        recycler_jigsaw.post {
            mAdapter = JigsawModelAdapter()
            // checkData, read by the next button, follows this check position and is null until an
            // item is tapped.
            mAdapter.setOnItemClickListener { _, _, position ->
                mAdapter.updateCheckPosition(position)
            }
            recycler_jigsaw.layoutManager = GridLayoutManager(this, 3)
            (recycler_jigsaw.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recycler_jigsaw.adapter = mAdapter
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private lateinit var mAdapter: JigsawModelAdapter

}
