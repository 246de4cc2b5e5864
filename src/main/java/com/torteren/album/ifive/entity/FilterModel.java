/*
 * Supplies three cached lists of filter choices and a factory that turns an album entry's icon id
 * into a photomovie filter object. Each entry pairs an icon resource id with a display title. The
 * image and album lists are fixed tables filled on the first request. The video list is built from
 * MagicFilterType values whose thumbnails and names come from MagicFilterFactory, and only those
 * entries carry a type. initFilter keys on the same drawable ids used as album icons, so an album
 * entry's getIcon() can be passed to it directly.
 */
package com.torteren.album.ifive.entity;

import com.hw.photomovie.moviefilter.CameoMovieFilter;
import com.hw.photomovie.moviefilter.GrayMovieFilter;
import com.hw.photomovie.moviefilter.IMovieFilter;
import com.hw.photomovie.moviefilter.KuwaharaMovieFilter;
import com.hw.photomovie.moviefilter.LutMovieFilter;
import com.hw.photomovie.moviefilter.SnowMovieFilter;
import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.helper.MagicFilterType;
import com.torteren.album.ifive.App;
import com.torteren.album.ifive.R;

import java.util.ArrayList;

/**
 * @Dec 滤镜
 */

public class FilterModel {

    private final int icon;
    private final String title;

    public FilterModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Set only for entries built by getVideoModel, so image and album entries keep it null; unlike
     * icon and title it is not final, because it is assigned after construction.
     */
    private MagicFilterType type;

    public void setType(MagicFilterType type) {
        this.type = type;
    }

    public MagicFilterType getType() {
        return type;
    }

    /**
     * Each list starts empty and is filled once by its getter on the first call. Every call then
     * returns this same instance, so a caller that adds, removes or sorts entries changes what all
     * later callers see, and one that clears it triggers a refill on the next call.
     */
    private static final ArrayList<FilterModel> imageModel = new ArrayList<>();
    private static final ArrayList<FilterModel> videoModel = new ArrayList<>();
    private static final ArrayList<FilterModel> albumModel = new ArrayList<>();

    /**
     * @desc 图像滤镜
     */
    public static ArrayList<FilterModel> getImageModel() {
        if (imageModel.isEmpty()) {
            imageModel.add(new FilterModel(R.mipmap.ic_filter_origina, "原图"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter01, "软化"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter02, "暗黑"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter03, "经典"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter04, "华丽"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter05, "复古"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter06, "黑白"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter07, "电影"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter08, "回忆"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter09, "优格"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter10, "流年"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter11, "发光"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter12, "马赛克"));
        }
        return imageModel;
    }

    /**
     * @desc 视频滤镜
     */
    public static ArrayList<FilterModel> getVideoModel() {
        if (videoModel.isEmpty()) {
            final MagicFilterType[] filterTypes = {
                    MagicFilterType.NONE, MagicFilterType.INVERT, MagicFilterType.SEPIA,
                    MagicFilterType.BLACKANDWHITE, MagicFilterType.TEMPERATURE,
                    MagicFilterType.OVERLAY, MagicFilterType.BARRELBLUR, MagicFilterType.POSTERIZE,
                    MagicFilterType.CONTRAST, MagicFilterType.GAMMA, MagicFilterType.HUE,
                    MagicFilterType.CROSSPROCESS, MagicFilterType.GRAYSCALE, MagicFilterType.CGACOLORSPACE
            };
            for (MagicFilterType filterType : filterTypes) {
                // The thumbnail id and a string resource id both come from MagicFilterFactory for
                // each type; the title text is resolved through App.getContext() on the first call
                // only, so that context must exist by then.
                FilterModel model = new FilterModel(MagicFilterFactory.filterType2Thumb(filterType), App.getContext().getString(MagicFilterFactory.filterType2Name(filterType)));
                model.setType(filterType);
                videoModel.add(model);
            }
        }
        return videoModel;
    }

    /**
     * @desc 相册滤镜
     */
    public static ArrayList<FilterModel> getAlbumModel() {
        // Ten entries: the first icon, filter_default, has no case in initFilter, while each of
        // the other nine maps to a filter there.
        if (albumModel.isEmpty()) {
            albumModel.add(new FilterModel(R.drawable.filter_default, "原图"));
            albumModel.add(new FilterModel(R.drawable.filter_gray, "黑白"));
            albumModel.add(new FilterModel(R.drawable.filter_kuwahara, "水彩"));
            albumModel.add(new FilterModel(R.drawable.filter_snow, "雪花"));
            albumModel.add(new FilterModel(R.drawable.filter_cameo, "浮雕"));
            albumModel.add(new FilterModel(R.drawable.filter_1, "怀旧"));
            albumModel.add(new FilterModel(R.drawable.filter_2, "奶蓝"));
            albumModel.add(new FilterModel(R.drawable.filter_3, "加州"));
            albumModel.add(new FilterModel(R.drawable.filter_4, "旺角"));
            albumModel.add(new FilterModel(R.drawable.filter_5, "水雾"));
        }
        return albumModel;
    }

    /**
     * @desc 初始化滤镜
     */
    public static IMovieFilter initFilter(int type) {
        // Starts null and stays null when type matches no case, for example filter_default, so the
        // caller receives null for those ids.
        IMovieFilter filter = null;
        // The five numbered drawables select LUT types A to E in order, so filter_3 yields a
        // LutMovieFilter with LutType.C, while the four named drawables each build their own
        // filter class.
        switch (type) {
            case R.drawable.filter_1:
                filter = new LutMovieFilter(LutMovieFilter.LutType.A);
                break;
            case R.drawable.filter_2:
                filter = new LutMovieFilter(LutMovieFilter.LutType.B);
                break;
            case R.drawable.filter_3:
                filter = new LutMovieFilter(LutMovieFilter.LutType.C);
                break;
            case R.drawable.filter_4:
                filter = new LutMovieFilter(LutMovieFilter.LutType.D);
                break;
            case R.drawable.filter_5:
                filter = new LutMovieFilter(LutMovieFilter.LutType.E);
                break;
            case R.drawable.filter_snow:
                filter = new SnowMovieFilter();
                break;
            case R.drawable.filter_gray:
                filter = new GrayMovieFilter();
                break;
            case R.drawable.filter_cameo:
                filter = new CameoMovieFilter();
                break;
            case R.drawable.filter_kuwahara:
                filter = new KuwaharaMovieFilter();
                break;
        }
        return filter;
    }
}
