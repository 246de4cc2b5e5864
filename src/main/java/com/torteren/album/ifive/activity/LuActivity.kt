/*
 * Records the screen while showing a full-screen scrolling list built from the "path" extra. Once
 * permissions are granted, a video ad is shown, and adCloseCallBack starts the
 * MediaProjectionHelper service and then the recorder. doOnActivityResult either creates the
 * virtual display and starts the recorder and the c_time timer, or stops everything when no data
 * arrives. When a recording finishes, it is copied into the app's video folder, registered with
 * the media store, deleted from its first location and saved as a RecordModel. isRecording is set
 * true by doServiceStart and false on a null result or on success.
 */
package com.torteren.album.ifive.activity

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import com.mask.mediaprojection.interfaces.MediaRecorderCallback
import com.mask.mediaprojection.utils.MediaProjectionHelper
import com.torteren.album.ifive.App
import com.torteren.album.ifive.R
import com.torteren.album.ifive.ad.AdActivity
import com.torteren.album.ifive.adapter.SplashAdapter
import com.torteren.album.ifive.entity.RecordModel
import com.torteren.album.ifive.service.NotificationHelper
import com.torteren.album.ifive.util.FileUtils
import com.torteren.album.ifive.util.ImageUtils
import com.torteren.album.ifive.util.MediaUtils
import com.torteren.album.ifive.util.MyPermissionsUtils
import com.torteren.album.ifive.view.scroll.ScollLinearLayoutManager
import kotlinx.android.synthetic.main.activity_lu.*
import java.io.File

class LuActivity : AdActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_lu
    }

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initView()
    }

    lateinit var adapter1: SplashAdapter
    /**
     * The only value ever assigned is false, so startMediaRecorder is always told false for this
     * flag.
     */
    private var isaudio = false
    /**
     * This may be null when the extra is missing, and it is passed as-is to SplashAdapter.
     */
    var path: String? = null
    private fun initView() {
        path = intent.getStringExtra("path")
        save.setOnClickListener {
            doServiceStop()
            finish()
        }

        MyPermissionsUtils.requestPermissionsTurn(mActivity, object :
            MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                // isRecording is true while recording, so a second grant here stops recording and
                // resets the timer instead of starting again.
                if (isRecording) {
                    c_time.stop()
                    c_time.base = SystemClock.elapsedRealtime()
                    doServiceStop()
                    qib_lz.setImageResource(R.mipmap.start_lz)
                } else {
                    // After a 1000 ms delay, the window goes full screen and the list is built.
                    // The scroll target Int.MAX_VALUE / 2 (1073741823) keeps the list moving
                    // toward a far position.
                    save.postDelayed({
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                        adapter1 = SplashAdapter(mActivity, path)
                        mRecyclerView.adapter = adapter1
                        mRecyclerView.layoutManager =
                            ScollLinearLayoutManager(mActivity)
                        mRecyclerView.smoothScrollToPosition(Int.MAX_VALUE / 2)
                    }, 1000)
                    isaudio = false
                    // Recording does not start here: it starts in adCloseCallBack once this ad
                    // closes.
                    showVideoAd()
                }
            }

        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        initData()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // The service is started, setting isRecording true, before the recorder starts.
        doServiceStart()
        doMediaRecorderStart()
    }

    private fun initData() {
        // The notification engine is registered during init, before the service is started after
        // the ad, so the helper can build its ongoing notification from it.
        MediaProjectionHelper.getInstance().setNotificationEngine { //准备notification素材
            val string = getString(R.string.service_start)
            //这是前台通知栏所需要的
            NotificationHelper.getInstance().createSystem()
                .setOngoing(true)
                .setTicker(string)
                .setContentText(string)
                .setDefaults(Notification.DEFAULT_ALL)
                .build()
        }
    }

    var isRecording = false

    /**
     * Without data, the flag is cleared and both the service and the recorder are stopped.
     */
    override fun doOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            qib_lz.setImageResource(R.mipmap.stop_lz)
            MediaProjectionHelper.getInstance()
                .createVirtualDisplay(requestCode, resultCode, data, true, true)
            doMediaRecorderStart()
            // The timer base is reset to now, so the timer counts up from 00:00 from the moment
            // recording starts.
            c_time.base = SystemClock.elapsedRealtime()
            c_time.start()
        } else {
            isRecording = false
            doServiceStop()
            MediaProjectionHelper.getInstance().stopMediaRecorder()
        }
    }

    private fun doServiceStart() {

        isRecording = true

        MediaProjectionHelper.getInstance().startService(this)
    }

    fun doServiceStop() {
        Log.i("8899", "doServiceStop: 1122")
        MediaProjectionHelper.getInstance().stopService(this)
    }

    private fun doMediaRecorderStart() {
        MediaProjectionHelper.getInstance()
            .startMediaRecorder(c_time, isaudio, object : MediaRecorderCallback() {
                // When recording stops, the timer is stopped and reset, the service is stopped and
                // the start icon is restored.
                override fun onstop() {
                    super.onstop()
                    c_time.stop()
                    c_time.base = SystemClock.elapsedRealtime()
                    c_time.text = "00:00"
                    doServiceStop()
                    qib_lz.setImageResource(R.mipmap.start_lz)
                }

                override fun onSuccess(file: File) {
                    super.onSuccess(file)
                    println(file.absoluteFile)
                    // For example, this gives videoPath + "/vid_" + the timestamp + ".mp4". The
                    // copy comes before the delete below, so the source file is removed only after
                    // the copy call has run.
                    val toPath =
                        App.getContext().videoPath + "/vid_" + ImageUtils.getTimeStamp() + ".mp4"
                    FileUtils.copyFile(file.absolutePath, toPath)
                    MediaUtils.refreshSystemMedia(this@LuActivity, toPath)
                    isRecording = false
                    FileUtils.delFile(file.absolutePath)
                    var entity = RecordModel()
                    entity.setImg(toPath)
                    entity.type = 2
                    entity.save()
                    Toast.makeText(this@LuActivity, "相册已保存！", Toast.LENGTH_SHORT).show()

                }

                override fun onFail() {
                    super.onFail()
                }

            })
    }
}
