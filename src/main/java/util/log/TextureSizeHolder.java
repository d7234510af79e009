package util.log;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class TextureSizeHolder {
	// Largest image size: the GL maximum texture size, but at least 2048
	public static ImageSize maxImageSize;
	static{
		int[] maxTextureSize = new int[1];
		// If no value is written, the array stays 0 and the 2048 floor applies.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		int maxBitmapSize = Math.max(maxTextureSize[0], 2048);
		maxImageSize = new ImageSize(maxBitmapSize, maxBitmapSize);
	}
}
