/*
 * Bridges Java to the native "syrario" library, which the static block loads once, when the class
 * is first used. Packet encoding and decoding, the login state and the web token are handled by
 * native code and keyed by a client id. Each Java-side overload reads that id from PtyService and,
 * when the id is empty, returns null, false, 0 or an empty string without calling native code. The
 * class also drives native video and audio sessions. For short voice clips it keeps two static
 * Android objects, a MediaRecorder and a MediaPlayer; each is created lazily and is released and
 * nulled by its stop method.
 */
package com.syrario.core;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.codec.DigestUtils;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

public class PacketDigest {
    static {
        try {
            System.loadLibrary("syrario");
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    private PacketDigest() {
    }

    private static PacketDigest packetDigest = null;

    /**
     * Lazily creates the single instance on the first call; the null check is not synchronized.
     */
    public static PacketDigest instance() {
        if (packetDigest == null) {
            packetDigest = new PacketDigest();
        }
        return packetDigest;
    }

    public native Packet decode(byte[] bytes, String clientId);

    public native byte[] encode(byte id, short seq, int cmd, int session, byte[] params, String clientId);

    /**
     * Returns null when no client id is known, so callers must check the result before sending it.
     */
    public byte[] encode(byte id, short seq, int cmd, int session, byte[] params) {
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            LogUtil.e("encode:clientId is null");
            return null;
        }
        return encode(id, seq, cmd, session, params, clientId);
    }

    /**
     * Uses the same guard as encode: it returns null when the client id is empty, otherwise the
     * native decode result for that id.
     */
    public Packet decode(byte[] bytes) {
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            LogUtil.e("decode:clientId is null");
            return null;
        }
        return decode(bytes, clientId);
    }

    public native void setLog(int level);

    public native void saveAuth(int userId, short loginType, byte[] authCode, String clientId);

    public native void clearAuth();

    public native boolean isLogined(String clientId);

    public native int getUserId(String clientId);

    public native byte[] getWebToken(String clientId);

    public boolean isLogined() {
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            LogUtil.e("isLogined:clientId is null");
            return false;
        }
        boolean isLogined = isLogined(clientId);

        // The auto-login branch fires only when native code reports no login and preferences still
        // hold a user id greater than zero.
        Context context = PtyService.getContext();
        // 未登录但本地保存过授权时自动重新登录
        if(!isLogined && Config.Auth.getUserId(context) > 0 ){

            if (PtyService.getContext() == null) {
                context.startService(new Intent(context, PtyService.class));
            }
            PtyApplication.isAutoLogin = true;
            autoLogin(context);
        }

        // sendBroadcast returns before any receiver runs, so this second native query does not
        // wait for the automatic login to finish.
        return isLogined(clientId);
    }

    /**
     * Performs the same check as isLogined but without the automatic-login side effect.
     */
    public boolean isLogined2() {
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            LogUtil.e("isLogined:clientId is null");
            return false;
        }
        return isLogined(clientId);
    }


    /**
     * Re-sends the saved login as a broadcast limited to this app's package. Third-party type 0
     * sends command 2 with the stored email and password. Any other type sends command 22 with
     * that type narrowed to a byte, etype 0, and the stored token, id, name, sex and avatar URL.
     */
    public void autoLogin( Context context){



        if(Config.ThirdLogin.getType(context) == 0) {
            String email = Config.Login.getAccount(context);
            String password = Config.Login.getPassword(context);

            Intent intent = new Intent(Consts.Action.SERVICE);
            intent.putExtra("command", 2);
            intent.putExtra("email", email);
            intent.putExtra("password", password);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }else{
            //第三方登录
            byte loginType = (byte)Config.ThirdLogin.getType(context);
            String token = Config.ThirdLogin.getTokenCode(context);
            String cid = Config.ThirdLogin.getCUserId(context);
            String name =  Config.ThirdLogin.getName(context);
            String sex = Config.ThirdLogin.getSex(context);
            String url = Config.ThirdLogin.getAvatar(context);

            Intent intent = new Intent(Consts.Action.SERVICE);
            intent.putExtra("command", 22);
            intent.putExtra("etype", (byte) 0);
            intent.putExtra("type", loginType);
            intent.putExtra("token", token);
            intent.putExtra("id", cid);
            intent.putExtra("name", name);
            intent.putExtra("sex", sex);
            intent.putExtra("avatar_url", url);
            intent.setPackage(context.getPackageName());

            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns 0 without touching native code when the client id is empty.
     */
    public int getUserId() {
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            LogUtil.e("getUserId:clientId is null");
            return 0;
        }
        return getUserId(clientId);
    }

    /**
     * Stores the authorization in native code first, then persists the same values with the client
     * id through Config.Auth, which is where isLogined later reads the stored user id. With no
     * client id it does nothing and logs nothing.
     */
    public void saveAuth(int userId, short loginType, byte[] authCode) {
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            return;
        }
        saveAuth(userId, loginType, authCode, clientId);

        Context context = PtyService.getContext();
        Config.Auth.save(context, userId, loginType, authCode, clientId);
    }

    /**
     * Builds the token from a native byte record: three segments, each made of two single-byte
     * characters, a length byte and that many bytes, followed by two closing characters. It
     * returns the MD5 hex of the assembled string. With segment lengths 4, 16 and 8, the code
     * reads 3*3 + 4 + 16 + 8 + 2 = 39 bytes.
     */
    public String getWebToken() {
        String clientId = PtyService.getClientId();
        if (StringUtils.isEmpty(clientId)) {
            LogUtil.e("getWebToken:clientId is null");
            return "";
        }
        byte[] auth = getWebToken(clientId);
        StringBuffer url = new StringBuffer();
        // id is the read cursor into auth and advances past every byte consumed.
        int id = 0;
        for (int i = 0; i < 3; i++) {
            url.append((char) auth[id++]);
            url.append((char) auth[id++]);
            byte[] t = new byte[auth[id++]];
            ByteUtil.copyArray(t, 0, auth, id, t.length);
            id += t.length;
            if (i == 0) {
                // Only the first segment goes through ByteConvert.fromByte; the second and third
                // are appended as hex.
                url.append(ByteConvert.fromByte(t, 0, t.length));
            } else {
                url.append(ByteConvert.byteArrayToHexString(t));
            }
        }
        url.append((char) auth[id++]);
        url.append((char) auth[id++]);
        String token = DigestUtils.md5Hex(url.toString());
        return token;
    }


    public native int convertVideo(String path, String savePath);

    public native void setVideoWindows(Object cimpl);

    public native void setVideoPreviewWindowId(Object if1);

    public native void startPhoneVideo(String ip, String roomId);

    public native void stopPhonevideo();

    public native void startVideo(String ip, String domainName, String title, String desc);

    public native void stopVideo();

    /**
     * 视频聊天
     *
     * @param ip
     */
    public native void startRoomPlay(String ip);

    public native void switchVCapture();

    /** 
     * @param domainName
     * @param rate
     */
    public native void startRoomPlay2(String domainName, int rate);

    /**
     * 视频聊天
     *
     * @param domainName
     * @param rate
     * @param rotation
     */
    public native void startRVideoPlay(String domainName, int rate, int rotation);

    /**
     * 视频聊天
     */
    public native void stopRoomPlay();

    public native void openAVSingleRecord(String videoFilePath, String audioFilePath);

    public native void startAVSingleRecord();

    public native double stopAVSingleRecord();

    public native void muteMic(int stop);

    /**
     * audio play
     */
    public native void startAudio(String ip, String domainName);

    public native void stopAudio();

    /**
     * Shared recorder for voice clips; it is null whenever no recording is set up.
     */
    public static MediaRecorder mRecorder = null;

    //扬声器(0:关闭|1:打开)
    private static final int SPEAKERPHONE_OFF = 0x00;
    private static final int SPEAKERPHONE_ON = 0x01;

    /**
     * 创建MediaRecorder
     */
    public static MediaRecorder getMRecorder() {
        if (mRecorder != null) {
            return mRecorder;
        }
        mRecorder = new MediaRecorder();
        return mRecorder;
    }

    /**
     * MediaRecorder requires the audio source before the output format, and the format before the
     * output file and the encoder, so these calls keep that order. start is reached only after
     * prepare succeeds.
     */
    public static void startAudioRecord(String path) {
        mRecorder = getMRecorder();
        // 设置录音音源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置录音数据输出格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // 录音存储路径
        mRecorder.setOutputFile(path);
        // 设置编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (Exception e) {
            LogUtil.e(e.toString());
            // After a failed prepare the unstarted recorder stays in mRecorder, and
            // stopAudioRecord still releases it.
            return;
        }
        // 开始录音
        mRecorder.start();
    }

    /**
     * stop() throws when nothing valid was recorded, so that failure is only logged and release
     * still runs. Nulling the field makes the next startAudioRecord build a new recorder.
     */
    public static void stopAudioRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    public static MediaPlayer mPlayer;

    /**
     * 创建mPlayer
     */
    public static MediaPlayer getmPlayer() {
        if (mPlayer != null) {
            return mPlayer;
        }
        mPlayer = new MediaPlayer();
        return mPlayer;
    }

    /**
     * Reuses any existing player. Any failure while setting the source, preparing or starting is
     * swallowed, so nothing reports that playback did not begin.
     */
    public static void startAudioPlay(String path) {
        mPlayer = getmPlayer();

        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
        }
    }

    /**
     * Releasing and nulling the player means the next startAudioPlay creates a new one.
     */
    public static void stopAudioPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


    /**
     * 重新获得画布window
     */
    public static void reflashsurfaceview() {
        // Does nothing until PtyService has a context; otherwise it broadcasts VIDEO_START_PLAY.
        Context context = PtyService.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Consts.Action.VIDEO_START_PLAY);
        context.sendBroadcast(intent);
    }
}
