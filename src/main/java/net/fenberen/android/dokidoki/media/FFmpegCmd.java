/*
 * Builds ffmpeg command lines, splits each on single spaces into an argument array and passes it
 * to the native run method from the native-media library, returning its int unchanged.
 */
package net.fenberen.android.dokidoki.media;

public class FFmpegCmd {
    public static int mergeAudioVideo(String videoPath, String audioPath, String output, float duration) {
        // Takes video from the first input and audio from the second, copies the video stream,
        // encodes the audio as AAC and stops after duration seconds.
        String cmd = String.format("ffmpeg -i %s -i %s -map 0:v -map 1:a -c:v copy -c:a aac -t %s %s",
                                   videoPath, audioPath, duration, output);
        return runCommand(cmd);
    }

    public static int cropScaleVideo(String inputPath, String outputPath, int fps, float start, float end, int width, int height) {
        String cmd =
            String.format("ffmpeg -i %s -r %s -ss %s -t %s -vf scale=%s:%s %s -hide_banner",
                          inputPath, fps, start, end, width, height, outputPath);
        return runCommand(cmd);
    }

    public static int runCommand(String cmd) {
        String[] cmdSegments = cmd.split(" ");
        return run(cmdSegments);
    }

    public static native int run(String[] cmdArgs);

    static {
        System.loadLibrary("native-media");
    }

}
