/*
 * Checks how a danmaku entity becomes styled text. DanMuHelper hands its model to a recording
 * view, and the model's spans, colour and touch flag are inspected. RichTextParse is checked on
 * the same rich pieces with the live-chat label. Only resources are needed, so a plain Application
 * runs the tests.
 */
package com.cytelor.abm.util.danmuku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.IDanMuParent;
import com.cytelor.abm.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the live room's danmaku show: DanMuHelper's text and smileys, RichTextParse's colours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // needs only the resources
public class DanMuHelperTest {

	private Context context;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test.
	 */
	private final List<DanMuModel> shown = new ArrayList<DanMuModel>();

	/** A danmaku view that keeps what it is given (held here: the helper holds it weakly). */
	private final IDanMuParent view = new IDanMuParent() {
		@Override
		public void add(DanMuModel model) {
			shown.add(model);
		}

		@Override
		public void clear() {
		}

		@Override
		public void release() {
		}
	};

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a new helper for each call; the size check means each test may call this only once.
	 */
	private Spanned show(DanmakuEntity entity) {
		DanMuHelper helper = new DanMuHelper(context);
		helper.add(view);
		helper.addDanMu(entity, true);
		assertEquals(1, shown.size());
		return (Spanned) shown.get(0).text;
	}

	/**
	 * Requires exactly one colour span over the character, so a missing or an overlapping span
	 * fails.
	 */
	private static int colourAt(Spanned text, int index) {
		ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		return spans[0].getForegroundColor();
	}

	@Test
	public void aTextDanmakuShowsSpacesForEntitiesAndImagesForSmileys() {
		DanmakuEntity entity = new DanmakuEntity();
		entity.setType(1);
		entity.setName("观众");
		// "&nbsp" and "&emsp" each become one space, the known smiley gets an image, and the
		// unknown smiley stays as plain text.
		entity.setText("你好&nbsp[/ai]&emsp再见[/nosuch]");

		Spanned text = show(entity);

		assertEquals("你好 [/ai] 再见[/nosuch]", text.toString());
		ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// "你好 " is three characters, so the image begins at 3; "[/ai]" spans five, ending at 8.
		assertEquals(3, text.getSpanStart(images[0]));
		assertEquals(8, text.getSpanEnd(images[0]));
		// A type 1 danmaku is drawn in light green and can be tapped.
		assertEquals(ContextCompat.getColor(context, R.color.light_green), shown.get(0).textColor);
		assertTrue(shown.get(0).isTouchEnabled());
	}

	@Test
	public void aRichDanmakuColoursEachPiece() {
		// the rich pieces come as JSON, read with Gson
		DanmakuEntity entity = new Gson().fromJson("{\"type\":2,\"text\":\"raw\",\"richText\":["
				+ "{\"type\":\"text\",\"content\":\"主播\",\"color\":\"FF0000\"},"
				+ "{\"type\":\"text\",\"content\":\"说\"},"
				+ "{\"type\":\"emotion\",\"content\":\"[/ai]\"}]}", DanmakuEntity.class);

		Spanned text = show(entity);

		assertEquals("主播说[/ai]", text.toString());
		// Index 1 is the second character of the piece coloured "FF0000", so its colour is red.
		assertEquals(Color.RED, colourAt(text, 1));
		// A piece without a colour is shown in white.
		assertEquals(Color.WHITE, colourAt(text, 2));
		int green = ContextCompat.getColor(context, R.color.light_green);
		assertEquals(green, colourAt(text, 3));
		// The emotion piece occupies indices 3 to 7 and takes the light green colour.
		assertEquals(green, colourAt(text, 7));
		assertFalse(shown.get(0).isTouchEnabled());

		// sent into the live chat, the same pieces follow a yellow label
		Spanned live = RichTextParse.parse(context, entity.getRichText(), 18, true);
		// The label adds five characters in front, so the pieces shift by five.
		assertEquals("直播消息：主播说[/ai]", live.toString());
		// Index 4 is the label's last character, in yellow; index 5 begins the red piece.
		assertEquals(ContextCompat.getColor(context, R.color.live_yellow), colourAt(live, 4));
		assertEquals(Color.RED, colourAt(live, 5));
	}
}
