package widget.aware;

import android.view.View;
import android.widget.ImageView;

import util.log.Logger;

import java.lang.reflect.Field;

/**
 * Wrapper for {@link android.widget.ImageView ImageView}. Keeps weak reference of ImageView.
 */
public class ImageViewAware extends ViewAware {
	@Override
	public  View getWrappedView(){
		// Returns null once the ImageView has been garbage collected.
		return (ImageView)viewRef.get();
	};
	/**
	 * Constructor
	 *
	 * @param imageView {@link android.widget.ImageView ImageView} to work with
	 */
	public ImageViewAware(ImageView imageView) {
		super(imageView);
	}


	// Reads an int field of ImageView by reflection; 0 if it cannot be read or is not a positive value below Integer.MAX_VALUE
	public static int readIntField(Object obj, String fieldName) {
		try {
			// The field is looked up on ImageView itself, so obj must be an ImageView. A missing
			// field or non-Integer value is logged and gives 0.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(obj);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				return fieldValue;
			}
		} catch (Exception e) {
            Logger.logError( e);
		}
		return 0;
	}

}
