/*
 * Parses LRC-style lyric files into a Lyric of time-sorted lines, optionally with per-word
 * timings. parsePath reads the file, sets lrcxFormat from the lrcx extension and passes the lines
 * to parseLines, which skips metadata tags, reads the kuwo and offset tags and sends timed lines
 * through parseBracketSegments and parseLyricLine. In lrcx files word timings come from <a,b> tags
 * decoded by parseWordTags with the kuwo values; in other files splitIntoChars spreads each line's
 * duration evenly over its characters. After sorting, line and word durations are derived from the
 * gaps between consecutive start times. Parse state lives in instance fields, so overlapping calls
 * on one instance would share it.
 */
package com.fenteria.lyric;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public final class LyricParser {

    /**
     * Matches the text inside a time tag: any run of digits, colons, dots, hyphens or '|'
     * characters, including an empty one, so "00:12.50" passes and "ti:Song" does not.
     */
    public static final Pattern TIME_TAG_PATTERN = Pattern.compile("([0-9|\\:|\\.|\\-])*");
    private static final String KUWO_TAG = "[kuwo";
    private static final String OFFSET_TAG = "[offset";
    private static final String VER_TAG = "[ver";
    private static final String TITLE_TAG = "[ti";
    private static final String ART_TAG = "[ar";
    private static final String ALB_TAG = "[al";
    private static final String BY_TAG = "[by";
    private static final String TRANS_TIME_TAG = "[t_time";

    /**
     * Divisors for decoding word tags, assigned only when a kuwo tag parses; a value of 0 makes
     * the matching decoded value 0.
     */
    private int kuwoCharWidth;
    private int kuwoCharSpacing;
    /**
     * In lrcx files timed lines are parsed only after a kuwo tag has been seen earlier in the
     * file. lrcxFormat is set by parsePath and selects word-tag parsing (true) or even
     * per-character splitting (false).
     */
    private boolean kuwoTagSeen = false;
    private boolean lrcxFormat = true;

    /**
     * Used for the last line of a non-lrcx file, whose duration becomes this sum; integer division
     * can leave it under the 4000 ms it was split from, e.g. 3 characters give 3*1333 = 3999.
     */
    private int sumWordDurations(LyricLine line) {
        List<LyricWord> words = line.getWords();
        int sum = 0;
        for (LyricWord word : words) {
            sum += word.getDuration();
        }
        return sum;
    }

    /**
     * Returns null for a null or empty list, or when no timed line survives parsing.
     */
    private Lyric parseLines(List<String> lines) {
        if (lines != null && lines.size() > 0) {
            Lyric lyric = new Lyric();

            List<LyricLine> lyriclines = new ArrayList<LyricLine>();
            for (int i = 0; i < lines.size(); i++) {
                // 解析每一行歌词内容
                String line = lines.get(i);
                if (line == null || line.length() == 0) {
                    continue;
                }

                if (!line.startsWith("[")) {
                    continue;
                }

                // Version, title, artist, album, author and t_time tags carry no timing and are
                // skipped.
                if (line.startsWith(VER_TAG) || line.startsWith(TITLE_TAG)
                        || line.startsWith(ART_TAG) || line.startsWith(ALB_TAG)
                        || line.startsWith(BY_TAG) 
                        || line.startsWith(TRANS_TIME_TAG)) {
                    continue;
                }

                if (line.startsWith(KUWO_TAG)) {
                    try {
                        String substring = line.substring(line.indexOf(":") + 1, line.indexOf("]"));
                        // The kuwo value is read as octal and split into its last digit and the
                        // rest: "[kuwo:101]" is 65, giving width 6 and spacing 5. A malformed tag
                        // is logged and leaves both fields unchanged.
                        int code = Integer.valueOf(substring, 8);
                        kuwoCharWidth = code / 10;
                        kuwoCharSpacing = code % 10;
                        kuwoTagSeen = true;
                        Log.i("LyriceParser", line + kuwoCharWidth + "|" + kuwoCharSpacing);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (line.startsWith(OFFSET_TAG)) {
                    try {
                        String substring = line.substring(line.indexOf(":") + 1, line.indexOf("]"));
                        // The decimal offset is stored with setTotalTime; a malformed value is
                        // logged and ignored.
                        int offset = Integer.valueOf(substring);
                        lyric.setTotalTime(offset);
                        Log.i("LyriceParser", "offset: " + offset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!lrcxFormat || kuwoTagSeen) {
                    // special for embeded line feed
                    String[] parts = line.split("\n");
                    for (int j = 0; j < parts.length; j++) {
                        Collection<LyricLine> parsedLines = parseBracketSegments(parts[j]);
                        if (parsedLines != null) {
                            lyriclines.addAll(parsedLines);
                        }
                    }

                }

            }

            // 排序
            List<LyricLine> lyric_sorted = new ArrayList<LyricLine>();
            for (LyricLine line : lyriclines) {
                if (lyric_sorted.size() == 0) {
                    lyric_sorted.add(line);
                    continue;
                }

                // Same insertion sort by start time; among equal start times the later-parsed line
                // ends up first.
                int index = 0;
                while (index < lyric_sorted.size()) {
                    if (lyric_sorted.get(index).getStartTime() < line
                            .getStartTime()) {
                        index++;
                    } else {
                        break;
                    }
                }
                lyric_sorted.add(index, line);
            }

            // Each line's duration becomes the gap to the next line, replacing any earlier value.
            // This has to come before splitIntoChars, which divides that duration among the
            // characters.
            for (int i = 0; i < lyric_sorted.size() - 1; i++) {
                LyricLine line = lyric_sorted.get(i);
                line.setDuration((int) (lyric_sorted.get(i + 1).getStartTime() - line
                        .getStartTime()));
                line.setIndex(i);
                if (!lrcxFormat) {
                    splitIntoChars(line.getText(), line);
                }
            }

            if (lyric_sorted.isEmpty()) {
                return null;
            }

            {
                LyricLine line = lyric_sorted.get(lyric_sorted.size()-1);
                line.setIndex(lyric_sorted.size()-1);
                // The last line has no successor, so it gets a fixed 4000 ms, which splitIntoChars
                // then spreads over its characters.
                line.setDuration(4000L);
                if (!lrcxFormat) {
                    splitIntoChars(line.getText(), line);
                    line.setDuration(sumWordDurations(line));
                }
                // The lyric's setIndex receives the end time of the last line in milliseconds.
                lyric.setIndex((int)(line.getStartTime() + line.getDuration()));
                lyric.setLines(lyric_sorted);
            }

            // Word durations are replaced by the gap to the next word's start, so only the last
            // word of each line keeps the duration it was parsed or split with.
            for (int idx = 0; idx < lyric_sorted.size(); ++idx) {
                List<LyricWord> words = lyric_sorted.get(idx).getWords();
                if (words != null && words.size()>=1) {
                    for (int idx2 = 0; idx2 < words.size()-1; ++idx2) {
                        words.get(idx2).setDuration((int) (words.get(idx2+1).getStartTime() - words.get(idx2).getStartTime()));
                    }
                }
            }

            return lyric;
        }

        return null;
    }

    /**
     * start is just after a '[' and end is its ']'. The time comes from this first tag only; the
     * text is the first non-blank run after it, skipping directly following tags, so
     * "[00:01.00][00:05.00]hi" yields a line at 1000 ms with text "hi". When no text follows, the
     * line comes back without text and callers drop it.
     */
    private LyricLine parseLyricLine(String line, int start, int end) {

        if (start < 0 || end < 0 || end < start || end >= line.length()) {
            return null;
        }

        // 解析时间信息
        String firstTag = line.substring(start, end);
        if (!TIME_TAG_PATTERN.matcher(firstTag).matches()) {
            return null;
        }

        LyricLine lyricLine = new LyricLine();
        lyricLine.setStartTime(parseTimestamp(firstTag));
        while (end != -1) {
            // 判定这一段是否只是时间
            int oldEnd = end;
            start = line.indexOf("[", end);

            // 没有[了，可能是换行的分隔符.
            if (start == -1) {
                String word = line.substring(end + 1);
                if (word != null) {
                    if (lrcxFormat) {
                        parseWordTags(word, lyricLine);
                    } else {
                        lyricLine.setText(word);
                    }
                }
                break;
            }

            // Another tag right after this one: jump to its ']' and keep looking for text. If no
            // ']' follows, end becomes -1 and the loop ends.
            if (start == oldEnd + 1) {
                end = line.indexOf("]", start);
                continue;
            }

            String word = line.substring(end + 1, start);
            if (word.trim().length() == 0) {
                // 没有歌词文本
                end = line.indexOf("]", start);
                continue;
            }

            if (lrcxFormat) {
                parseWordTags(word, lyricLine);
            } else {
                lyricLine.setText(word);
            }

            break;
        }

        return lyricLine;
    }
    
    /**
     * Reads word tags of the form <a,b> followed by the word's text. Using the kuwo values, start
     * = (a+b)/(2*width) and duration = (a-b)/(2*spacing) in integer arithmetic, so width 6,
     * spacing 5 and <1300,1100> give start 200 and duration 20. The line text becomes the input
     * with the tags removed. With no '<' nothing is set and the line keeps no text.
     */
    private void parseWordTags(String line, LyricLine lyricLine) {
        int start = line.indexOf("<");
        int end = line.lastIndexOf("<");
        if (start == -1) {
            return;
        }

        List<LyricWord> tempWords = new ArrayList<LyricWord>();
        String text = line;
        try {
	        while (start != -1 && start <= end) {
	            StringBuffer wts = new StringBuffer();
	
	            int endPos = line.indexOf(">", start);
	            if (endPos == -1) {
	                break;
	            }
	            int splitPos = line.indexOf(",", start);
	            // 从歌词中删除分词信息字符串
	            String w = line.substring(start, endPos + 1);
	            // replace removes every occurrence of this tag string, not only this one.
	            text = text.replace(w, "");
	
	            try {
	                String ts = line.substring(start + 1, splitPos);
	                int tsValue = Integer.valueOf(ts);
	                String te = line.substring(splitPos + 1, endPos);
	                int teValue = Integer.valueOf(te);
	                long longTs = 0;
                    if (kuwoCharWidth != 0) {
                        longTs = (tsValue + teValue) / (kuwoCharWidth * 2);
                    }
	                long longTe = 0;
                    if (kuwoCharSpacing != 0) {
                        longTe = (tsValue - teValue) / (kuwoCharSpacing * 2);
                    }
	
	                LyricWord word = new LyricWord();
	                word.setStartTime(longTs);
	                word.setDuration(longTe);
	
	                // The word's text runs from after '>' to the next '<', or to the end of the
	                // line after the last tag.
	                start = line.indexOf("<", endPos);
	                if (start == -1) {
	                    wts.append(line.substring(endPos + 1, line.length()));
	                } else {
	                    wts.append(line.substring(endPos + 1, start));
	                }
	                word.setText(wts.toString());
	                word.setIndex(tempWords.size());
	                tempWords.add(word);
	
	            } catch (Exception e) {
	                // A malformed tag stops the scan but keeps the words read so far.
	                e.printStackTrace();
	                break;
	            }
	
	        }
	        
	        lyricLine.setWords(tempWords);
	        lyricLine.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isLatinWordChar(final char chr) {
        // true if char is a latin character by [a-zA-Z] or hyphenation
        return Pattern.matches("[a-zA-Z\\-]", "" + chr);
    }
    
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Same conversion as in the karaoke parser ("1:02.5" gives 62500 ms, no colon gives 0), but a
     * number error is only logged and never makes the result -1.
     */
    private long parseTimestamp(String timeString) {
        int minutes = 0;
        int seconds = 0;
        int mss = 0;

        int colon = timeString.indexOf(":");
        if (colon != -1) {
            try {
                minutes = Integer.parseInt(timeString.substring(0, colon));
                int point = timeString.indexOf(".");
                if (point != -1) {
                    seconds = Integer.parseInt(timeString.substring(colon + 1, point));
                    String mssString = timeString.substring(point + 1);
                    switch (mssString.length()) {
                    case 1:
                        mss = Integer.parseInt(mssString.substring(0, 1)) * 100;
                        break;
                    case 2:
                        mss = Integer.parseInt(mssString.substring(0, 2)) * 10;
                        break;
                    case 3:
                        mss = Integer.parseInt(mssString.substring(0, 3));
                        break;
                    }
                } else {
                    seconds = Integer.parseInt(timeString.substring(colon + 1));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // parts parsed before a failure still count
        return mss + ((minutes * 60) + seconds) * 1000;
    }

    /**
     * Spreads the line's duration evenly per character: a run of Latin letters or hyphens plus one
     * following whitespace forms one word, every other character is its own word, and each word
     * starts at its character offset times the per-character share. For "Hi 你" over 4000 ms the
     * share is 1000, giving "Hi " at 0 for 3000 ms and "你" at 3000 for 1000 ms.
     */
    private void splitIntoChars(String line, LyricLine lyricLine) {
        if (isEmpty(line)) {
            return;
        }

        List<LyricWord> tempWords = new ArrayList<LyricWord>();
        long uniformDuration = lyricLine.getDuration() / line.length();
        try {
            char[] lineChars = line.toCharArray();

            for (int i = 0; i < lineChars.length;) {
                int clen = 1;
                if (isLatinWordChar(lineChars[i])) {
                    // consume all latin style characters and one trailing whitespace
                    int j = i + 1;
                    while (j < lineChars.length) {
                        if (isLatinWordChar(lineChars[j])) {
                            ++j;
                            ++clen;
                            continue;
                        }

                        if (Character.isWhitespace(lineChars[j])) {
                            ++clen;
                        }

                        break;
                    }
                }
                
                if (i+clen>line.length()) {
                    clen = 1;
                }

                LyricWord word = new LyricWord();
                word.setStartTime(i * uniformDuration);
                word.setDuration(uniformDuration*clen);
                word.setText(line.substring(i, i + clen));
                word.setIndex(tempWords.size());
                tempWords.add(word);
                i += clen;

            }

            lyricLine.setWords(tempWords);
            lyricLine.setText(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no '[' or a single-tag line has no text; otherwise one line per
     * time tag, each with its own start time and the text that follows it. A single-tag line whose
     * parse throws yields an empty list.
     */
    private Collection<LyricLine> parseBracketSegments(String line) {
        int start = line.indexOf("[");
        int end = line.lastIndexOf("[");
        if (start == -1) {
            return null;
        }

        List<LyricLine> temp_lyricLines = new ArrayList<LyricLine>();
        // 只有一句
        if (start == end) {
            try {
                LyricLine lyricLine = parseLyricLine(line, start + 1, line.indexOf("]"));
                // 第二部分是歌词，只有确定有歌词信息，才添加进内存
                if (lyricLine == null || isEmpty(lyricLine.getText()) ) {
                    return null;
                }

                temp_lyricLines.add(lyricLine);

            } catch (Exception e) {
                Log.w("LyriceParser", "lyrics invalid, parse failed");
                e.printStackTrace();
                return temp_lyricLines;
            }

            return temp_lyricLines;
        }

        // Each '[' starts a parse of its own tag, so "[00:01.00][00:05.00]hi" yields lines at 1000
        // and 5000 ms, both with text "hi"; tags that are not times or have no text are skipped.
        while (start != -1 && start <= end) {
            LyricLine lyricLine = parseLyricLine(line, start + 1, line.indexOf("]", start));
            if (lyricLine != null && !isEmpty(lyricLine.getText())) {
                temp_lyricLines.add(lyricLine);
            }
            start = line.indexOf("[", start + 1);
        }
        return temp_lyricLines;
    }

    /**
     * Returns null when the file cannot be opened or read, or when no timed line is found.
     */
    public Lyric parseFile(File file) {
        Lyric lyric = null;
        try {
            lyric = parsePath(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lyric;
    }
    
    public Lyric parsePath(String path) throws IOException {
        // Must be set before parseLines, which reads it for every line.
        lrcxFormat = path.endsWith("lrcx");
        List<String> rawLines = new ArrayList<String>();

        InputStreamReader inputReader = null;
        FileInputStream input = new FileInputStream(path);
        inputReader = new InputStreamReader(input, "utf-8");

        BufferedReader bufReader = new BufferedReader(inputReader, 1024);
        String line = "";
        try {
            while ((line = bufReader.readLine()) != null) {
                String[] parts = line.split("]\n");
                for (int i = 0; i < parts.length; i++) {
                    rawLines.add(parts[i]);
                }
                // Cleared on each line read, so parseLines does not start with a kuwo tag from an
                // earlier parse.
                kuwoTagSeen = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bufReader.close();
            inputReader.close();
            input.close();
        }

        Lyric lyric = parseLines(rawLines);
        if (lyric != null) {
            // The lyric is enabled only for lrcx files.
            lyric.setEnabled(lrcxFormat);
        }
        
        bufReader.close();
        inputReader.close();
        input.close();
        return lyric;
    }
}
