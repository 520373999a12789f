package net.fenberen.android.dokidoki.live.chargebonus;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A charge bonus's row in a list of bonuses shows the bonus's name. */
@RunWith(StandInTestRunner.class)
public class ChargeBonusItemTest {

    @Test
    public void aBonusRowShowsItsName() {
        CommonActivity activity = AppDriver.openCommonActivity();
        ChargeBonus bonus = new ChargeBonus();
        bonus.name = "Golden frame";
        List<ChargeBonusItem> items = new ArrayList<>();
        items.add(new ChargeBonusItem(bonus));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BaseRecyclerAdapter<>(items));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(list);
        AppDriver.runFor(Duration.ofMillis(100));

        View row = list.getChildAt(0);
        assertTrue(AppDriver.shownText(row), AppDriver.shownText(row).contains("Golden frame"));
    }
}
