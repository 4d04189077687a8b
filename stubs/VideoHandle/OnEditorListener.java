// Stand-in for the VideoHandle video-editing library; the work is handed to the machine's ffmpeg.
package VideoHandle;

/**
 * Callbacks from {@link EpEditor#exec}, all delivered on the Android main thread.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** Progress as a fraction from 0 to 1. */
    void onProgress(float progress);
}
