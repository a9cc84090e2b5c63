/*
 * Plays a gift animation from a GIF file for a set number of seconds, optionally with a looping
 * sound, and reports the end to a listener. playJifImage starts the timer and decodes the file,
 * invalidate drives onDraw, and onDraw redraws every frame until the time runs out or no movie
 * exists. isPlaying, the start time and the player are shared through finish, which stops the
 * sound and calls the listener at most once per play.
 */
package com.cytelor.abm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytelor.abm.R;
import com.cytelor.abm.net.buffer.IoBuffer;
import com.cytelor.abm.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("DrawAllocation")
public class GiftView extends View {
	private Movie mMovie;
	private long mMovieStart;
	private MediaPlayer bell = null;
	/**
	 * 是否正在播放礼物
	 */
	private boolean isPlaying;

	private long startTime;
	/**
	 * 礼物播放时长 毫秒
	 */
	private int playTime = 5000;

	private Context mContext;

	private GiftPlayOver giftPlayOver;

	public GiftView(Context context) {
		super(context);
		mContext = context;
	}

	public GiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setGiftPlayOver(GiftPlayOver listener) {
		this.giftPlayOver = listener;
	}

	/**
	 * 播放礼物gif图
	 */
	public void playJifImage(String gifUrl, int time, boolean hasGiftSound) {
		// A new gift is ignored while the previous one is still inside its time window; it is not
		// queued.
		if (isNotTimeOut()) {
			return;
		}
		isPlaying = true;
		// The time argument is in seconds, so 3 becomes 3000 ms.
		playTime = time * 1000;
		startTime = System.currentTimeMillis();
		if (hasGiftSound) {
			startBell();
		}
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(gifUrl);
			byte[] bs = inputStreamToByte(inputStream);
			// An empty file is deleted so it is not read again, but decoding still runs on the
			// empty array inside the try.
			if (bs.length == 0) {
				new File(gifUrl).delete();
			}
			mMovie = Movie.decodeByteArray(bs, 0, bs.length);
			invalidate();
		} catch (Exception e) {
			// Any read or decode failure ends the play at once, releasing the sound and notifying
			// the listener.
			finish();
			LogUtil.e("礼物播放转换错误" + e.getMessage());
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private byte[] inputStreamToByte(InputStream in) throws IOException {
		// available() only sizes the first allocation; the loop keeps reading 1024-byte chunks
		// until read returns -1.
		IoBuffer ibuff = IoBuffer.allocate(in.available());
		byte[] b = new byte[1024];
		int i = 0;
		while ((i = in.read(b)) != -1) {
			ibuff.put(b, 0, i);
		}
		ibuff.flip();
		return ibuff.array();
	}

	public void stopPlay() {
		finish();
		mMovie = null;
	}

	private void startBell() {
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// The user's ringer mode is left as it is; a silent ring volume keeps the sound off.
		bell = MediaPlayer.create(mContext, R.raw.gift);
		// The player may be created yet never started when ring volume is zero; it is still kept
		// in bell so finish releases it.
		if (bell != null && audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
			bell.setLooping(true);
			bell.seekTo(0);
			bell.setWakeMode(mContext, PowerManager.FULL_WAKE_LOCK);
			bell.start();
		}
	}

	/**
	 * Returns true only when a player existed and was released, which finish uses to decide about
	 * the listener.
	 */
	private synchronized boolean endCallBell() {
		if (bell == null) {
			return false;
		}
		if (bell.isPlaying()) {
			bell.stop();
		}
		bell.release();
		bell = null;
		return true;
	}

	private void finish() {
		boolean wasPlaying = isPlaying;
		isPlaying = false;
		// Without sound no player exists, so the playing flag decides whether the listener is called.
		boolean released = endCallBell();
		// After one finish both isPlaying and bell are cleared, so a later stopPlay or timeout
		// does not call the listener again.
		if ((released || wasPlaying) && giftPlayOver != null) {
			giftPlayOver.played();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The timeout is checked before drawing, so the last frame is not redrawn after the play
		// time has passed.
		if (isTimeOut()) {
			finish();
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) { // first time
			mMovieStart = now;
		}
		if (mMovie != null) {
			int dur = mMovie.duration();
			// A zero duration is replaced by 1000 so the modulo below cannot divide by zero.
			if (dur == 0) {
				dur = 1000;
			}
			// Loops the animation; with 2500 ms elapsed and a 1000 ms duration the frame time is
			// 500.
			int relTime = (int) ((now - mMovieStart) % dur);
			mMovie.setTime(relTime);
			float wscale = 1;
			float scale = 1;
			// Picks the smaller of the width and height factors so the movie fits both; an 800x600
			// movie in a 400x600 view gets scale 0.5.
			if (mMovie.width() > getWidth()) {
				wscale = (float) getWidth() / (float) mMovie.width();
				scale = wscale;
			}
			if (mMovie.height() > getHeight()) {
				float hscale = (float) getHeight() / (float) mMovie.height();
				if (hscale < wscale)
					scale = hscale;
			}

			if (scale != 1) {
				canvas.scale(scale, scale);
			}

			mMovie.draw(canvas, getWidth() / 2 - mMovie.width() * scale / 2,
					getHeight() / 2 - mMovie.height() * scale / 2);
			// Requesting another draw keeps frames coming until the timeout or a null movie calls
			// finish.
			invalidate();
		} else {
			finish();
		}
	}

	private boolean isNotTimeOut() {
		return !isTimeOut();
	}

	private boolean isTimeOut() {
		// Strictly greater, so at exactly playTime ms the play still counts as running.
		return System.currentTimeMillis() - startTime > playTime;
	}

	/**
	 * Shows the amount as a centered long toast built from the custom toast layout, unrelated to
	 * the gift animation state.
	 */
	public void showCoin(int coin) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View view = layoutInflater.inflate(R.layout.toast, null);
		TextView view2 = (TextView) view.findViewById(R.id.txtCoin);
		view2.setText("+ " + String.valueOf(coin) + "功德金");
		Toast toastLayout = new Toast(mContext);
		toastLayout.setDuration(Toast.LENGTH_LONG);
		toastLayout.setView(view);
		toastLayout.setGravity(Gravity.CENTER, 0, 0);
		toastLayout.show();
	}
}
