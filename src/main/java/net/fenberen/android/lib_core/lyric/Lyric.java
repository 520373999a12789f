package net.fenberen.android.lib_core.lyric;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A parsed LRC lyric: its ID tags and its timed lines.
 */
public class Lyric {

    public String title;
    public String artist;
    public String album;
    public String by;
    public String author;
    /** Length of the song in ms ([length:] tag). */
    public long length;
    /** Global time offset in ms ([offset:] tag); lines show at fromTime + offset. */
    public int offset;

    /**
     * Kept in the order lines were added, which need not be time order; sort with
     * SentenceComparator before any lookup by time.
     */
    public ArrayList<Sentence> sentenceList = new ArrayList<>();

    public void addSentence(String content, long fromTime) {
        sentenceList.add(new Sentence(content, fromTime));
    }

    @Override
    public String toString() {
        return "Lyric{title='" + title + "', artist='" + artist + "', offset=" + offset
                + ", sentences=" + sentenceList.size() + "}";
    }

    /**
     * One lyric line and the time (ms) it starts at.
     */
    public static class Sentence {
        public String content;
        public long fromTime;

        public Sentence(String content, long fromTime) {
            this.content = content;
            this.fromTime = fromTime;
        }

        @Override
        public String toString() {
            return fromTime + ": " + content;
        }
    }

    /**
     * Orders lines by start time.
     */
    public static class SentenceComparator implements Comparator<Sentence> {
        @Override
        public int compare(Sentence a, Sentence b) {
            // Long.compare rather than a subtraction cast to int, so times far apart cannot
            // overflow into the wrong sign.
            return Long.compare(a.fromTime, b.fromTime);
        }
    }
}
