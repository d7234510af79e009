package loader.listener;

import android.view.View;

/**
 * Listener for image loading progress.
 */
public interface ImageLoadingProgressListener {
    /**
     * Is called when image loading progress changed.
     *
     * @param imageUri    Image URI
     * @param view        View for image
     * @param current     Loaded size
     * @param total       Total image size
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
