/*
 * Plays a chat video across the full screen width from the video_url extra, preferring a cached
 * local copy and downloading one in the background when none exists. Playback goes through
 * VideoPlayManager, which reports the end through playOver. A touch, the back key or the end of
 * playback sets playoverFinish and finishes the activity, and onPause stops playback only in those
 * cases.
 */
package com.cytelor.abm.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrario.core.VideoPlayManager;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.file.FileLoader;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.util.AndroidUtil;

import java.io.File;

/**
 * 类说明：聊天视频播放界面
 */


public class ChatVideoPlayActivity extends BaseActivity implements View.OnTouchListener, VideoPlayManager.PlayOverListener {
    
    /** 录像视频文件的地址 */
    private String videoUrl;
    /** 视频播放界面的窗口类 */
    private SurfaceView videoSurface;
    /** 录制视频的时长 */
    private int recordTime;
    private TextView txtRecordTime;
    private int width; //宽度
    private int height; //高度
    /** 视频播放结束的标志位 */
    private boolean playoverFinish = false; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.chat_video_play_activity);
        getIntentParams();
        videoPlay(true);
        //播放时保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // 播放结束或退出时停止播放
        if (playoverFinish) {
            // stopPlayVideo is called only after one of the close paths has set playoverFinish; a
            // pause for any other reason does not call it.
            VideoPlayManager.instance().stopPlayVideo(this);
        }
        super.onPause();
    }
    
    /**
     * 接收意图的数据
     */
    private void getIntentParams() {
        videoUrl = getIntent().getStringExtra("video_url");
        recordTime = getIntent().getIntExtra("time", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
    }
    
    /**
     * 播放视频，本地无缓存时可先异步加载
     * @param isLoad 是否负责加载
     */
    private void videoPlay(boolean isLoad) {
        videoSurface = (SurfaceView) findViewById(R.id.surfaceVideo);
        txtRecordTime = (TextView) findViewById(R.id.txtRecordTime);
        // With no cached file, playback starts with the remote URL while the file loads. The
        // callback then calls videoPlay(false) once, which uses the cached file if it now exists;
        // false prevents a second download. Nothing replays if the activity is already finishing.
        File file = FileManager2.getCacheVedioFile(videoUrl); //获得URL对应的File
        if (file.exists()) { //如果文件存在
            videoUrl = file.getAbsolutePath();
        } else {
            if (isLoad) {
                FileLoader.instance().loadFileAsyn(videoUrl, new FileLoader.FileCallback() {
                    public void loadFile() {
                        if (!isFinishing()) // 已关闭的界面不再播放
                            videoPlay(false);
                    }
                });
            }
        }
        if (width > 0 && height > 0) {
            DisplayMetrics dm = AndroidUtil.getDisplayMetrics(this);
            ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
            lp.width = dm.widthPixels;
            int temp = width < 1 ? 1 : width;
            // Fills the screen width and keeps the recorded aspect ratio: a 640 by 480 video on a
            // 1080-pixel-wide screen gets height 1080 × 480 / 640 = 810. Without both dimensions
            // the layout size is left as it is.
            lp.height = (lp.width * height) / temp; //按比例生成窗口高度
            videoSurface.setLayoutParams(lp);
        }
        VideoPlayManager.instance().starPlayVideo(this, videoSurface, videoUrl, recordTime, txtRecordTime, 2);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        playoverFinish = true;
        finish();
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press closes the player.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            playoverFinish = true;
            finish();
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        playoverFinish = true;
        finish();
        return false;
    }
    
    @Override
    public void playOver() {
        playoverFinish = true;
        finish();
    }
}
