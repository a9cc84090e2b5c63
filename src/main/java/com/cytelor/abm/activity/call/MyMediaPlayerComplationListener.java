/*
 * Replays a MediaPlayer a set number of times. Each completion increases a counter, and once the
 * counter reaches playTimes the BellPlayOver callback runs instead of a restart. A playTimes of 0
 * restarts playback on every completion and never calls back.
 */
package com.cytelor.abm.activity.call;

import android.media.MediaPlayer;

public class MyMediaPlayerComplationListener implements MediaPlayer.OnCompletionListener {
    
    private int playTimes;
    private int currentPlayTimes;
    private MediaPlayer player;
    private BellPlayOver bellPlayOver;

    public MyMediaPlayerComplationListener(int playTimes, MediaPlayer player,
            BellPlayOver bellPlayOver) {
        this.playTimes = playTimes;
        this.player = player;
        this.bellPlayOver = bellPlayOver;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        currentPlayTimes++;
        // With playTimes 2, the first completion restarts the player and the second runs the
        // callback.
        if (currentPlayTimes >= playTimes && playTimes != 0) {
            if (bellPlayOver != null) {
                bellPlayOver.run();
            }
            return;
        }
        if (player != null) {
            player.start();
        }
    }
}
