/*
 * Turns emoji names found in text into inline images. Names come from the file names in the
 * expression asset folder. loadEmojiNames registers each name as a key of largeCache and compiles
 * one alternation pattern from all of them. parseEmojiText finds each match, takes a sized
 * drawable from the large or small cache or loads it from the asset through loadEmojiDrawable, and
 * sets it as an ImageSpan over the matched text. Names must be registered before any lookup, so
 * each entry point loads them first when the pattern or cache is still empty. preloadEmojis can do
 * this ahead of time on a background thread.
 */
package com.fenteria.im.chat;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.fenteria.mystyle.MApplication;
import com.obtazo.library.util.DisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *         功能说明：表情管理类
 */
public final class EmojiHelper {

    //表情缓存（largeCache 同时登记全部表情名称）
    private static final TreeMap<String, Drawable> largeCache = new TreeMap<String, Drawable>();
    /**
     * Holds drawables already sized to smallSize, and only for names that have actually been
     * loaded.
     */
    private static final TreeMap<String, Drawable> smallCache = new TreeMap<String, Drawable>();

    /**
     * Alternation of every registered name. It stays null until loadEmojiNames finishes, which
     * parseEmojiText uses as its cue to load.
     */
    private static Pattern emojiPattern;

    /**
     * Edge lengths in pixels for square emoji bounds, converted from density-independent units
     * once when the class initialises.
     */
    private static final int smallSize = DisplayUtil.dpToPxInt(14.0F);
    private static final int largeSize = DisplayUtil.dpToPxInt(18.0F);

    /**
     * 根据文本提取、解析表情
     *
     * @param str text
     * @param isLarge 是否大表情
     *
     * @return Spannable
     */
    public static SpannableStringBuilder parseEmojiText(final CharSequence str, boolean isLarge) {
        SpannableStringBuilder ssb;
        // Null or empty input yields a new empty builder rather than null, so callers can always
        // set the result on a view.
        if (str != null && str.length() != 0) {
            //表情未加载则先加载
            if (emojiPattern == null) {
                loadEmojiNames();
            }

            // Spans are set on a copy of the input while matching runs over the original, and both
            // have the same offsets.
            ssb = new SpannableStringBuilder(str);

            Matcher m = emojiPattern.matcher(str);
            while (m.find()) {
                String group = m.group();
                //缓存取
                Drawable d = isLarge ? largeCache.get(group) : smallCache.get(group);
                // largeCache starts with a null value for every name, so a first large lookup also
                // lands here and loads the image.
                if (d == null) {
                    //缓存未取到，尝试从文件中加载表情资源
                    d = loadEmojiDrawable(group);
                    if (d == null)
                    {
                        // An image that fails to load leaves the name as plain text and is not
                        // cached, so the next parse tries again.
                        continue;
                    }
                    // Bounds are set before caching because the same drawable instance is reused
                    // in every later span of that size, e.g. a large /smile is drawn 18dp square
                    // each time.
                    if (isLarge)
                    {
                        d.setBounds(0, 0, largeSize, largeSize);
                        largeCache.put(group, d);
                    } else {
                        d.setBounds(0, 0, smallSize, smallSize);
                        smallCache.put(group, d);
                    }
                }

                // Exclusive-exclusive flags keep text typed at either edge of the match from
                // joining the image span.
                ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ssb = new SpannableStringBuilder();
        }

        return ssb;
    }

    /**
     * 解析文本中的表情（大尺寸）
     */
    public static SpannableStringBuilder parseEmoji(String text){
        return parseEmojiText(text, true);
    }

    public static void preloadEmojis() {
        new EmojiLoaderThread().start();
    }

    /**
     * 加载表情资源
     *
     * @param group 表情名称
     *
     * @return 表情图片，未找到时为 null
     */
    public static Drawable loadEmojiDrawable(final String group) {
        Drawable d = null;
        // An empty registry means names were never loaded, and without them the containsKey check
        // below would reject every name.
        if (largeCache == null || largeCache.isEmpty()) {
            loadEmojiNames();
        }

        // Only registered names reach the asset manager, e.g. group /smile opens
        // expression/smile.png. Any other name returns null.
        if (largeCache.containsKey(group)) {
            AssetManager am = MApplication.getInstance().getAssets();
            InputStream is = null;
            try {
                is = am.open("expression" + group + ".png");
                d = Drawable.createFromStream(is, null);
            } catch (IOException e) {
                e.printStackTrace();
                MobclickAgent.reportError(MApplication.getInstance(), e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(MApplication.getInstance(), e);
                    }
                }
            }
        }

        return d;
    }

    /**
     * 获取表情名称列表
     *
     * @return 表情名称（不含第二个字符为 'a' 的名称）
     */
    public static List<String> getEmojiNames() {
        if (largeCache == null || largeCache.isEmpty()) {
            loadEmojiNames();
        }

        // Names come back in ascending key order because the registry is a TreeMap.
        List<String> names = new ArrayList<String>(largeCache.keySet());
        Set<String> myRemove = new HashSet<String>();
        for (String key : names) {
            // Index 1 is the first character after the leading slash, so a file a01.png,
            // registered as /a01, is left out.
            if (key.charAt(1) == 'a') {
                myRemove.add(key);
            }
        }
        names.removeAll(myRemove);
        return names;
    }


    // 扫描 expression 目录，登记表情名称并生成匹配用的正则
    static void loadEmojiNames(){
        AssetManager am = MApplication.getInstance().getAssets();
        String[] files;
        try {
            // On a listing failure the method returns before touching the registry or the pattern,
            // leaving both as they were.
            files = am.list("expression");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        String nameBase;
        for (String f : files){
            // The key is a slash plus everything before the first dot, so smile.png becomes
            // /smile, and files sharing that prefix collapse into one key.
            nameBase = "/" + f.split("\\.")[0];
            // A null value marks the name as known but not loaded. Re-running the scan also resets
            // any loaded large drawable to null, so it is loaded again on next use.
            largeCache.put(nameBase, null);
        }
        // The pattern is rebuilt only after the registry is filled, so it covers every name.
        emojiPattern = buildEmojiPattern();
    }

    private static Pattern buildEmojiPattern() {
        StringBuffer sb = new StringBuffer(largeCache.size() * 3);
        sb.append('(');
        // Alternatives follow ascending key order, and at any text position the first listed name
        // that matches is used.
        for (String group : largeCache.keySet()) {
            // Quoting makes characters such as dots or brackets in a name match literally.
            sb.append(Pattern.quote(group));
            sb.append('|');
        }

        // Swaps the trailing bar for the closing parenthesis, e.g. names /a and /b give
        // (\Q/a\E|\Q/b\E).
        sb.replace(sb.length() - 1, sb.length(), ")");

        return Pattern.compile(sb.toString());
    }
}
