/*
 * Parses lyric text with bracketed time tags into a Lyric and finds the sentence to show at a
 * playback time. Both parseLyric overloads hand each line to parseLine, which fills metadata
 * fields and adds one sentence per time tag, and then sort the sentence list. The File overload
 * also fills a missing title or artist from the file name. getSentenceIndex scans from an index
 * the caller keeps, so repeated calls during playback move only a few steps. The getSentence
 * overloads wrap it to return the sentence itself or null.
 */
package net.fenberen.android.lib_core.lyric;

import android.text.TextUtils;

import logging.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class LyricManager {

    /**
     * Tag names are compared case-insensitively with the bracket text before its first ':', so
     * "[TI:x]" sets the title too.
     */
    private static final String ID_TAG_OFFSET = "offset";
    private static final String ID_TAG_LENGTH = "length";
    private static final String ID_TAG_TITLE = "ti";
    private static final String ID_TAG_ALBUM = "al";
    private static final String ID_TAG_ARTIST = "ar";
    private static final String ID_TAG_CREATOR_SONGTEXT = "au";
    private static final String ID_TAG_CREATOR_LRCFILE = "by";

    /**
     * 获取假歌词
     */
    public static Lyric getFakeLyric() {
        // One sentence at time 1 holding the no-lyrics string; LyricView compares index 0 with
        // this same string so that it draws the placeholder without highlighting.
        Lyric lyric = new Lyric();
        lyric.addSentence(ResUtils.getString(R.string.Lyric_NoLyrics), 1);
        return lyric;
    }

    /**
     * 根据当前时间返回歌词句子
     */
    public static Lyric.Sentence getSentence(Lyric lyric, long time) {
        return getSentence(lyric, time, 0);
    }

    /**
     * 从currentIndex开始，返回当前时间要显示的歌词句子下标，找不到时返回-1
     */
    public static int getSentenceIndex(Lyric lyric, long time, int currentIndex, int offset) {
        // -1 means nothing to show. -2 only marks that the forward scan found no later sentence,
        // and it is replaced before the method returns.
        int minIndex = -1;
        int maxIndex = -2;

        if (lyric == null || time < 0 || currentIndex < -1) {
            return minIndex;
        }

        // Both scans assume sentences ordered by ascending fromTime, which is how the parseLyric
        // methods sort them.
        List<Lyric.Sentence> sentenceList = lyric.sentenceList;
        if (sentenceList.isEmpty()) {
            return minIndex;
        }

        // Clamps a stale index from a previous, longer lyric so get() stays in range.
        if (currentIndex >= sentenceList.size()) {
            currentIndex = sentenceList.size() - 1;
        }
        // A -1 from an earlier call restarts the search at the first sentence.
        if (currentIndex == -1) {
            currentIndex = 0;
        }

        // Every sentence time is shifted by offset before comparing, so a positive offset makes
        // each sentence show later.
        long tempTime = sentenceList.get(currentIndex).fromTime + offset;

        if (tempTime > time) {
            // 时间变小了
            for (int i = currentIndex; i > -1; i--) {
                long lyricFromTime = sentenceList.get(i).fromTime + offset;
                if (lyricFromTime <= time) {
                    minIndex = i;
                    break;
                }
            }
            return minIndex;
        } else {
            // 时间变大了
            for (int i = currentIndex; i < sentenceList.size() - 1; i++) {
                long nextFromtime = sentenceList.get(i + 1).fromTime + offset;
                if (nextFromtime > time) {
                    maxIndex = i;
                    break;
                }
            }
            // 时间已经走完整首歌
            if (maxIndex == -2) {
                maxIndex = sentenceList.size() - 1;
            }
        }
        return maxIndex;
    }

    /**
     * 从歌词文件中解析出歌词，标题或歌手缺失时从文件名（歌手-标题）中补充
     */
    public static Lyric parseLyric(File file, String charset) {
        Lyric lyric = new Lyric();
        try {
            // An IOException is printed, not thrown. Sentences read before it are kept, unsorted,
            // and the name fallback still runs.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            String line = null;
            while ((line = reader.readLine()) != null) {
                parseLine(line, lyric);
            }
            Collections.sort(lyric.sentenceList, new Lyric.SentenceComparator());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(lyric.title) || TextUtils.isEmpty(lyric.artist)) {
            String name = file.getName();
            // The last four characters are dropped as an extension, so "Artist - Song.lrc" becomes
            // artist "Artist" and title "Song". A name with no '-' after its first character
            // becomes the title alone.
            name = name.substring(0, name.length() - 4);

            String title = null, artist = null;
            int index = name.indexOf('-');
            if (index > 0) {
                artist = name.substring(0, index).trim();
                title = name.substring(index + 1).trim();
            } else {
                title = name.trim();
            }

            // At most one field is filled here: the title if it was empty and the name gave one,
            // otherwise the artist if the name held one.
            if (TextUtils.isEmpty(lyric.title) && !TextUtils.isEmpty(title)) {
                lyric.title = title;
            } else if (!TextUtils.isEmpty(artist)) {
                lyric.artist = artist;
            }
        }
        return lyric;
    }

    /**
     * 从输入流中读取并解析出歌词
     */
    public static Lyric parseLyric(InputStream stream, String charset) throws IOException {
        Lyric lyric = new Lyric();
        // Read errors reach the caller, and no file-name fallback is applied.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
        String line = null;
        while ((line = reader.readLine()) != null) {
            Logger2.log("line : %s", line);
            parseLine(line, lyric);
        }

        Collections.sort(lyric.sentenceList, new Lyric.SentenceComparator());
        return lyric;
    }

    /**
     * 解析歌词偏移量
     */
    private static int parseOffset(String value) {
        // Integer.MAX_VALUE marks an offset that could not be read.
        int offset = Integer.MAX_VALUE;
        if (value.equalsIgnoreCase("0")) { // 匹配 [offset:0]
            offset = 0;
        } else {
            // parseLine passes only the text after "offset:", so "1000" and "-1000" reach the
            // single-part branch. Any other shape keeps the MAX_VALUE mark.
            String offsetValue[] = value.split(":"); // 匹配 [offset:1000] [offset:-1000]
            if (offsetValue.length == 2 && offsetValue[0].equalsIgnoreCase(ID_TAG_OFFSET)) {
                offset = Integer.parseInt(offsetValue[1]);
            } else if (offsetValue.length == 1) {
                try {
                    offset = Integer.parseInt(offsetValue[0]);
                } catch (NumberFormatException e) {
                    offset = Integer.MAX_VALUE;
                }
            }
        }
        return offset;
    }

    /**
     * 解析 mm:ss.xx 格式的时间，各部分中的非数字字符会被忽略
     */
    public static long parseTime(String time, Lyric lyric) {
        // Only the first two ':' parts are read, so "1:02:03" gives 62000. Fraction digits past
        // the third are dropped, so "01:02.1234" gives 62123. A part left without digits makes
        // Long.parseLong throw NumberFormatException.
        String timeData[] = time.split(":");
        String secondData[] = timeData[1].split("\\.");
        String fraction = secondData.length > 1
                ? secondData[1].replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim() : "";
        // Non-digits are stripped from every part, so a minus sign is lost, and the fraction is
        // read by its digits: "01:02.50" and "01:02.5" both give 62500, and a missing fraction
        // counts as zero. A value without ":" throws ArrayIndexOutOfBoundsException.
        return Long.parseLong(timeData[0].replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim()) * 60L
                * 1000L
                + Long.parseLong(secondData[0].replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim()) * 1000L
                + Long.parseLong((fraction + "000").substring(0, 3));
    }

    /**
     * 解析时间
     */
    public static long parseTime(String time) {
        // Splits on both ':' and '.', so "03:25" gives 205000 and "03:25.50" gives 205500. The
        // third part counts hundredths, so "03:25.5" gives 205050, unlike the overload above.
        String timeData[] = time.split("\\:|\\.");
        if (timeData.length < 2) {
            return -1;
        } else if (timeData.length == 2) {
            try {
                int minute = Integer.parseInt(timeData[0]);
                int second = Integer.parseInt(timeData[1]);
                if (minute < 0 || second < 0 || second >= 60) {
                    // This is caught just below, so out-of-range parts end as -1, the same as
                    // unparsable ones.
                    throw new RuntimeException("数字不合法!");
                }
                return (minute * 60 + second) * 1000L;
            } catch (Exception e) {
                return -1;
            }
        } else if (timeData.length == 3) {
            try {
                int minute = Integer.parseInt(timeData[0]);
                int second = Integer.parseInt(timeData[1]);
                int millisecond = Integer.parseInt(timeData[2]);
                if (minute < 0 || second < 0 || second >= 60 || millisecond < 0 || millisecond > 99) {
                    throw new RuntimeException("数字不合法!");
                }
                return (minute * 60 + second) * 1000L + millisecond * 10;
            } catch (Exception e) {
            }
            return -1;
        }
        return -1;
    }

    /**
     * 解析每行的歌词内容，如：[ti:标题] [ar:歌手] [al:专辑] 或 [00:00.00]歌词
     * 
     * @param line 歌词行字符串
     * @param lyric 解析后的歌词对象
     */
    public static boolean parseLine(String line, Lyric lyric) {
        // 拆分行为属性和歌词
        int leftIndex = -1; // 左括号位置
        int rightIndex = -1; // 右括号位置

        int allLength = line.trim().length();

        line = line.trim();
        // 解析行属性
        leftIndex = line.indexOf('[', leftIndex + 1); // 寻找左括号
        // Each pass handles one bracket, so several metadata tags on one line, such as
        // "[ti:A][ar:B]", are all read.
        while (leftIndex != -1) {
            // 寻找右括号
            rightIndex = line.indexOf(']', leftIndex);
            // A '[' without a later ']' rejects the line.
            if (rightIndex < 1) {
                return false;
            }

            String idString = line.substring(leftIndex + 1, rightIndex); // 存储属性名
            // With limit 2, "[00:12.34]" splits into "00" and "12.34", and a tag without ':', such
            // as "[abc]", rejects the line.
            String value[] = idString.split(":", 2);
            if (value.length < 2) {
                return false;
            }

            // 将歌词标准的标志存放在歌词属性中
            if (value[0].equalsIgnoreCase(ID_TAG_TITLE)) { // 歌词的标题
                lyric.title = value[1].trim();
            } else if (value[0].equalsIgnoreCase(ID_TAG_ARTIST)) { // 添加歌词歌手
                lyric.artist = value[1].trim();
            } else if (value[0].equalsIgnoreCase(ID_TAG_ALBUM)) { // 添加歌词所属专辑
                lyric.album = value[1].trim();
            } else if (value[0].equalsIgnoreCase(ID_TAG_CREATOR_LRCFILE)) { // 歌词文件的制作者
                lyric.by = value[1].trim();
            } else if (value[0].equalsIgnoreCase(ID_TAG_CREATOR_SONGTEXT)) { // 歌词作者
                lyric.author = value[1].trim();
            } else if (value[0].equalsIgnoreCase(ID_TAG_LENGTH)) { // 此歌词总时长
                lyric.length = parseTime(value[1].trim(), lyric);
            } else if (value[0].equalsIgnoreCase(ID_TAG_OFFSET)) { // 数值指定歌词提前/延后的毫秒数
                lyric.offset = parseOffset(value[1].trim());
            } else { // 数字开头的 [00:00.00] 歌词时间
                // The whole bracket text, not value[1], goes to parseTime.
                if (Character.isDigit(value[0].charAt(0))) {
                    List<Long> times = new LinkedList<Long>();

                    long tomeTime = parseTime(idString, lyric);
                    if (tomeTime != -1) {
                        times.add(tomeTime);
                    }

                    // [00:49.94][00:51.56][00:52.60]矢志不移为自由 终于等来了你
                    while (allLength > rightIndex + 2) {
                        leftIndex = rightIndex + 1;
                        if (line.charAt(leftIndex) == '[') {
                            rightIndex = line.indexOf(']', leftIndex + 1);
                            idString = line.substring(leftIndex + 1, rightIndex);
                            tomeTime = parseTime(idString, lyric);
                            if (tomeTime != -1) {
                                times.add(tomeTime);
                            }
                        } else {
                            break;
                        }
                    }
                    // Everything after the last time tag is the text, and it may be empty.
                    String text = line.substring(rightIndex + 1, line.length());

                    for (Long timecode : times) {
                        lyric.addSentence(text, timecode);
                    }
                } else { // 其他标签，停止解析此行
                    // A tag whose name starts with anything other than a digit ends the line
                    // without error.
                    return true;
                }
            }
            // After a time tag this search starts from the last ']', so a '[' inside the lyric
            // text is read as another tag.
            leftIndex = line.indexOf('[', rightIndex + 1);// 继续寻找左括号
        }
        // A line with no '[' also returns true and adds nothing.
        return true;
    }

    /**
     * 根据当前时间，返回当前时间要显示的歌词句子
     */
    public static Lyric.Sentence getSentence(Lyric lyric, long time, int currentIndex) {
        return getSentence(lyric, time, currentIndex, 0);
    }

    /**
     * 从index开始，返回当前时间要显示的歌词句子，需要传入offset
     */
    public static Lyric.Sentence getSentence(Lyric lyric, long time, int currentIndex, int offset) {
        // getSentenceIndex returns either -1 or a valid index, so only -1 has to become null.
        int index = getSentenceIndex(lyric, time, currentIndex, offset);
        if (index == -1) {
            return null;
        }

        return lyric.sentenceList.get(index);
    }
}
