/*
 * Builds a photo slideshow video from a list of images and previews it in a looping GL texture
 * view. Photos from the intent or the picker go into `photos`, which PhotoMovieFactory turns into
 * a PhotoMovie using the chosen transition type (`mMovieType`). The filter, transition and music
 * lists change the renderer, `mMovieType` and `mMusicPath`. addPhotos and restartAlbum rebuild the
 * movie and call prepare, and the prepared listener then starts playback. Saving checks for
 * photos, requests a storage permission and shows a video ad; adCloseCallBack then records a fresh
 * movie from the same photo source to an mp4.
 */
package com.torteren.album.ifive.activity

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hw.photomovie.PhotoMovie
import com.hw.photomovie.PhotoMovieFactory
import com.hw.photomovie.PhotoMoviePlayer
import com.hw.photomovie.model.PhotoData
import com.hw.photomovie.model.PhotoSource
import com.hw.photomovie.model.SimplePhotoData
import com.hw.photomovie.record.GLMovieRecorder
import com.hw.photomovie.render.GLSurfaceMovieRenderer
import com.hw.photomovie.render.GLTextureMovieRender
import com.hw.photomovie.timer.IMovieTimer
import com.torteren.album.ifive.App
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.FilterVideoAdapter
import com.torteren.album.ifive.adapter.MusicAdapter
import com.torteren.album.ifive.adapter.PicAdapter
import com.torteren.album.ifive.adapter.TurnAdapter
import com.torteren.album.ifive.entity.FilterModel
import com.torteren.album.ifive.entity.MediaModel
import com.torteren.album.ifive.entity.PickerMediaParameter
import com.torteren.album.ifive.entity.RecordModel
import com.torteren.album.ifive.entity.TurnModel
import com.torteren.album.ifive.util.FileUtils
import com.torteren.album.ifive.util.MediaUtils
import com.torteren.album.ifive.util.MyPermissionsUtils
import com.torteren.album.ifive.view.PickerMediaContract
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import java.io.File

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_make_album.*

import org.jetbrains.anko.startActivity

/**
 * The activity registers itself as the player's movie listener in initMoviePlayer, but the
 * MovieListener callbacks at the end of the class have empty bodies.
 */
class MakeAlbumActivity : AdActivity(), IMovieTimer.MovieListener {

    /**
     * This is the single list of photos. Its order is the play order, and every movie build and
     * every removal works on it.
     */
    @JvmField
    val photos: ArrayList<PhotoData> = ArrayList()

    var mMovieRenderer: GLSurfaceMovieRenderer? = null
    var mPhotoMoviePlayer: PhotoMoviePlayer? = null
    var mPhotoMovie: PhotoMovie<Any>? = null
    /**
     * Holds the toolbar button that is currently selected, so each tab click can clear the old
     * selection before setting its own. It is assigned in initListener before any click handler
     * can run.
     */
    private lateinit var currentview: View
    var picAdapter: PicAdapter? = null
    private var musicAdapter: MusicAdapter? = null
    private var musicMediaModels = ArrayList<MediaModel>()

    /**
     * Defaults to SCALE_TRANS. initFirstData replaces it with the type at index 3 of TurnModel
     * when a "path" extra is present.
     */
    var mMovieType = PhotoMovieFactory.PhotoMovieType.SCALE_TRANS

    private var path: String? = null
    var mMusicPath: String? = null
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * When true, the next onResume skips its prepare, because addPhotos has already prepared the
     * player for the new photos. Every onResume resets it to false.
     */
    private var isPickerPicture = false;
    private var i = -1


    override fun getContentViewId(): Int {
        return R.layout.activity_make_album
    }

    override fun init() {
        topbar.setTitle("电子相册")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // The picker result is handled only when it.isPicker is true, and the branch is chosen by
        // the request code that launched the picker.
        pickerMedia = registerForActivityResult(PickerMediaContract(), {
            if (it.isPicker) {
                when (it.requestCode) {
                    R.id.select_picture -> {
                        // The running preview is stopped before new photos are added. Picked
                        // photos are appended to the existing ones rather than replacing them.
                        if (photos.isNotEmpty()) {
                            mPhotoMoviePlayer?.stop()
                        }
                        it.resultData.forEach {
                            photos.add(SimplePhotoData(this, it.path, 2))
                        }
                        addPhotos()
                    }

                    R.id.choose_music_tv_btn -> {
                        // Only the path of the first picked item is used as the music track.
                        mMusicPath = it.resultData[0].path
                        mPhotoMoviePlayer?.setMusic(mMusicPath)
                        // The player is re-prepared only when there are photos to play. Otherwise
                        // the music is kept and applied at the next build.
                        if (photos.isNotEmpty()) {
                            mPhotoMoviePlayer?.prepare()
                        }
                    }
                }
            }

        })
        initMoviePlayer()
        initListener()
        initData()
        // This must run after initMoviePlayer and initData. It calls addPhotos, which needs the
        // player, and it reads recycler_turn's TurnAdapter, which initData installs.
        initFirstData()
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }

    /**
     * Appends every MediaModel from the "medias" extra. If a non-empty "path" extra is present,
     * that image is put first and the transition from TurnModel index 3 is forced. For example,
     * medias [a, b] with path p gives photos [p, a, b].
     */
    private fun initFirstData() {
        (intent.getParcelableArrayListExtra<MediaModel>("medias"))?.let {
            for (m in it) {
                photos.add(SimplePhotoData(this, m.path, 2))
                // The flag is set inside the loop, so it becomes true only if at least one media
                // item was passed.
                isPickerPicture = true
            }
        }
        path = intent.getStringExtra("path")
        if (!path.isNullOrEmpty()) {//默认样式
            photos.add(0, SimplePhotoData(this, path, 2))
            mMovieType = TurnModel.getTurnModel()[3].type
        }
        (recycler_turn.adapter as TurnAdapter).updateCheckPosition(TurnModel.getTurnModel().indexOfFirst { it.type == mMovieType })
        addPhotos()
    }

    private fun initMoviePlayer() {
        mMovieRenderer = GLTextureMovieRender(gl_texture)
        mPhotoMoviePlayer = PhotoMoviePlayer(App.getContext())
        mPhotoMoviePlayer?.setMovieRenderer(mMovieRenderer)
        mPhotoMoviePlayer?.setMovieListener(this)
        //循环播放
        mPhotoMoviePlayer?.setLoop(true)

        // start is posted to the UI thread. As a result, each prepare that succeeds (from
        // addPhotos, restartAlbum, a music pick or onResume) leads straight to playback.
        mPhotoMoviePlayer?.setOnPreparedListener(object : PhotoMoviePlayer.OnPreparedListener {
            override fun onPrepared(player: PhotoMoviePlayer, prepared: Int, total: Int) {
                runOnUiThread {
                    mPhotoMoviePlayer?.start()
                }
            }

            override fun onError(player: PhotoMoviePlayer) {

            }

            override fun onPreparing(player: PhotoMoviePlayer, progress: Float) {

            }
        })
    }


    private fun initData() {
        picAdapter = PicAdapter(null)
        pic_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pic_list.adapter = picAdapter
        picAdapter?.let {
            it.setOnItemClickListener { _, _, position ->
                val item = picAdapter!!.getItem(position)
                QMUIDialog.MessageDialogBuilder(mActivity)
                    .setTitle("提示信息：")
                    .setMessage("确定要移除这张照片吗？")
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                        picAdapter!!.remove(item)
                        picAdapter!!.notifyDataSetChanged()
                        // The photo is dropped from photos as well as from the adapter, and
                        // addPhotos rebuilds the movie from what remains.
                        photos.remove(item)
                        addPhotos()
                        Toast.makeText(mActivity, "移除成功", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                    .show()
            }
        }


        musicAdapter = MusicAdapter(null)

        MediaUtils.loadAudios(mActivity,
            object : MediaUtils.LoadMediaCallback {
                override fun callback(medias: ArrayList<MediaModel>?) {
                    // A null result from loadAudios leaves the music list empty. Otherwise the
                    // list feeds both the adapter and musicMediaModels.
                    medias?.run {
                        musicAdapter!!.addData(medias)
                        musicMediaModels = medias
                    }
                }

            })
        recycler_music.layoutManager = LinearLayoutManager(this)
        recycler_music.adapter = musicAdapter
        musicAdapter!!.setListener(object : MusicAdapter.Listener {
            override fun updateCheck(model: MediaModel?) {
                // Picking a track here only stores the path (null when deselected). It is applied
                // on the next addPhotos(), restartAlbum() or recording.
                mMusicPath = model?.path
            }

        })


        //滤镜效果
        var filterAdapter = FilterVideoAdapter(FilterModel.getAlbumModel())
        filterAdapter?.let { filterA ->
            filterA.setOnItemClickListener { _, _, position ->
                if (filterA.updateCheckPosition(position)) {
                    mMovieRenderer?.setMovieFilter(FilterModel.initFilter(filterA.getItem(position).icon))
                }
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).run {
            supportsChangeAnimations = false
        }


        //动画转场
        var turnAdapter = TurnAdapter()

        turnAdapter?.let {
            it.setOnItemClickListener { _, _, position ->
                if (it.updateCheckPosition(position)) {
                    mMovieType = it.getItem(position).type
                    if (photos.isNotEmpty()) {
                        restartAlbum()
                    }
                }
            }
        }
        recycler_turn.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_turn.adapter = turnAdapter
        (recycler_turn.itemAnimator as SimpleItemAnimator).run {
            supportsChangeAnimations = false
        }
    }


    private fun initListener() {
        // The filter button starts out selected while its list stays hidden until a tab is
        // clicked.
        recycler_filter.visibility = View.GONE
        //初始化状态 默认选中滤镜按钮
        qib_filter.isSelected = true
        currentview = qib_filter
        qib_filter.setOnClickListener {
            currentview.isSelected = false
            qib_filter.isSelected = true
            currentview = qib_filter
            showOp(recycler_filter)
        }

        qib_turn.setOnClickListener {
            currentview.isSelected = false
            qib_turn.isSelected = true
            currentview = qib_turn
            showOp(recycler_turn)
        }

        qib_music.setOnClickListener {
            currentview.isSelected = false
            qib_music.isSelected = true
            currentview = qib_music
            showOp(recycler_music)
        }

        // Up to 20 pictures can be picked. The flag stops the following onResume from preparing
        // the player a second time.
        qib_add.setOnClickListener {
            isPickerPicture = true
            pickerMedia?.launch(
                PickerMediaParameter().picture().max(20).requestCode(R.id.select_picture)
            )
        }

        sure.setOnClickListener {
            // With photos, the storage permission is requested and then the video ad is shown.
            // Recording itself happens in adCloseCallBack. With no photos, only a tip is shown.
            if (!photos.isNullOrEmpty()) {
                MyPermissionsUtils.requestPermissionsTurn(this, object :
                    MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {

                        showVideoAd()

                    }

                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            } else {
                showNormalTip(topbar, "未选择图片")
            }

        }
    }


    /**
     * Hides all three option lists and then shows the given one, so at most one list is visible at
     * a time.
     */
    private fun showOp(view: View) {
        recycler_filter.visibility = View.GONE
        recycler_turn.visibility = View.GONE
        recycler_music.visibility = View.GONE
        view.visibility = View.VISIBLE
    }

    private fun hideOp(view: View) {
        // Slides the view out downward over 200 ms.
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }


    /**
     * Builds a new movie from the current photos and transition type. Music is set only when the
     * path is non-empty and the file exists. Playback starts from onPrepared, not here.
     */
    fun addPhotos() {
        mPhotoMovie = PhotoMovieFactory.generatePhotoMovie(PhotoSource(photos), mMovieType)
        mPhotoMoviePlayer?.setDataSource(mPhotoMovie)
        if (!TextUtils.isEmpty(mMusicPath) && File(mMusicPath!!).exists()) {
            mPhotoMoviePlayer?.setMusic(mMusicPath)
        }
        mPhotoMoviePlayer?.prepare()
    }

    /**
     * 更换风格
     */
    private fun restartAlbum() {
        mPhotoMoviePlayer?.stop()
        mPhotoMovie = PhotoMovieFactory.generatePhotoMovie(mPhotoMovie!!.photoSource, mMovieType!!)
        mPhotoMoviePlayer?.setDataSource(mPhotoMovie)
        if (!TextUtils.isEmpty(mMusicPath) && File(mMusicPath!!).exists()) {
            mPhotoMoviePlayer?.setMusic(mMusicPath)
        }
        mPhotoMoviePlayer?.prepare()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topbar.post {
            // The preview is paused, not stopped, while a separate recorder renders the output.
            mPhotoMoviePlayer?.pause()
            showLoadingC("正在保存视频...")
            var recorder = GLMovieRecorder(this)
            var file = App.getContext().videoPath+"/video_${FileUtils.getRandomFileName()}.mp4"
            var outputFile = FileUtils.createFile(file)
            // The bitrate depends on the pixel count. For 1080×1920 = 2,073,600, which is above
            // 1,500,000, the bitrate is 8,000,000. For 720×1280 = 921,600, it is 4,000,000.
            var bitRate = if (gl_texture.width * gl_texture.height > 1500000) {
                8000000
            } else {
                4000000
            }
            recorder.configOutput(
                gl_texture.width,
                gl_texture.height,
                bitRate,
                30,
                1,
                outputFile.absolutePath
            )
            // The recorder gets its own movie built from the same photo source and type, so
            // recording does not drive the preview's movie.
            val recordMovie =
                PhotoMovieFactory.generatePhotoMovie(mPhotoMovie!!.photoSource, mMovieType!!)
            val movieRenderer = GLSurfaceMovieRenderer(mMovieRenderer)
            movieRenderer.setPhotoMovie(recordMovie)
            // Unlike addPhotos, this check looks only at whether the path is non-empty, not
            // whether the file exists.
            if (!TextUtils.isEmpty(mMusicPath)) {
                recorder.setMusic(mMusicPath)
            }
            recorder.setDataSource(movieRenderer)
            //开始录制
            recorder.startRecord(object : GLMovieRecorder.OnRecordListener {
                override fun onRecordProgress(recordedDuration: Int, totalDuration: Int) {
                    println(
                        "onRecordProgress: " + (recordedDuration.toFloat() / totalDuration * 100).toInt()
                    )
                }

                override fun onRecordFinish(success: Boolean) {
                    hideLoading()
                    // An audio recording exception is reported as a failure even when success is
                    // true.
                    if (recorder.getAudioRecordException() != null) {
                        showNormalTip(topbar, "视频创建失败")
                        return
                    }
                    if (success) {
                        Toast.makeText(
                            this@MakeAlbumActivity, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT
                        ).show()
                        // On success, the file is registered with the system media store and saved
                        // as a RecordModel of type 2, and then the screen closes.
                        MediaUtils.refreshSystemMedia(mContext, outputFile.absolutePath)
                        var model = RecordModel()
                        model.img = outputFile.absolutePath
                        model.type = 2
                        model.save()
                        finish()
                    } else {
                        showNormalTip(topbar, "视频创建失败")
                    }
                }

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The picture list is rebound to photos each time the screen resumes.
        picAdapter?.run {
            setNewInstance(photos)
        }
        picAdapter?.notifyDataSetChanged()
        gl_texture.onResume()
        // The player is re-prepared only if there are photos, the return is not from the picker,
        // and the player is not already playing. This resumes the preview after the screen comes
        // back.
        if (photos.isNotEmpty() && !isPickerPicture) {
            if (mPhotoMoviePlayer != null && !mPhotoMoviePlayer!!.isPlaying) mPhotoMoviePlayer?.prepare()
        }
        isPickerPicture = false;
    }

    override fun onPause() {
        super.onPause()
        // Only the GL view is paused here. The player itself is left running.
        gl_texture.onPause()
    }

    override fun onMovieStarted() {

    }

    override fun onMovieUpdate(elapsedTime: Int) {

    }

    override fun onMovieEnd() {

    }

    override fun onMovieResumed() {

    }

    override fun onMoviedPaused() {

    }


    companion object {


        @JvmStatic
        fun show(context: Context, photos: ArrayList<MediaModel>) {
            context.startActivity<MakeAlbumActivity>(
                "medias" to photos,
            )
        }


        /**
         * 电子相册默认样式
         */
        @JvmStatic
        fun show(context: Context, photos: ArrayList<MediaModel>, path: String) {
            context.startActivity<MakeAlbumActivity>(
                "medias" to photos,
                "path" to path,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The looping preview and its music stop with the screen, and photos is cleared.
        mPhotoMoviePlayer?.stop()
        photos.clear()
    }
}
