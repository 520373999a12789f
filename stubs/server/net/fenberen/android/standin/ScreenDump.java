// Part of the README's start command (test scope): prints what a screen shows and saves a picture of it.
// Robolectric's native graphics are not there for Linux on Arm, so the picture is drawn here from the laid-out view
// tree: each visible view's box, and the text of each visible TextView. A view is drawn only inside its window and the
// box of each ancestor (a ViewGroup clips its children), as a device draws it.
package net.fenberen.android.standin;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ScreenDump {

    private static final Color[] BOX_COLORS = {
            new Color(0x1565C0), new Color(0x2E7D32), new Color(0xC62828), new Color(0x6A1B9A), new Color(0xEF6C00)};

    private ScreenDump() {
    }

    /** One line per visible view: depth, class, id name, text, the shown part of its box in window coordinates. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, clip(root), 0, out);
        return out.toString();
    }

    private static void describe(View view, Rect clip, int depth, StringBuilder out) {
        Rect shown = box(view);
        if (!view.isShown() || !shown.intersect(clip)) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            out.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(" [").append(shown.left).append(',').append(shown.top).append(' ')
                .append(shown.width()).append('x').append(shown.height()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), group.getClipChildren() ? shown : clip, depth + 1, out);
            }
        }
    }

    /**
     * The part of a view that is drawn, in window coordinates: its box cut to the window and to the box of each
     * ancestor that clips its children (as ViewGroups do); empty when the view is not shown or is cut away.
     */
    public static Rect shownBox(View view) {
        Rect shown = box(view);
        return view.isShown() && shown.intersect(clip(view)) ? shown : new Rect();
    }

    /** Where a view's ancestors let it be drawn, in window coordinates: the window, cut to each clipping ancestor. */
    private static Rect clip(View view) {
        View window = view.getRootView();
        Rect clip = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            if (((ViewGroup) parent).getClipChildren() && !clip.intersect(box((View) parent))) {
                return new Rect();
            }
        }
        return clip;
    }

    /** A view's box in window coordinates. */
    static Rect box(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(view.getId());
        }
    }

    /** Draws the visible views of root (boxes and texts) into a PNG file of the root's size. */
    public static void savePng(View root, File file) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        draw(root, clip(root), 0, g);
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static void draw(View view, Rect clip, int depth, Graphics2D g) {
        Rect shown = box(view);
        if (!view.isShown() || !shown.intersect(clip)) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        g.setClip(shown.left, shown.top, shown.width(), shown.height());
        g.setColor(BOX_COLORS[depth % BOX_COLORS.length]);
        g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            g.setColor(Color.BLACK);
            g.drawString(((TextView) view).getText().toString(), at[0] + 2, at[1] + Math.min(view.getHeight(), 14));
        }
        g.setClip(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(group.getChildAt(i), group.getClipChildren() ? shown : clip, depth + 1, g);
            }
        }
    }
}
