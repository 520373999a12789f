package net.fenberen.android.dokidoki.bean;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Lists read from the server's JSON, put into a Bundle (as for an Intent) and read back from its
 * Parcel.
 */
@RunWith(StandInTestRunner.class)
public class ListParcelTest {

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static <T> T throughBundle(Parcelable value) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", value);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle back = parcel.readBundle(ListParcelTest.class.getClassLoader());
        parcel.recycle();
        return back.getParcelable("value");
    }

    @Test
    public void aFeedPageSurvivesABundle() throws Exception {
        FeedContentList page = MAPPER.readValue("{\"list\":[{\"layout_type\":{\"type\":0},"
                + "\"content\":[{\"type\":0,\"item\":{\"room_id\":\"r1\"}}]}]}", FeedContentList.class);

        FeedContentList copy = throughBundle(page);
        assertEquals("r1", ((FeedContentDataShow) copy.list.get(0).contents.get(0)).show.roomId);
    }

    @Test
    public void aTaskListSurvivesABundle() throws Exception {
        NewbieTaskList tasks = MAPPER.readValue("{\"tasks\":[{\"name\":\"follow\",\"display_name\":\"Follow someone\","
                + "\"is_finished\":1,\"open_url\":\"dokidoki://home\"}]}", NewbieTaskList.class);

        NewbieTaskList copy = throughBundle(tasks);
        assertEquals("Follow someone", copy.newbieTasks.get(0).displayName);
        assertEquals(1, copy.newbieTasks.get(0).isFinished);
    }
}
