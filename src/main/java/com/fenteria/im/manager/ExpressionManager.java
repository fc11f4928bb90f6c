/*
 * Turns emoticon placeholders in text into images loaded from the "expression" asset folder.
 * initExperssions lists that folder, registers a "/"+name key for each file with a null value,
 * then compiles one alternation pattern over all keys; parse, removeExpression and parseForDanMu
 * all match text against that pattern. Drawables are loaded on first use and cached per size in
 * two maps, while getBitmapByName decodes a bitmap on each call. The maps and the pattern are
 * shared static state, and init can build them on a background thread ahead of time.
 */
package com.fenteria.im.manager;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.fenteria.mystyle.MApplication;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.DipUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示表情管理类
 */
public final class ExpressionManager {

    /**
     * Built by initExperssions and null until then; parse and removeExpression check this to
     * trigger setup on demand.
     */
    private static Pattern mPattern;
    private static final String dir = "expression";
    /**
     * Square edge lengths in pixels for the two emoticon sizes, converted once from 18 dp and 14
     * dp.
     */
    private static final int width_big = DipUtil.getIntDip(18);
    private static final int width_small = DipUtil.getIntDip(14);
    // dp 18
    private static final TreeMap<String, Drawable> expressions_big;
    // dp 14
    private static final TreeMap<String, Drawable> expressions_small;
    /**
     * Holds the same keys as expressions_big; values are overwritten with each bitmap
     * getBitmapByName decodes.
     */
    private static final Map<String, Bitmap> expressions_big2;

    public static void init() {
	// Runs the asset scan off the calling thread at background priority; parse and initExperssions
	// share the class lock, so a parse called meanwhile waits until the scan finishes.
	ThreadPoolManager.cacheExecute(new Runnable() {

	    @Override
	    public void run() {
		Process
			.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		initExperssions();
	    }
	});
    }

    static {
	expressions_big = new TreeMap<String, Drawable>();
	expressions_small = new TreeMap<String, Drawable>();
	expressions_big2 = new HashMap<String, Bitmap>();
    }

    /**
     * Image span that fits line metrics to the drawable's bounds and remembers the x and bottom of
     * its last draw, so the extra five-argument draw can repaint it at that spot shifted by
     * padding offsets.
     */
    public static final class GifImageSpan extends ImageSpan {

	private float x;
	private int bottom;

	public GifImageSpan(Drawable d, int verticalAlignment) {
	    super(d, verticalAlignment);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
		Paint.FontMetricsInt fm) {
	    Drawable d = getDrawable();
	    Rect rect = d.getBounds();
	    if (fm != null) {
		// Line height is fitted to the image: ascent and top reach up by the drawable's bottom
		// bound (e.g. -18 for an 18 px image) and nothing descends below the baseline.
		fm.ascent = -rect.bottom;
		fm.descent = 0;

		fm.top = fm.ascent;
		fm.bottom = 0;
	    }
	    // The advance width is the drawable's right bound.
	    return rect.right;
	}

	public void draw(Canvas canvas, CharSequence text, Paint paint,
		int LeftPaddingOffset, int TopPaddingOffset) {
	    Drawable b = getDrawable();
	    canvas.save();
	    // Lines the image bottom up with the saved line bottom, e.g. bottom 40 and bounds bottom
	    // 18 give transY 22; baseline alignment lifts it further by the font descent.
	    int transY = bottom - b.getBounds().bottom;
	    if (mVerticalAlignment == ALIGN_BASELINE) {
		transY -= paint.getFontMetricsInt().descent;
	    }
	    canvas.translate(x + LeftPaddingOffset, transY + TopPaddingOffset);
	    b.draw(canvas);
	    canvas.restore();
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
		float x, int top, int y, int bottom, Paint paint) {
	    // Saved for the five-argument draw, which has no position parameters of its own.
	    this.x = x;
	    this.bottom = bottom;
	    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
	}

    }

    private static synchronized void initExperssions() {
	AssetManager asset = MApplication.getInstance().getAssets();
	String[] expressionsArrays;
	try {
	    expressionsArrays = asset.list(dir);
	} catch (IOException e) {
	    e.printStackTrace();
	    return;
	}
	for (String string : expressionsArrays) {
	    // Only the part before the first dot becomes the key, so "smile.png" registers "/smile",
	    // and files sharing a base name map to one key.
	    String key = string.split("\\.")[0];

	    // Values stay null here; key presence is what getDrawableByName and getBitmapByName check
	    // before loading.
	    expressions_big.put("/" + key, null);
	    expressions_big2.put("/" + key, null);
	}
	mPattern = buildPattern();
    }

    /**
     * 把文本转换成spannable的charsequence
     */
    public static SpannableStringBuilder parse(String text) {
	return parse(text, true);
    }

    /**
     * 把文本转换成spannable的charsequence,占位符转换成表情
     * 
     * @param big
     *            true为大表情，false为小表情
     */
    public static synchronized SpannableStringBuilder parse(CharSequence text, boolean big) {
	SpannableStringBuilder builder;
	if (text == null || text.length() == 0) {
	    builder = new SpannableStringBuilder();
	    return builder;
	}
	if (mPattern == null) {
	    ExpressionManager.initExperssions();
	}
	builder = new SpannableStringBuilder(text);

	Matcher matcher = mPattern.matcher(text);
	while (matcher.find()) {
	    String name = matcher.group();
	    Drawable matchedEmoji;
	    if (big) {
		matchedEmoji = expressions_big.get(name);

	    } else {
		matchedEmoji = expressions_small.get(name);
	    }
	    // A null entry, including the placeholder put by initExperssions, means the image has not
	    // yet been loaded at this size.
	    if (matchedEmoji == null) {
		matchedEmoji = getDrawableByName(name);
		if (matchedEmoji == null) {
		    // A name that matches the pattern but cannot be loaded stays as plain text.
		    continue;
		}

		// Bounds are set before caching, so each cached Drawable keeps its size; big and small use
		// separate Drawable instances.
		if (big) {
		    matchedEmoji.setBounds(0, 0, width_big, width_big);
		    expressions_big.put(name, matchedEmoji);
		} else {
		    matchedEmoji.setBounds(0, 0, width_small, width_small);
		    expressions_small.put(name, matchedEmoji);
		}
	    }
	    // Each match gets its own span, though spans for the same name share one cached Drawable.
	    ImageSpan imagespan = new ImageSpan(matchedEmoji,
		    ImageSpan.ALIGN_BOTTOM);
	    builder.setSpan(imagespan, matcher.start(), matcher.end(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	return builder;
    }

    /**
     * 移除所有的表情
     */
    public static String removeExpression(String string) {
	if (string == null || string.length() == 0) {
	    return "";
	}
	if (mPattern == null) {
	    ExpressionManager.initExperssions();
	}
	Matcher matcher = mPattern.matcher(string);

	while (matcher.find()) {
	    String name = matcher.group();
	    // Removes every occurrence of the name at once; the matcher keeps scanning the original
	    // text, so a later match of the same name replaces nothing. Example: "hi/smile/smile"
	    // becomes "hi" if "/smile" is a key.
	    string = string.replace(name, "");
	}
	return string;
    }

    public static Drawable getDrawableByName(String name) {
	if (expressions_big == null || expressions_big.isEmpty()) {
	    initExperssions();
	}
	Drawable d = null;
	// Only key presence decides loading, and a new Drawable is read from the asset on each call.
	if (expressions_big.containsKey(name)) {
	    AssetManager asset = MApplication.getInstance().getAssets();
	    try {
		// Keys start with "/", so "/smile" opens "expression/smile.png".
		InputStream ais = asset.openFd(dir + name + ".png")
			.createInputStream();
		d = Drawable.createFromStream(ais, null);
		ais.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }

	}

	return d;
    }

    private static Pattern buildPattern() {
	StringBuffer patternString = new StringBuffer(
		expressions_big.size() * 3);
	patternString.append('(');
	for (String s : expressions_big.descendingKeySet()) {
	    // Quoted so any characters in file names match literally. Alternatives follow the map's
	    // reverse sorted key order, so longer names come before their prefixes.
	    patternString.append(Pattern.quote(s));
	    patternString.append('|');
	}
	// The '|' after the last alternative is replaced by the closing parenthesis, giving e.g.
	// "(\Q/b\E|\Q/a\E)".
	patternString.replace(patternString.length() - 1, patternString.length(),
		")");
	return Pattern.compile(patternString.toString());
    }

    /**
     * 获取所有的表情
     */
    public static List<String> getFaces() {
	if (expressions_big == null || expressions_big.isEmpty()) {
	    initExperssions();
	}

	List<String> list = new ArrayList<String>(expressions_big.keySet());
	Set<String> s = new HashSet<String>();

	for (String lab_tmp : list) {
	    // Keys whose name after the slash starts with 'a' are dropped, e.g. "/a1" is excluded and
	    // "/b1" kept; the rest stay in the TreeMap's ascending order.
	    if (lab_tmp.charAt(1) == 'a') {
		s.add(lab_tmp);
	    }
	}

	list.removeAll(s);
	return list;
    }

    /**
     * Splits text into strings and bitmaps in reading order, e.g. "hi/smile!" gives ["hi", bitmap,
     * "!"]; it uses mPattern directly, so the pattern must already be built.
     */
    public static List<Object> parseForDanMu(String text) {
	List<Object> list = new ArrayList<Object>();

	Matcher matcher = mPattern.matcher(text);
	int last_end = 0;
	while (matcher.find()) {
	    String name = matcher.group();
	    Bitmap matchedEmoji = getBitmapByName(name);
	    // When no bitmap loads, last_end stays put and the placeholder remains inside the next
	    // text piece.
	    if (matchedEmoji != null) {
		// A match at the very start adds an empty string before the bitmap.
		list.add(text.substring(last_end, matcher.start()));
		list.add(matchedEmoji);
		last_end = matcher.end();
	    }

	}
	if (last_end < text.length()) {
	    list.add(text.substring(last_end));
	}
	return list;
    }

    public static Bitmap getBitmapByName(String name) {
	if (expressions_big2 == null || expressions_big2.isEmpty()) {
	    initExperssions();
	}
	Bitmap m = null;
	// Decoded again on every call, then stored under the name; on any Throwable null is returned
	// and nothing is stored.
	if (expressions_big2.containsKey(name)) {
	    AssetManager asset = MApplication.getInstance().getAssets();
	    FileDescriptor fileDescriptor = null;
	    try {
		InputStream is = asset.openFd(dir + name + ".png")
			.createInputStream();
		m = BitmapFactory.decodeStream(is);
		is.close();

	    } catch (Throwable e) {
		e.printStackTrace();
		return m;
	    }
	    expressions_big2.put(name, m);
	}

	return m;
    }

}
