// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.timber.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Keeps the last log lines written through Timber so the log dialog can show and share them.
 */
public class LumberYard {

    private static final int BUFFER_SIZE = 200;
    private static LumberYard sInstance;

    private final Context mContext;
    private final Deque<Entry> mEntries = new ArrayDeque<>(BUFFER_SIZE + 1);
    private OnLogListener mOnLogListener;

    public static synchronized LumberYard getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LumberYard(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private LumberYard(Context context) {
        mContext = context;
    }

    /**
     * A Timber tree feeding this yard.
     */
    public Timber.Tree tree() {
        return new Timber.DebugTree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                addEntry(new Entry(priority, tag, message));
            }
        };
    }

    private synchronized void addEntry(Entry entry) {
        mEntries.addLast(entry);
        if (mEntries.size() > BUFFER_SIZE) {
            mEntries.removeFirst();
        }
        if (mOnLogListener != null) {
            mOnLogListener.handleLog(entry);
        }
    }

    public synchronized List<Entry> bufferedLogs() {
        return new ArrayList<>(mEntries);
    }

    public synchronized void setOnLogListener(OnLogListener listener) {
        mOnLogListener = listener;
    }

    /**
     * Writes the buffered logs to a file in the cache dir and reports it (or the error).
     */
    public void save(OnSaveLogListener listener) {
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".log";
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            for (Entry entry : bufferedLogs()) {
                writer.write(entry.prettyPrint());
                writer.write('\n');
            }
        } catch (IOException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onSave(file);
    }

    public static class Entry {
        public final int level;
        public final String tag;
        public final String message;

        public Entry(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }

        public String displayLevel() {
            switch (level) {
                case Log.VERBOSE:
                    return "V";
                case Log.DEBUG:
                    return "D";
                case Log.INFO:
                    return "I";
                case Log.WARN:
                    return "W";
                case Log.ERROR:
                    return "E";
                default:
                    return "A";
            }
        }

        public String prettyPrint() {
            return displayLevel() + "/" + tag + ": " + message;
        }
    }

    public interface OnLogListener {
        default void handleLog(Entry entry) {
        }
    }

    public interface OnSaveLogListener {
        void onSave(File file);

        void onError(String message);
    }
}
