/*
 * Locks the crop frame of the image crop screen to a fixed square, 635 by 635, so 1:1.
 */
package app.watermark.ui;

import com.alvaza.watermarkvideo.CropImageActivity;
import com.edmodo.cropper.CropImageView;

public class CropRatioSetter implements Runnable {
    public final CropImageActivity activity;

    public CropRatioSetter(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CropImageView view = activity.cropImageView;
        view.setAspectRatio(635, 635);
    }
}
