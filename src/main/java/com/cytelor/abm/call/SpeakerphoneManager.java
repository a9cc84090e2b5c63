/*
 * Switches call audio between speaker and earpiece on an AudioManager. Where
 * Hacks.needModeInCallAudioHack() is true, speaker state is expressed through the audio mode:
 * normal for speaker, in-call for earpiece. Otherwise callToSpeakerphone and callToReceiver change
 * nothing, and changeMobileAudio sets setSpeakerphoneOn directly.
 */
package com.cytelor.abm.call;

import android.media.AudioManager;

import com.syrario.core.Hacks;

public final class SpeakerphoneManager {
    public static final int DEFUALT_SPEAKERPHONE_OFF = 0;
    public static final int DEFUALT_SPEAKERPHONE_ON = 1;

    /**
     * 免提接听
     */
    public static void callToSpeakerphone(AudioManager report) {
        callToSpeakerHelper(report, true);
    }

    /**
     * 话筒接听
     */
    public static void callToReceiver(AudioManager report) {
        callToSpeakerHelper(report, false);
    }

    /**
     * 处理免提接听问题
     */
    private static synchronized void callToSpeakerHelper(AudioManager report, boolean hasOn) {
        // Without the hack, this method leaves the audio mode unchanged.
        if (Hacks.needModeInCallAudioHack()) {
            if (hasOn) {
                changeMobileAudioMode(report, AudioManager.MODE_NORMAL);
            } else {
                changeMobileAudioMode(report, AudioManager.MODE_IN_CALL);
            }
        }
    }

    /**
     * 获取当前模式是否可以免提
     */
    public static boolean isSpeakerphoneOn(AudioManager report) {
        if (Hacks.needModeInCallAudioHack()) {
            // Mirrors the mapping in callToSpeakerHelper; without the hack, this always reports
            // false.
            return report.getMode() == AudioManager.MODE_NORMAL;

        }

        return false;
    }

    private static void changeMobileAudioMode(AudioManager writer, int mode) {
        if (writer != null) {
            writer.setMode(mode);
        }
    }

    /**
     * 设置上层应用层的音频模式 在免提接听和听筒接听模式间切换
     */
    public static void changeMobileAudio(AudioManager report, boolean state) {
        if (report != null) {
            report.setSpeakerphoneOn(state);
        }
    }

    /**
     * 还原原有之前的功放模式
     *
     * @param manager 上层应用音频模式设置对象
     */
    public static void restoreSpeakerphone(AudioManager manager) {
        // Leaves the mode untouched when it is already normal.
        if (manager.getMode() != AudioManager.MODE_NORMAL) {
            changeMobileAudioMode(manager, AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 判断是否需要hack，不需要hack返回扬声器开启状态，反之关闭
     *
     * @return 扬声器默认状态
     */
    public static int defaultSpeakerphoneOn() {
        // With the hack the default is off (0); otherwise it is on (1).
        return Hacks.needModeInCallAudioHack() ? DEFUALT_SPEAKERPHONE_OFF : DEFUALT_SPEAKERPHONE_ON;
    }
}
