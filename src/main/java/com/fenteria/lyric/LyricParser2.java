/*
 * Reads a lyric file as UTF-8 and turns its timed tag lines into a Lyric whose LyricLine entries
 * are sorted by start time and broken into timed LyricWord pieces. parsePath picks the mode from
 * the file name, collects the raw lines and hands them to parseLines. parseLines routes each tag
 * line through parseTagLine and parseLine, sorts the results and fills in the durations. In trc
 * mode, word timing comes from <milliseconds> tags read by parseWordTags; otherwise
 * splitIntoCharacters spreads each line's duration evenly over its characters. The mode lives in
 * the trcFormat field, so parsePath must set it before parseLines runs, and one instance should
 * not parse two files at the same time.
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

/**
 * 歌词加载与解析类
 * 
 */
public final class LyricParser2
{
    
    /**
     * Matches a tag body made only of digits, ':', '.', '-' and '|', in any number including none,
     * so "01:01.38" passes while a text tag like "ar:Name" fails and parseLine returns null for
     * it.
     */
    public final static Pattern timePattern = Pattern.compile("([0-9|\\:|\\.|\\-])*");

    /**
     * Set to true whenever parseLines meets a timed tag line; parsePath clears it after each line
     * it reads.
     */
    private boolean hasTimeTags = false;
    
    /**
     * Chosen by parsePath from the file suffix: true means word timings are read from <ms> tags,
     * false means they are made by even splitting.
     */
    private boolean trcFormat = true;


    /**
     * Adds up the durations of the line's words, so 1333 + 1333 + 1333 gives 3999; the line must
     * already have a word list.
     */
    private int getWordsDuration(LyricLine line)
    {
        int duration = 0;
        List<LyricWord> words = line.getWords();

        for (LyricWord word : words)
        {
            duration += word.getDuration();
        }
        return duration;
    }

    /**
     * Returns null for a null or empty list, or when no tag line yields a timed line that has
     * text.
     */
    private Lyric parseLines(List<String> lines)
    {
        if (lines == null || lines.size() <= 0)
        {
            return null;
        }

        final Lyric lyric = new Lyric();
        ArrayList<LyricLine> asList = new ArrayList<LyricLine>();
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i);

            if (line == null || line.length() == 0)
                continue;

            // Only lines opening with '[' are read, and tags starting with [ti, [ar, [al, [ly,
            // [mu, [ma, [pu, [by or [total are skipped by their prefix.
            if (line.startsWith("[") && !(line.startsWith("[ti") || line.startsWith("[ar") || line.startsWith("[al") || line.startsWith("[ly") || line.startsWith("[mu")
                    || line.startsWith("[ma") || line.startsWith("[pu") || line.startsWith("[by") || line.startsWith("[total")))
            {
                hasTimeTags = true;

                if (line.startsWith("[offset"))
                {
                    try
                    {
                        // The value sits between the first ':' and the first ']', so
                        // "[offset:500]" yields 500, which is passed to setTotalTime; a value that
                        // is not an integer is logged, and the line is skipped either way.
                        int startPos = line.indexOf(":") + 1;
                        int endPos = line.indexOf("]");
                        String substring = line.substring(startPos, endPos);

                        final int offset = Integer.valueOf(substring);

                        lyric.setTotalTime(offset);
                        
                        Log.i("LyriceParser", "offset: "+ offset);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    continue;
                }

                // 检查时间
                if (trcFormat && hasTimeTags == false)
                    continue;

                // 解析每一行
                String[] split = line.split("\n");
                // Lines from readLine carry no '\n', so this split normally yields the whole line
                // as a single element.
                for (int y = 0; y < split.length; y++)
                {
                    Collection<LyricLine> linelist = parseTagLine(split[y]);
                    if (linelist != null)
                    {
                        asList.addAll(linelist);
                    }
                }

            }
        }

        // Insertion sort by start time: each line goes before the first entry that is not earlier
        // than it. Lines at 5000, 1000 and 3000 come out as 1000, 3000, 5000, and a later line
        // with an equal time lands ahead of the earlier one.
        ArrayList<LyricLine> sortedSet = new ArrayList<LyricLine>();
        for (LyricLine line : asList)
        {
            if (sortedSet.size() == 0)
                sortedSet.add(line);
            else
            {
                int pos = 0;
                while (pos < sortedSet.size() && sortedSet.get(pos).getStartTime() < line.getStartTime())
                {
                    pos++;
                }
                sortedSet.add(pos, line);
            }
        }

        int index = 0;
        // Every line but the last lasts until the next one starts, so 12000 followed by 15500
        // gives 3500. The duration has to be set before splitIntoCharacters runs, because that
        // method divides it among the characters.
        for (index = 0; index < sortedSet.size() - 1; index++)
        {

            LyricLine currentLine = sortedSet.get(index);
            LyricLine nextLine = sortedSet.get(index + 1);
            currentLine.setDuration((int) (nextLine.getStartTime() - currentLine.getStartTime()));
            currentLine.setIndex(index);
            if (!trcFormat)
            {
                // 拆分字符
                splitIntoCharacters(currentLine.getText(), currentLine);
            }
        }
        if (sortedSet.size() == 0)
            return null;
        LyricLine last = sortedSet.get(sortedSet.size() - 1);
        last.setIndex(sortedSet.size() - 1);
        // The last line has no successor, so it gets a fixed 4000 ms. In split mode that value is
        // replaced by the sum of its words, which integer division can make slightly shorter, for
        // example 3999 for three characters.
        last.setDuration(4 * 1000); // 从歌词的起始时间开始算起，持续4s

        if (!trcFormat)
        {
            // 拆分字符
            splitIntoCharacters(last.getText(), last);
            last.setDuration(getWordsDuration(last));
        }

        // Passes the end of the last line to setIndex, for example 60000 + 4000 = 64000.
        lyric.setIndex((int) (last.getStartTime() + last.getDuration()));
        lyric.setLines(sortedSet);

        // Each word except the last is set to end where the next word begins; the last word keeps
        // its own duration.
        for (index = 0; index < sortedSet.size(); index++)
        {
            LyricLine lyricLine = sortedSet.get(index);
            List<LyricWord> words = lyricLine.getWords();
            if (words == null || words.size() < 1)
            {
                continue;
            }
            for (int j = 0; j < words.size() - 1; j++)
            {
                words.get(j).setDuration((int) (words.get(j + 1).getStartTime() - words.get(j).getStartTime()));
            }
        }
        return lyric;
    }

    /**
     * b is the index just past '[' and e the index of the matching ']'. Indices out of range,
     * including e == -1 when the ']' is missing, give null.
     */
    private LyricLine parseLine(String line, int b, int e)
    {
        if (b < 0 || e < 0 || e < b || e >= line.length())
            return null;
        LyricLine currentLine = null;

        String prepare = line.substring(b, e);
        // An empty tag body also matches the pattern, so "[]text" becomes a line starting at 0.
        if (timePattern.matcher(prepare).matches())
        {
            currentLine = new LyricLine();
            currentLine.setStartTime(parseTime(prepare));

            // Walks forward over any tags that directly follow this one, so in
            // "[00:01.00][00:05.00]Hi" the first tag also gets the text Hi.
            int tagBegin = b;
            int tagEnd = e;
            while ((tagEnd != -1) && (tagBegin != -1))
            {
                tagBegin = line.indexOf("[", tagEnd);
                // With no later tag, everything after the last ']' becomes the text; it is empty
                // when the tag ends the line, and parseTagLine then drops the line.
                if (tagBegin == -1)
                {
                    // no more tags
                    String text = line.substring(tagEnd + 1);
                    if (text != null)
                    {
                        if (trcFormat)
                        {
                            // 处理行关键词
                            parseWordTags(text, currentLine);
                        }
                        else
                        {
                            currentLine.setText(text);
                        }
                    }
                    break;
                }

                // A '[' right after a ']' is another stacked tag, so the scan jumps to its ']' and
                // keeps looking for text.
                if (tagBegin == tagEnd + 1)
                {
                    tagEnd = line.indexOf("]", tagBegin);
                    continue;
                }
                else
                {
                    String text = line.substring(tagEnd + 1, tagBegin);
                    // Whitespace between tags is not taken as text; the scan moves on to the next
                    // tag.
                    if (text.trim().length() == 0)
                    {
                        tagEnd = line.indexOf("]", tagBegin);
                        continue;
                    }

                    if (trcFormat)
                    {
                        // 处理行关键词
                        parseWordTags(text, currentLine);
                    }
                    else
                    {
                        currentLine.setText(text);
                    }
                    break;
                }
            }

        }

        return currentLine;
    }

    /**
     * Reads text such as "<300>Hel<200>lo", where each number is the duration in ms of the text up
     * to the next '<' and start times accumulate. That gives Hel at 0 for 300 and lo at 300 for
     * 200, with line text Hello. Without any '<' nothing is set, the line text stays empty and
     * parseTagLine drops the line.
     */
    private void parseWordTags(String text, LyricLine currentLine)
    {
        int pos = text.indexOf("<");
        int nextCell = text.lastIndexOf("<");
        if (pos != -1)
        {
            List<LyricWord> words = new ArrayList<LyricWord>();
            String cuted = text;
            try
            {
                int startRealtime = 0;
                while (pos != -1 && pos <= nextCell)
                {
                    StringBuffer buffer = new StringBuffer();
                    // 获取旋律持续时间
                    int end = text.indexOf(">", pos);
                    String lTime = text.substring(pos, end + 1);
                    // Removes the tag from the copy that becomes the line text. replace drops
                    // every identical tag at once, which leaves the same final text.
                    cuted = cuted.replace(lTime, "");
                    int beginIndex = pos + 1;
                    int endIndex = end;
                    String timeSubString = text.substring(beginIndex, endIndex);

                    try
                    {

                        // A tag body that is not an integer ends the scan, and only the words read
                        // before it are kept.
                        int time = Integer.valueOf(timeSubString);
                        LyricWord word = new LyricWord();
                        word.setStartTime(startRealtime);
                        word.setDuration(time);
                        pos = text.indexOf("<", end);
                        if (pos == -1)
                        {
                            String rightText = text.substring(end + 1);
                            buffer.append(rightText);
                        }
                        else
                        {
                            String rightText = text.substring(end + 1, pos);
                            buffer.append(rightText);
                        }
                        word.setText(buffer.toString());
                        word.setIndex(words.size());
                        words.add(word);
                        startRealtime += time;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        break;
                    }

                }
                currentLine.setWords(words);
                currentLine.setText(cuted);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

        }
    }

    /**
     * 判断该字符是否属于单词（字母或连字符）
     * 
     * @param testChar
     */
    public static boolean isWordChar(char testChar)
    {
        // Only ASCII letters and '-' count, so 'a' and '-' are word characters while digits,
        // spaces and CJK characters are not.
        return Pattern.matches("[a-zA-Z\\-]", testChar + "");
    }

    /**
     * 判断是否为空（null 或长度为 0）
     */
    public static boolean isEmpty(CharSequence text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * Reads "mm:ss.fff", where a fraction of one to three digits is scaled to ms: "01:01.38" gives
     * (1*60+1)*1000 + 380 = 61380, and "00:02.5" gives 2500. A string without ':' gives 0, a
     * fraction of four or more digits is ignored, and a bad number keeps the parts read before it.
     */
    private long parseTime(String timeStr)
    {

        int minute = 0;
        int second = 0;
        int millisecond = 0;

        int minuteEnd = timeStr.indexOf(":");
        if (minuteEnd != -1)
        {

            try
            {
                minute = Integer.parseInt(timeStr.substring(0, minuteEnd));
                int secondEnd = timeStr.indexOf(".");
                if (secondEnd != -1)
                {
                    second = Integer.parseInt(timeStr.substring(minuteEnd + 1, secondEnd));

                    String millisecondStr = timeStr.substring(secondEnd + 1);

                    if (millisecondStr.length() == 3)
                    {
                        millisecond = Integer.parseInt(millisecondStr.substring(0, 3));
                    }
                    else if (millisecondStr.length() == 2)
                    {
                        millisecond = Integer.parseInt(millisecondStr.substring(0, 2)) * 10;
                    }
                    else if (millisecondStr.length() == 1)
                    {
                        millisecond = Integer.parseInt(millisecondStr.substring(0, 1)) * 100;
                    }
                }
                else
                {
                    second = Integer.parseInt(timeStr.substring(minuteEnd + 1));
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        return ((minute * 60 + second) * 1000 + millisecond);
    }

    /**
     * Gives every character an equal share of the line duration. "Hi you" over 3000 ms gives 500
     * per character, so "Hi " (the letter run plus one trailing space) starts at 0 for 1500 and
     * "you" starts at 1500 for 1500. Each non-letter character becomes its own word, and a
     * duration of 0 gives every word start 0 and duration 0.
     */
    private void splitIntoCharacters(String line, LyricLine currentLine)
    {
        if (!isEmpty(line))
        {
            List<LyricWord> words = new ArrayList<LyricWord>();
            long averageDuration = currentLine.getDuration() / line.length(); // 默认平均
            try
            {
                char[] charArray = line.toCharArray();
                int i = 0;
                while (i < charArray.length)
                {
                    int wordLength = 1;
                    if (isWordChar(charArray[i]))
                    {
                        wordLength = 1;

                        int p = i + 1;
                        while (p < charArray.length)
                        {
                            if (!isWordChar(charArray[p]))
                            {
                                if (Character.isWhitespace(charArray[p]))
                                {
                                    wordLength++;
                                }
                                break;
                            }
                            wordLength++;
                            p++;
                        }

                    }

                    int start = i;
                    // Keeps the substring inside the line by falling back to a single character.
                    if ((start + wordLength) > line.length())
                        wordLength = 1;

                    LyricWord word = new LyricWord();
                    word.setStartTime(start * averageDuration); // 计算开始时间
                    word.setDuration(averageDuration * wordLength);
                    word.setText(line.substring(start, start + wordLength));
                    word.setIndex(words.size());
                    words.add(word);

                    i += wordLength;
                }
                currentLine.setWords(words);
                currentLine.setText(line);
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

        }
    }

    /**
     * With the format shown above, "[01:01.38]text[01:06.74]" yields one line at 61380; the
     * trailing tag has no text and is dropped.
     */
    private Collection<LyricLine> parseTagLine(String line)
    {
        // 歌词样式 [01:01.38]比阳光更暖的是你心窝[01:06.74]

        int firstTag = line.indexOf("[");
        int lastTag = line.lastIndexOf("[");

        if (firstTag == -1)
            return null;

        List<LyricLine> linelist = new ArrayList<LyricLine>();

        // With only one '[', that tag alone is parsed; any exception is logged and the line yields
        // nothing.
        if (firstTag == lastTag)
        {
            // 单行解析
            try
            {
                int begin = firstTag + 1;
                int end = line.indexOf("]");
                LyricLine lyricLine = null;
                lyricLine = parseLine(line, begin, end);
                if (lyricLine != null && !isEmpty(lyricLine.getText()))
                {
                    linelist.add(lyricLine);
                }
            }
            catch (Exception e)
            {
                Log.w("LyriceParser", "lyrics invalid, parse failed");
                e.printStackTrace();
            }
        }
        else
        {
            // 解析多行
            while (firstTag != -1 && firstTag <= lastTag)
            {
                // Every '[' starts a new attempt, so stacked tags each give a copy of the line at
                // their own time, while empty or untimed tags are dropped.
                int begin = firstTag + 1;
                int end = line.indexOf("]", firstTag);
                LyricLine lyricLine = null;

                lyricLine = parseLine(line, begin, end);
                if (lyricLine != null && !isEmpty(lyricLine.getText()))
                {
                    linelist.add(lyricLine);
                }
                firstTag += 1;
                firstTag = line.indexOf("[", firstTag);
            }
        }

        return linelist;
    }

    /**
     * Returns null when the file cannot be read, when parsing throws, or when no timed line was
     * found.
     */
    public Lyric parseFile(File file)
    {

        Lyric lyric = null;
        try
        {
            lyric = parsePath(file.getPath());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return lyric;
    }

    public Lyric parsePath(String path) throws IOException
    {		// 读取歌词
        // The suffix test is case-sensitive and checks only the last three characters, so song.trc
        // and a name ending in "xtrc" both select trc mode, while song.TRC does not.
        trcFormat = path.endsWith("trc");

        List<String> lines = new ArrayList<String>();
        FileInputStream fis = new FileInputStream(path);
        InputStreamReader isr = new InputStreamReader(fis, "utf-8");
        BufferedReader br = new BufferedReader(isr, 1024);
        try
        {
            String readLine = null;
            while ((readLine = br.readLine()) != null)
            {
                // readLine strips line endings, so this split normally keeps each line whole.
                String[] split = readLine.split("]\n");
                for (int a = 0; a < split.length; a++)
                {
                    lines.add(split[a]);
                }
                hasTimeTags = false;
            }

        }
        catch (IOException e)
        {
            // A read error is logged, and the lines read so far are still parsed.
            e.printStackTrace();
        }
        finally
        {
            br.close();
            isr.close();
            fis.close();
        }
        // 解析lines
        Lyric lyric = null;
        lyric = parseLines(lines);
        // Enabled is set to true only for trc files, the mode in which word timings come from the
        // file itself.
        if (lyric != null)
        {
            // 标识是否是支持逐字歌词
            lyric.setEnabled(trcFormat);
        }
        br.close();
        isr.close();
        fis.close();

        return lyric;
    }

}
