/*
 * Plays call and message alerts. startCallBell reads the user's reminder mode and plays a one-shot
 * sound, a short vibration, both, or nothing. It does nothing while PtyApplication.isLiving is
 * true. endCallBell cancels the vibrator, then stops and releases the looping player held in bell,
 * so it undoes what was started through those fields.
 */
package com.cytelor.abm.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.R;
import com.cytelor.abm.data.Config;

public class StartCallBell {

    /**
     * Kept so endCallBell can cancel a vibration that is still running; it stays null until
     * startVibrator runs.
     */
    private Vibrator vibrator;
    /**
     * Looping ringtone player; null whenever nothing is held, and reset to null after release.
     */
    private MediaPlayer bell = null;
    private Context mContext;

    public StartCallBell(Context context) {
        this.mContext = context;
    }

    public void startCallBell() {
        if(PtyApplication.isLiving){
            return ;
        }
        // Mode 0 is silent, 1 plays sound, 2 vibrates and 3 does both. Any other value falls
        // through to nothing.
        int messageRemind = AndroidUtil.getUserMessageRemind(mContext);
        switch (messageRemind) {
        case 0:break;
        case 1:
            startMessageBell(mContext);
            break;
        case 2:
            startVibrator();
            break;
        case 3:
            startMessageBell(mContext);
            startVibrator();
            break;

        default:
            break;
        }

    }
    
    /**
     * Uses a local player, not the bell field, and releases it in onCompletion. Because it is not
     * tracked, endCallBell cannot stop this sound.
     */
    public  void startMessageBell(Context context){
        MediaPlayer bell=MediaPlayer.create(context, R.raw.qr_sacn);
        bell.seekTo(0);
        bell.setWakeMode(context, PowerManager.FULL_WAKE_LOCK);
        bell.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        bell.start();
    }

    /**
     * Forces the ringer to normal mode, then uses the stored bell path or the default ringtone. It
     * loops only when the player was created and the ring stream volume is non-zero.
     */
    private void startBell() {

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        String path = Config.Global.getCallBellPath(mContext);
        Uri uri;
        if (StringUtils.isEmpty(path)) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        } else {
            uri = Uri.parse(path);
        }
        bell = MediaPlayer.create(mContext, uri);
        if (bell != null && audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
            bell.setLooping(true);
            bell.seekTo(0);
            bell.setWakeMode(mContext, PowerManager.FULL_WAKE_LOCK);
            bell.start();
        }
    }

    private void startVibrator() {
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Pattern: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms. A repeat index of -1
        // plays it once.
        long[] pattern = {0, 180, 80, 120};
        vibrator.vibrate(pattern, -1);

    }

    /**
     * Can be called repeatedly: bell is released even when not playing and then set to null, so a
     * second call returns early.
     */
    public void endCallBell() {
        if (vibrator != null) {
            vibrator.cancel();
        }

        if (bell == null)
            return;
        if (bell.isPlaying()) {
            bell.stop();
        }
        bell.release();
        bell = null;

    }
}
