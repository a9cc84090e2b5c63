/*
 * Checks, under Robolectric, that the SmilesManager singleton lays an ImageSpan over each known
 * "[/name]" code while leaving the characters unchanged. It also checks that its face table pairs
 * every code with the drawable of that name, and that re-formatting an edited buffer adds and
 * drops images. spansInOrder sorts spans by start so each test can index them left to right.
 */
package com.cytelor.abm.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the emoji table needs none of the app's start-up
public class SmilesManagerTest {

	/**
	 * Sorting by start makes spans[0] the leftmost image; both starts lie within the text, so the
	 * subtraction cannot overflow.
	 */
	private static ImageSpan[] spansInOrder(final Spanned text) {
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return text.getSpanStart(a) - text.getSpanStart(b);
			}
		});
		return spans;
	}

	@Test
	public void codesBecomeImagesAndTheTextReadsBackAsCodes() {
		Context context = RuntimeEnvironment.getApplication();
		SmilesManager sm = SmilesManager.getInstance(context);
		String text = "你好[/ai]朋友[/kafei][/nosuch]";

		SpannableString formatted = sm.formatSmilesSpannableString(new SpannableString(text));

		// one image per known code, over exactly that code; an unknown code stays text
		ImageSpan[] spans = spansInOrder(formatted);
		assertEquals(2, spans.length);
		assertEquals("[/ai]", spans[0].getSource());
		// "你好" is two chars, so the five-char "[/ai]" covers 2 to 7.
		assertEquals(2, formatted.getSpanStart(spans[0]));
		assertEquals(7, formatted.getSpanEnd(spans[0]));
		assertEquals("[/kafei]", spans[1].getSource());
		// "朋友" adds two more, so the eight-char "[/kafei]" runs from 9 to 17, and "[/nosuch]" from
		// 17 on gets no span.
		assertEquals(9, formatted.getSpanStart(spans[1]));
		assertEquals(17, formatted.getSpanEnd(spans[1]));
		// and back: the text under the images is still the codes that were sent
		assertEquals(text, formatted.toString());
	}

	@Test
	public void theTableNamesEachCodeAfterItsDrawable() {
		Context context = RuntimeEnvironment.getApplication();
		SmilesManager sm = SmilesManager.getInstance(context);
		sm.setCurrenttype(1);
		String[] faces = sm.getCurrentFace();
		int[] res = sm.getCurrentResources();

		assertEquals(faces.length, res.length);
		for (int i = 0; i < faces.length; i++) {
			// "[/name]" <-> drawable "name", the lookup util/danmuku/DanMuHelper makes too
			String name = context.getResources().getResourceEntryName(res[i]);
			assertEquals(faces[i], "[/" + name + "]");
			// Resolving the name back to the same id shows the mapping works in both directions.
			assertEquals(res[i], context.getResources().getIdentifier(name, "drawable",
					context.getPackageName()));
		}
		// 45 faces on pages of 32
		assertEquals(45, faces.length);
		// 32 faces fill the first page and 13 the second, giving two pages for both counts.
		assertEquals(2, sm.getFacePage(1));
		assertEquals(2, sm.getFaceTypePage(faces.length));
	}

	@Test
	public void editedTextGainsAndLosesImagesAsCodesAreCompletedAndBroken() {
		SmilesManager sm = SmilesManager.getInstance(RuntimeEnvironment.getApplication());
		SpannableStringBuilder edit = new SpannableStringBuilder("hi [/ai");

		edit.append("]");
		sm.formatSmilesSpan(edit, 0, 1);
		ImageSpan[] spans = spansInOrder(edit);
		assertEquals(1, spans.length);
		assertEquals("[/ai]", spans[0].getSource());
		// The image starts after "hi ", the three characters before the code.
		assertEquals(3, edit.getSpanStart(spans[0]));

		// Indexes 0 to 4 hold "hi [/", so deleting 5 to 6 removes the 'a'.
		edit.delete(5, 6); // "hi [/i]": the code is broken
		sm.formatSmilesSpan(edit, 1, 0);
		// The broken code matches nothing, so its image is gone and no new one appears.
		assertEquals(0, spansInOrder(edit).length);
		assertEquals("hi [/i]", edit.toString());
	}
}
