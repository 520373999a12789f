/*
 * Collects the frame images for one animation from the unzipped folder of the gift resource looked
 * up under the fixed id "40001" through BigGiftManager. It keeps only files whose names contain
 * srcName and orders them by their numeric suffix. It returns null when that resource is not
 * registered or its folder does not exist, and otherwise a new mutable list.
 */
package net.fenberen.android.dokidoki.gift.widget;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;

public class FrameResources {

    public static ArrayList<File> listSortedFrames(final String srcName) {
        GiftResourceInfo info = BigGiftManager.getInstance().findResourceInfo("40001");
        if (info == null) {
            return null;
        }
        File dir = new File(info.getFullUnzipFolderName());
        if (!dir.exists()) {
            return null;
        }

        // 过滤符合的
        ArrayList<File> srcFiles = new ArrayList<File>(Arrays.asList(dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // This is a plain substring test, so a name containing srcName
                            // anywhere passes, not only a name that starts with it.
                            if (filename.contains(srcName)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
         })));

        // 排序
        Collections.sort(srcFiles, new Comparator<File>() {
                    public int compare(File arg0, File arg1) {
                        String name0 = arg0.getName();
                        String name1 = arg1.getName();
                        // The sequence is the text between the last underscore and ".png", so
                        // "fire_12.png" gives 12. Every matched name must have this form, or
                        // parseInt throws and the sort fails.
                        int seq0 = Integer.parseInt(String.valueOf(name0.subSequence(name0.lastIndexOf("_") + 1,
                                name0.indexOf(".png"))));
                        int seq1 = Integer.parseInt(String.valueOf(name1.subSequence(name1.lastIndexOf("_") + 1,
                                name1.indexOf(".png"))));
                        // Comparing parsed integers rather than names puts 9 before 10.
                        if (seq0 < seq1) {
                            return -1;
                        } else if (seq0 > seq1) {
                            return 1;
                        }
                        return 0;
                    }
                });// end sort

        return srcFiles;
    }

}
