// Stand-in for the VideoHandle video-editing library; the work is handed to the machine's ffmpeg.
package VideoHandle;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg on a background thread to overlay an {@link EpVideo}'s pictures on the video.
 */
public class EpEditor {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Where the edited video is written (mp4). */
    public static class OutputOption {
        final String outputPath;

        public OutputOption(String outputPath) {
            this.outputPath = outputPath;
        }
    }

    /** Builds the ffmpeg command line for the given video and output. */
    static List<String> buildCommand(EpVideo video, OutputOption output) {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-i", video.videoPath));
        StringBuilder filter = new StringBuilder();
        String last = "0:v";
        for (int i = 0; i < video.draws.size(); i++) {
            EpDraw d = video.draws.get(i);
            cmd.add("-i");
            cmd.add(d.picturePath);
            if (i > 0) {
                filter.append(';');
            }
            filter.append('[').append(i + 1).append(":v]scale=").append((int) d.width).append(':')
                    .append((int) d.height).append("[p").append(i).append("];[").append(last)
                    .append("][p").append(i).append("]overlay=").append(d.x).append(':').append(d.y)
                    .append("[v").append(i + 1).append(']');
            last = "v" + (i + 1);
        }
        if (filter.length() > 0) {
            cmd.add("-filter_complex");
            cmd.add(filter.toString());
            last = "[" + last + "]";
        }
        cmd.addAll(List.of("-map", last, "-map", "0:a?", "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-progress", "pipe:1", "-nostats",
                output.outputPath));
        return cmd;
    }

    /** Starts the edit; the listener is called on the main thread. */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            try {
                Process p = new ProcessBuilder(buildCommand(video, output)).start();
                AtomicLong durationUs = new AtomicLong();
                Thread errReader = new Thread(() -> {
                    try (BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                        String line;
                        while ((line = err.readLine()) != null) {
                            Matcher m = DURATION.matcher(line);
                            if (durationUs.get() == 0 && m.find()) {
                                durationUs.set((long) ((Integer.parseInt(m.group(1)) * 3600
                                        + Integer.parseInt(m.group(2)) * 60
                                        + Double.parseDouble(m.group(3))) * 1e6));
                            }
                        }
                    } catch (Exception ignored) {
                        // The process is ending; nothing more to read.
                    }
                });
                errReader.start();
                try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    String line;
                    while ((line = out.readLine()) != null) {
                        if (line.matches("out_time_us=\\d+") && durationUs.get() > 0) {
                            long us = Long.parseLong(line.substring(line.indexOf('=') + 1));
                            float f = (float) Math.max(0, Math.min(1, (double) us / durationUs.get()));
                            main.post(() -> listener.onProgress(f));
                        }
                    }
                }
                errReader.join();
                ok = p.waitFor() == 0;
            } catch (Exception e) {
                ok = false;
            }
            if (ok) {
                main.post(() -> listener.onProgress(1f));
                main.post(listener::onSuccess);
            } else {
                main.post(listener::onFailure);
            }
        }).start();
    }
}
