package net.fenberen.android.dokidoki.gift.anim;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A big gift's frame animation (an unzipped package: a config and numbered frames) plays each
 * frame in turn and leaves the last one on screen while the layout fades out.
 */
@RunWith(StandInTestRunner.class)
public class DokiAnimationSurfaceViewTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aOnePeriodAnimationShowsItsLastFrameBeforeFading() throws Exception {
        Files.write(dir.newFile("config.json").toPath(), ("{\"sequences\": {\"image_prefix\": \"boat_\","
                + " \"image_names\": [\"1-3\"], \"duration\": 0.3}}").getBytes(StandardCharsets.UTF_8));
        // frames 1, 2 and 3 are 30, 20 and 10 px wide
        for (int i = 1; i <= 3; i++) {
            ImageIO.write(new BufferedImage(40 - 10 * i, 10, BufferedImage.TYPE_INT_ARGB), "png", dir.newFile("boat_" + i + ".png"));
        }
        Field shown = DokiAnimationSurfaceView.class.getDeclaredField("giftBitmap");
        shown.setAccessible(true);
        List<Integer> widthAtFade = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DokiAnimationSurfaceLayout layout = new DokiAnimationSurfaceLayout(activity) {
            @Override
            public void fadeOut() {
                try {
                    widthAtFade.add(((Bitmap) shown.get(surfaceView)).getWidth());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        };
        DokiAnimationSurfaceView frames = layout.surfaceView;
        frames.onSurfaceTextureAvailable(null, 100, 100);

        frames.setResource(dir.getRoot().getPath());
        frames.startGiftAnimation();
        await("fade out", () -> !widthAtFade.isEmpty());

        assertEquals("[10]", widthAtFade.toString());
        frames.release();
    }
}
