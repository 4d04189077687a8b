// Stand-in for the VideoHandle video-editing library; the work is handed to the machine's ffmpeg.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * An input video and the pictures to draw over it.
 */
public class EpVideo {
    final String videoPath;
    final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }
}
