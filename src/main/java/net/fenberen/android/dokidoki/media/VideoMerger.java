/*
 * Joins MP4 files end to end with mp4parser. Each input is parsed into a Movie, and its tracks are
 * sorted into audio and video lists by handler type. Each list becomes one AppendTrack in a new
 * Movie, which DefaultMp4Builder writes to the output path. Inputs are joined in list order, and
 * I/O failures surface as RuntimeException.
 */
package net.fenberen.android.dokidoki.media;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

public class VideoMerger {

    /**
     * Files to join, in playback order; each one is parsed by MovieCreator.build, so a file it
     * cannot read ends the merge with an exception.
     */
    private List<String> inputPaths;
    private String outputPath;

    public VideoMerger(List<String> inputPaths, String outputPath) {
        this.inputPaths = inputPaths;
        this.outputPath = outputPath;
    }

    public void merge() {
        try {
            int N = inputPaths.size();
            Movie[] inputMovies = new Movie[N];
            for (int i = 0; i < N; i++) {
                inputMovies[i] = MovieCreator.build(inputPaths.get(i));
            }

            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();

            // For two inputs that each hold one audio and one video track, audioTracks ends as
            // [a1, a2] and videoTracks as [v1, v2]; tracks with any other handler are not copied.
            for (Movie m : inputMovies) {
                for (Track t : m.getTracks()) {
                    if (t.getHandler().equals("soun")) {
                        audioTracks.add(t);
                    }
                    if (t.getHandler().equals("vide")) {
                        videoTracks.add(t);
                    }
                    if (t.getHandler().equals("")) {
                    }
                }
            }

            Movie result = new Movie();

            // A group is added only when it is non-empty, so inputs without sound give a
            // video-only output; the audio track is added before the video track.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            Container writer = new DefaultMp4Builder().build(result);

            FileOutputStream fos = new FileOutputStream(outputPath);
            FileChannel fc = fos.getChannel();
            writer.writeContainer(fc);
            fc.close();
            fos.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    public static void mergeFiles(List<String> inputList, String outputFilePath) {
        VideoMerger merger = new VideoMerger(inputList, outputFilePath);
        merger.merge();
    }

}
