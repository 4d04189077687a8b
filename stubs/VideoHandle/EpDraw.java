// Stand-in for the VideoHandle video-editing library; the work is handed to the machine's ffmpeg.
package VideoHandle;

/**
 * A picture drawn over a video at (x, y), scaled to width x height (0 keeps the picture's own
 * size in that dimension). The animation flag is kept but nothing is animated.
 */
public class EpDraw {
    final String picturePath;
    final int x;
    final int y;
    final float width;
    final float height;
    final boolean animation;

    public EpDraw(String picturePath, int x, int y, float width, float height, boolean animation) {
        this.picturePath = picturePath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.animation = animation;
    }
}
