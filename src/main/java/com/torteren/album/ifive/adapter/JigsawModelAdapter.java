/*
 * Shows every puzzle layout from PuzzleUtils as a small, non-interactive preview inside a rounded
 * frame, with nothing checked at first. The checked row swaps the frame and line colours so its
 * preview stands out.
 */
package com.torteren.album.ifive.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

public class JigsawModelAdapter extends BaseCheckPositionAdapter<PuzzleLayout, BaseViewHolder> {
    public JigsawModelAdapter() {
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        baseCheckPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, PuzzleLayout item) {
        QMUIFrameLayout frameLayout = holder.findView(R.id.qfl_item);
        // The 5 dp corner radius is converted to pixels for the current screen density.
        frameLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 5));

        SquarePuzzleView puzzleView = holder.getView(R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        // With touch off, the preview does not respond to drags.
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);

        // The checked row gets a yellow frame with black lines, and other rows a dark purple frame
        // with white lines, so the lines always contrast with the background.
        if (getItemPosition(item) == baseCheckPosition) {
            frameLayout.setBackgroundColor(Color.parseColor("#FFEC44"));
            puzzleView.setLineColor(Color.BLACK);
        } else {
            frameLayout.setBackgroundColor(Color.parseColor("#412B5F"));
            puzzleView.setLineColor(Color.WHITE);
        }

    }
}
