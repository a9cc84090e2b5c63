package com.cytelor.abm.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.cytelor.abm.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理
 * <p>
 * Chat text carries a face as its code, "[/name]", and the face's picture is the drawable of the
 * same name (util/danmuku/DanMuHelper looks the pictures up that way too). Formatting lays an
 * image span over each known code; the text itself keeps the code, and each span's source is
 * its code, so the spanned text turns back into codes as it is.
 */
public class SmilesManager {

	/**
	 * Faces per page of the face panel; SmileAdapter fills pages of the same size.
	 */
	private static final int PAGE_SIZE = 32;

	/**
	 * Size of a face inside text, in dp.
	 */
	private static final int FACE_SIZE = 20;

	private static final String[] FACES = {
			"[/ai]", "[/aixin]", "[/ao]", "[/bang]", "[/baoya]", "[/baozhu]",
			"[/bizui]", "[/boshi]", "[/chenshui]", "[/feiwen2]", "[/ganmao]", "[/gaoxiao]",
			"[/guzhang]", "[/han]", "[/hongbao]", "[/huachi2]", "[/jinsheng]", "[/jinxing]",
			"[/jirou]", "[/kafei]", "[/kelian]", "[/kouzhao]", "[/kun]", "[/lefantian]",
			"[/leng]", "[/liu]", "[/liukoushui]", "[/liulei]", "[/meiyan]", "[/mojing]",
			"[/ningxiao]", "[/qingzhu]", "[/re]", "[/shoushi]", "[/sikao2]", "[/tanqi2]",
			"[/tianshi]", "[/tushe]", "[/weiqu2]", "[/wen]", "[/wuzui]", "[/xiaolian]",
			"[/xinsuan]", "[/xiqi]", "[/yiwen]" };

	private static final int[] FACE_RES = {
			R.drawable.ai, R.drawable.aixin, R.drawable.ao, R.drawable.bang, R.drawable.baoya,
			R.drawable.baozhu, R.drawable.bizui, R.drawable.boshi, R.drawable.chenshui, R.drawable.feiwen2,
			R.drawable.ganmao, R.drawable.gaoxiao, R.drawable.guzhang, R.drawable.han, R.drawable.hongbao,
			R.drawable.huachi2, R.drawable.jinsheng, R.drawable.jinxing, R.drawable.jirou, R.drawable.kafei,
			R.drawable.kelian, R.drawable.kouzhao, R.drawable.kun, R.drawable.lefantian, R.drawable.leng,
			R.drawable.liu, R.drawable.liukoushui, R.drawable.liulei, R.drawable.meiyan, R.drawable.mojing,
			R.drawable.ningxiao, R.drawable.qingzhu, R.drawable.re, R.drawable.shoushi, R.drawable.sikao2,
			R.drawable.tanqi2, R.drawable.tianshi, R.drawable.tushe, R.drawable.weiqu2, R.drawable.wen,
			R.drawable.wuzui, R.drawable.xiaolian, R.drawable.xinsuan, R.drawable.xiqi, R.drawable.yiwen };

	private static SmilesManager instance;

	private Context mContext;
	private Map<String, Integer> faceMap = new HashMap<String, Integer>();
	private Pattern pattern = Pattern.compile("\\[/[a-z0-9]+\\]");
	/**
	 * Face set shown by the panel. There is one set, type 1; every type reads it.
	 */
	private int currentType = 1;

	private SmilesManager(Context context) {
		mContext = context;
		for (int i = 0; i < FACES.length; i++) {
			faceMap.put(FACES[i], FACE_RES[i]);
		}
	}

	public static synchronized SmilesManager getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new SmilesManager(app != null ? app : context);
		}
		return instance;
	}

	public void setCurrenttype(int type) {
		currentType = type;
	}

	/**
	 * Codes of the current face set, in panel order.
	 */
	public String[] getCurrentFace() {
		return FACES;
	}

	/**
	 * Drawables of the current face set, at the same indexes as getCurrentFace().
	 */
	public int[] getCurrentResources() {
		return FACE_RES;
	}

	/**
	 * Pages the face panel needs for this face set.
	 */
	public int getFacePage(int type) {
		return getFaceTypePage(FACES.length);
	}

	/**
	 * Pages needed for count faces, e.g. 45 faces give 2 pages of 32.
	 */
	public int getFaceTypePage(int count) {
		return (count + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/**
	 * Drawable of a code such as "[/ai]", or 0 if the code is unknown.
	 */
	private int getFaceResource(String face) {
		Integer res = faceMap.get(face);
		return res == null ? 0 : res;
	}

	/**
	 * Lays image spans over the known codes of the text and returns the same object. Unknown
	 * codes stay as text.
	 */
	public SpannableString formatSmilesSpannableString(SpannableString spannable) {
		addFaceSpans(spannable);
		return spannable;
	}

	/**
	 * Formats text being edited: drops the spans of codes the edit broke and adds spans for the
	 * codes the edit completed. Nothing is done when the edit changed no characters.
	 */
	public void formatSmilesSpan(Spannable spannable, int lengthBefore, int lengthAfter) {
		if (lengthBefore == 0 && lengthAfter == 0) {
			return;
		}
		String text = spannable.toString();
		FaceSpan[] spans = spannable.getSpans(0, spannable.length(), FaceSpan.class);
		for (FaceSpan span : spans) {
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			if (start < 0 || !text.substring(start, end).equals(span.getSource())) {
				spannable.removeSpan(span);
			}
		}
		addFaceSpans(spannable);
	}

	private void addFaceSpans(Spannable spannable) {
		String text = spannable.toString();
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String face = matcher.group();
			int res = getFaceResource(face);
			if (res == 0) {
				continue;
			}
			if (spannable.getSpans(matcher.start(), matcher.end(), FaceSpan.class).length > 0) {
				continue;
			}
			Drawable drawable = ContextCompat.getDrawable(mContext, res);
			if (drawable == null) {
				continue;
			}
			int size = (int) (FACE_SIZE * mContext.getResources().getDisplayMetrics().density + 0.5f);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new FaceSpan(drawable, face), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Image span of a face; its source is the face's code.
	 */
	private static class FaceSpan extends ImageSpan {
		FaceSpan(Drawable drawable, String face) {
			super(drawable, face, ImageSpan.ALIGN_BOTTOM);
		}
	}
}
