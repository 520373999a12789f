/*
 * Records millisecond timestamps for connection milestones, keyed by the event constants, and logs
 * the elapsed intervals between selected pairs. Callers stamp each event with put as it happens,
 * then call log once the events of interest have been recorded. A repeated put for the same event
 * replaces the earlier time.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.aosp.SparseLongArray;
import com.ixnefen.pi_iroom.api.Logger2;

import java.util.Locale;

public class Statistics {
    public static final String TAG = "Statistics";
    public static final int START_JOIN = 0;
    public static final int RS_REQUEST = 1;
    public static final int RS_RESPONSE = 2;
    public static final int PUSH_SUCCESS = 3;
    public static final int FIRST_RECEIVE_SUCCESS = 4;

    public static final int SIG_CONN_START = 5;
    public static final int SIG_CONN_SUCCESS = 6;

    private final Logger2 mLogger;
    /**
     * Sized for the seven event keys defined above.
     */
    private SparseLongArray statisticsArray = new SparseLongArray(7);

    public Statistics(Logger2 logger2) {
        mLogger = logger2;
    }

    public long get(int key) {
        return statisticsArray.get(key);
    }

    public void log() {
        Long t0JoinStart = statisticsArray.get(START_JOIN);
        Long t1Rs = statisticsArray.get(RS_REQUEST);
        Long t2RsResp = statisticsArray.get(RS_RESPONSE);
        Long t3PushSuccess = statisticsArray.get(PUSH_SUCCESS);
        Long t4FirstFrame = statisticsArray.get(FIRST_RECEIVE_SUCCESS);
        Long t5SigConnStart = statisticsArray.get(SIG_CONN_START);
        Long t6SigConnSuccess = statisticsArray.get(SIG_CONN_SUCCESS);

        // Each figure is the difference of two stamps, e.g. START_JOIN at 1000 and PUSH_SUCCESS at
        // 1450 give "PUSH_SUCCESS - START_JOIN : 450".
        String stats = String.format(
                Locale.ENGLISH,
                "PUSH_SUCCESS - START_JOIN : %d, " +
                        "FIRST_RECEIVE_SUCCESS - START_JOIN : %d, " +
                        "RS_RESPONSE - RS_REQUEST : %d, " +
                        "RS_REQUEST - START_JOIN : %d, " +
                        "SIG_CONN_SUCCESS - SIG_CONN_START : %d",
                t3PushSuccess - t0JoinStart,
                t4FirstFrame - t0JoinStart,
                t2RsResp - t1Rs,
                t1Rs - t0JoinStart,
                t6SigConnSuccess - t5SigConnStart
        );

        mLogger.debug(TAG, stats);
    }

    public void put(int event) {
        // Uses wall-clock time, so intervals can be skewed if the system clock changes between two
        // stamps.
        put(System.currentTimeMillis(), event);
    }

    public void put(long time, int event) {
        statisticsArray.put(event, time);
    }
}
