/*
 * Reads a UTF-8 text file of karaoke.add(...) calls and turns it into a Lyric of timed lines and
 * words. parseFile collects the raw lines. parseKaraokeLines keeps the karaoke.add lines, hands
 * each to parseKaraokeLine, then sorts the results by start time, trims each duration so a line
 * ends no later than the next one starts, and numbers them. parseKaraokeLine pulls out four quoted
 * fields and builds word entries whose start times are offsets within the line. parseTimestamp
 * turns the time fields into milliseconds.
 */
package com.fenteria.lyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KaraokeParser {

    /**
     * Groups 1 to 4 are the start time, end time, lyric text and the comma-separated list of word
     * durations in milliseconds.
     */
    private static final Pattern KARAOKE_PATTERN = Pattern.compile("'(.+)'\\s*,\\s*'(.+)'\\s*,\\s*'(.+)'\\s*,\\s*'(.+)'");

    /**
     * Returns null for a null or empty list, or when no line parses; otherwise a Lyric whose lines
     * are sorted and indexed.
     */
    private Lyric parseKaraokeLines(List<String> lines) {
        if (lines != null && lines.size() > 0) {
            Lyric lyric = new Lyric();

            // 解析所有歌词
            List<LyricLine> lyriclines = new ArrayList<LyricLine>();
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line == null || line.length() == 0) {
                    continue;
                }
                // Only karaoke.add calls carry lyrics; every other line is ignored.
                if (!line.startsWith("karaoke.add")) {
                    continue;
                }

                LyricLine lyricLine = parseKaraokeLine(line);
                if (lyricLine != null) {
                    lyriclines.add(lyricLine);
                }
            }

            // 排序
            List<LyricLine> lyric_sorted = new ArrayList<LyricLine>();
            for (LyricLine line : lyriclines) {
                if (lyric_sorted.size() == 0) {
                    lyric_sorted.add(line);
                    continue;
                }

                // Insertion sort: the new line goes before the first entry whose start is not
                // earlier, so among equal start times a later-parsed line ends up first.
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

            if (lyric_sorted.size() == 0) {
                return null;
            }

            // Durations only shrink here: a line parsed from 1000 to 5000 ms that is followed by
            // one at 3000 ms gets duration 2000, while a line that already ends before the next
            // start keeps its own.
            for (int i = 0; i < lyric_sorted.size() - 1; i++) {
                LyricLine line = lyric_sorted.get(i);
                int duration = (int) (lyric_sorted.get(i + 1).getStartTime() - line
                        .getStartTime());
                if (line.getDuration() > duration) {
                    line.setDuration(duration);
                }
                line.setIndex(i);
            }

            {
                // The last line has no successor, so it keeps its parsed duration; its end time
                // (start plus duration) is passed to the lyric's setIndex.
                LyricLine last_line = lyric_sorted.get(lyric_sorted.size() - 1);
                last_line.setIndex(lyric_sorted.size() - 1);
                lyric.setIndex((int)(last_line.getStartTime() + last_line.getDuration()));
                lyric.setLines(lyric_sorted);
            }

            return lyric;
        }

        return null;
    }

    /**
     * Returns null when the parentheses are missing, the pattern does not match, or the times are
     * invalid.
     */
    private LyricLine parseKaraokeLine(String line) {
        LyricLine lyricLine = null;

        // arguments inside the parentheses
        int start = line.indexOf('(');
        int end = line.lastIndexOf(')');

        if (start < 0 || end < 0) {
            return null;
        }

        line = line.substring(start + 1, end);
        Matcher matcher = KARAOKE_PATTERN.matcher(line);

        if (matcher.find()) {
            if (matcher.groupCount() >= 4) {
                long startTs = parseTimestamp(matcher.group(1));
                long endTs = parseTimestamp(matcher.group(2));
                // parseTimestamp gives -1 on a number error, so any unparsable start or end time,
                // or an end before the start, rejects the line.
                if (!(endTs >= startTs && startTs >= 0)) {
                    return null;
                }

                lyricLine = new LyricLine();
                lyricLine.setStartTime(startTs);
                lyricLine.setDuration((int)(endTs - startTs));

                String text = matcher.group(3);
                StringBuilder textb = new StringBuilder();
                String timesgs = matcher.group(4);
                String[] durations = timesgs.split("\\s*,\\s*");
                String word;

                int wordCount = 0;
                //parse words
                long wordStartTime = 0;
                List<LyricWord> words = new ArrayList<LyricWord>();
                // Each pass consumes one token and one duration; tokens left once the durations
                // run out are dropped, and extra durations are ignored.
                for (int i=0; i<text.length()&&wordCount<durations.length; ) {
                    word = text.substring(i,i + 1);
                    // A bracketed group becomes one word without its brackets, and i moves to the
                    // closing bracket so the ++i below steps past it; with no closing bracket the
                    // word is just the bracket itself.
                    if (word.compareTo("[") == 0) {//CJK part
                        int anchor = text.indexOf("]",i);
                        if (anchor > 0 ) {
                            word = text.substring(i+1,anchor);
                            i = anchor;
                        }
                    } else if (word.matches("[0-9A-Za-z_]")) {//ASCII part
                        int anchor = text.indexOf(" ",i);
                        if (anchor < 0) {
                            anchor = text.length();
                            word = text.substring(i,anchor);
                            i = anchor;
                        } else {
                            word = text.substring(i,anchor+1);
                            i = anchor;
                        }
                    }

                    int wordDuration = 0;
                    // A duration that is not an integer counts as 0 ms instead of rejecting the
                    // line.
                    try {
                        wordDuration = Integer.valueOf(durations[wordCount]);
                    } catch(NumberFormatException e0) {
                    }
                    LyricWord wordLrc = new LyricWord();

                    wordLrc.setStartTime(wordStartTime);
                    wordLrc.setDuration(wordDuration);
                    wordLrc.setIndex(wordCount);
                    wordLrc.setText(word);
                    words.add(wordLrc);
                    ++wordCount;
                    ++i;
                    // Word start times are offsets from the line's start: the running sum of the
                    // earlier word durations.
                    wordStartTime += wordDuration;
                    // The line text is rebuilt from the words, so bracket characters are dropped
                    // from it.
                    textb.append(word);
                }

                lyricLine.setWords(words);
                lyricLine.setText(textb.toString());
            }
        }

        return lyricLine;
    }

    /**
     * Converts m:ss or m:ss.f, .ff or .fff to milliseconds: "1:02.5" gives 500 + 62*1000 = 62500
     * and "1:02.05" gives 62050. A fraction longer than three digits adds 0, and a string with no
     * colon yields 0.
     */
    private long parseTimestamp(String timeString) {
        int minutes = 0;
        int seconds = 0;
        int mss = 0;

        int colon = timeString.indexOf(":");
        try {
            if (colon != -1) {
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
                return mss + ((minutes * 60) + seconds) * 1000;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Returns null when reading fails or no karaoke line parses; the finally block closes all
     * three readers whether or not reading succeeded.
     */
    public Lyric parseFile(File file) {
        Lyric lyric = null;
        BufferedReader bufReader = null;
        InputStreamReader inputReader = null;
        FileInputStream input = null;

        try {
            List<String> rawLines = new ArrayList<String>();
            String line = "";
            input = new FileInputStream(file.getPath());
            inputReader = new InputStreamReader(input, "utf-8");
            bufReader = new BufferedReader(inputReader, 1024);
            while ((line = bufReader.readLine()) != null) {
                rawLines.add(line);
            }
            lyric = parseKaraokeLines(rawLines);

        } catch (IOException e) {
            e.printStackTrace();
        }

        finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return lyric;
    }

}
