/*
 * Text goes through three passes that share the mContent and ssb fields. Entity and line-break
 * replacement act on the plain string, then the builder is made from it and link tags are
 * rewritten inside the builder. findLink keeps running offsets because every replacement shortens
 * the builder, which moves each later tag to a new position.
 */
package com.dranemex.indoor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.dranemex.indoor.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts HTML-like text into a spannable: &nbsp; becomes a space, <br/> becomes a newline, and
 * each <a href> becomes its link text with a clickable span.
 */
public class FormatContent {
	/**
	 * mContent holds the working plain text and ssb the styled result. Both are overwritten on
	 * each findAll call.
	 */
	private String mContent;
	private SpannableStringBuilder ssb;

	/**
	 * The order matters: findLink edits ssb, so it must run after the builder exists. Calling it
	 * on its own before any findAll throws on a null ssb.
	 */
	public SpannableStringBuilder findAll(String sourceContent) {
		mContent = sourceContent;
		findSpace();
		findBr();

		ssb = new SpannableStringBuilder(mContent);
		findLink();

		return ssb;
	}

	private void findSpace() {
		mContent = mContent.replaceAll("&nbsp;", " ");
	}

	private void findBr() {
		mContent = mContent.replaceAll("<br/>", "\n");
	}

	public void findLink() {
		// Group 1 is the double-quoted href and group 2 is the link text. The lazy quantifiers
		// keep two links on one line as separate matches. The tag needs whitespace after "<a" and
		// the match cannot span a newline.
		String regHtml = "<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>";
		Pattern StrPatternHtml = Pattern.compile(regHtml);
		Matcher StrMatcherHtml = StrPatternHtml.matcher(mContent);
		String tmp_mContent = mContent;
		int spanLen = 0;
		int lastSpanStart = 0;
		// replace each <a> tag with its link text; offsets track the shift caused by earlier replacements
		while (StrMatcherHtml.find()) {
			// lastSpanStart + spanLen is where the previous link text ends in ssb. tmp_mContent
			// holds only the source text after the previous tag, so indexOf gives the tag's
			// distance from that point. Example: in "ab" + tag1 (18 chars, text "xy") + "cd" +
			// tag2, tag1 goes at 2..20 and becomes "xy". tag2 is found at 2 in the remainder,
			// giving 2 + 2 + 2 = 6 in "abxycd...".
			int strBeginPosition = tmp_mContent.indexOf(StrMatcherHtml.group(0));
			int strBeginPosition1 = strBeginPosition + spanLen + lastSpanStart;
			int strEndPosition = strBeginPosition
					+ StrMatcherHtml.group(0).length()+spanLen + lastSpanStart;
			int matchEnd = strBeginPosition + StrMatcherHtml.group(0).length();

			SpannableString spanString = new SpannableString(StrMatcherHtml.group(2));
			URLSpanNotUnderLine mURLSpanNotUnderLine = new URLSpanNotUnderLine(StrMatcherHtml.group(1));

			spanString.setSpan(mURLSpanNotUnderLine, 0, StrMatcherHtml.group(2).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.replace(strBeginPosition1, strEndPosition, spanString);
			tmp_mContent = tmp_mContent.substring(matchEnd);
			spanLen=spanString.length();
			lastSpanStart = strEndPosition-StrMatcherHtml.group(0).length();
		}
		// Syncs the plain copy with the builder's text, which has the tags removed.
		mContent = ssb.toString();
	}

	/**
	 * A link span whose click opens the in-app Browser activity, passing the href in the "url"
	 * extra.
	 */
	class URLSpanNotUnderLine extends URLSpan {
		public URLSpanNotUnderLine(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			String link = getURL();
			Intent intent = new Intent(context, Browser.class);
			intent.putExtra("url", link);
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the base link styling, then sets a fixed color and removes the underline.
			super.updateDrawState(ds);
			ds.setColor(Color.parseColor("#dd1786"));
			ds.setUnderlineText(false);
		}
	}
}
