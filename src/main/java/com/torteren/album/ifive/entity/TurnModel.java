/*
 * Pairs an icon resource id and a display title with a PhotoMovieFactory transition type, and
 * offers one shared list of seven such choices, built on the first getTurnModel call.
 */
package com.torteren.album.ifive.entity;

import com.hw.photomovie.PhotoMovieFactory;
import com.torteren.album.ifive.R;

import java.util.ArrayList;

/**
 * @Dec 转场模式
 */
public class TurnModel {

    private final int icon;
    private final String title;
    private final PhotoMovieFactory.PhotoMovieType type;

    public TurnModel(int icon, String title, PhotoMovieFactory.PhotoMovieType type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public PhotoMovieFactory.PhotoMovieType getType() {
        return type;
    }

    /**
     * Filled only while empty, so the seven entries are added once; the same instance is returned
     * every time, so a caller's changes to it persist for all later callers.
     */
    private static final ArrayList<TurnModel> turnModel = new ArrayList<>();

    /**
     * @desc 转场
     */
    public static ArrayList<TurnModel> getTurnModel() {
        // All three fields are final and set in the constructor, so added entries never change;
        // the add order fixes the index of each transition type.
        if (turnModel.isEmpty()) {
            turnModel.add(new TurnModel(R.mipmap.ic_turn01, "从右往左", PhotoMovieFactory.PhotoMovieType.HORIZONTAL_TRANS));
            turnModel.add(new TurnModel(R.mipmap.ic_turn02, "从下往上", PhotoMovieFactory.PhotoMovieType.VERTICAL_TRANS));
            turnModel.add(new TurnModel(R.mipmap.ic_turn03, "上下左右", PhotoMovieFactory.PhotoMovieType.SCALE_TRANS));
            turnModel.add(new TurnModel(R.mipmap.ic_turn04, "分屏进入", PhotoMovieFactory.PhotoMovieType.WINDOW));
            turnModel.add(new TurnModel(R.mipmap.ic_turn05, "放大", PhotoMovieFactory.PhotoMovieType.GRADIENT));
            turnModel.add(new TurnModel(R.mipmap.ic_turn06, "缩小", PhotoMovieFactory.PhotoMovieType.SCALE));
            turnModel.add(new TurnModel(R.mipmap.ic_turn07, "闪动", PhotoMovieFactory.PhotoMovieType.THAW));
        }
        return turnModel;
    }
}
