package widget.aware;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import util.log.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Wrapper for Android {@link View View}. Keeps weak reference of View.
 */
public abstract class ViewAware {
    public  Reference<View>   viewRef;
    public boolean collectable;

    /**
     * Constructor
     *
     * @param view {@link View} to work with
     */
    public ViewAware(View view) {
        if (view == null) throw new IllegalArgumentException("view must not be null");
        // Only a weak reference is kept, so wrapping never keeps the view alive. Every use must
        // allow for it being collected.
        viewRef=new WeakReference<View>(view);
        collectable=true;
    }


    /**
     * Sets image drawable into {@link ImageView}. <br />
     * <br />
     * This method <b>must</b> be called on UI thread.
     *
     * @param drawable
     */
    public boolean setImageDrawable(Drawable drawable) {
        // Off the main thread nothing is set and false is returned, as it is once the view is
        // gone. The wrapped view must be an ImageView or the cast fails.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ImageView imageView =(ImageView) viewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
                // Animated drawables are started here; otherwise they would show only their first
                // frame.
                if (drawable instanceof AnimationDrawable) ((AnimationDrawable) drawable).start();
                return true;
            }
        } else {
            Logger.log(Log.WARN, null,  "Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }



    /**
     * Uses the view's hash while it exists and this wrapper's own hash after collection, so the
     * value can change over time.
     */
    public int identityHash() {
        View view = viewRef.get();
        return view == null ? super.hashCode() : view.hashCode();
    }


    /**
     * Returns wrapped {@link View}. <br />
     * <b>NOTE:</b> It can returns <b>null</b> if {@link View} is collected by GC (only for
     * weak references).
     */
    public abstract View getWrappedView();
}
