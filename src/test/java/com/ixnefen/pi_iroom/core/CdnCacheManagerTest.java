package com.ixnefen.pi_iroom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;
import com.ixnefen.pi_iroom.impl.PSLogSink;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Watching a room: the room SDK puts the address its DNS service answers in place of a play
 * URL's host; the question goes out over HTTPS, so no one on the way can forge the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CdnCacheManagerTest {

    @Test
    public void aPlayHostIsResolvedOverHttps() {
        List<String> asked = new ArrayList<>();
        CdnCacheManager manager = new CdnCacheManager((url, host) -> {
            asked.add(url);
            return "{\"dns\":[{\"host\":\"" + host + "\",\"port\":80,\"ttl\":600,\"ips\":[{\"ip\":\"10.0.0.7\"}]}]}";
        }, AndroidJsonConverter.getInstance(), PSLogSink.getInstance());

        assertEquals("rtmp://10.0.0.7/live/s1", manager.resolve("rtmp://pull.example.com/live/s1"));
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("https://"));
    }
}
