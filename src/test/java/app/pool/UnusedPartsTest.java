/*
 * Runs three helpers under Robolectric: a bounded pool built by FactoryPools whose items carry a
 * PoolState flag, the ImageViewAware wrapper around an ImageView, and the Logger together with
 * TextureSizeHolder. The wrapper and logger checks read what was logged through logs(), which
 * returns Robolectric's ShadowLog entries under ImageLoader.TAG, so they prove that both helpers
 * write under that tag.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.util.Pools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import util.log.Logger;
import util.log.TextureSizeHolder;
import widget.aware.ImageViewAware;

/** The parts that nothing in the app calls: object pool, view wrapper, logger. */
@RunWith(RobolectricTestRunner.class)
public class UnusedPartsTest {

	/**
	 * Smallest Poolable there is; the test reads its state field directly to see the in-pool flag
	 * that the pool sets and clears.
	 */
	static class Item implements FactoryPools.Poolable {
		final PoolState.DefaultState state = new PoolState.DefaultState();

		@Override
		public PoolState getState() {
			return state;
		}
	}

	@Test
	public void poolMakesOnDemandFlagsInAndOutAndDropsWhenFull() {
		// Capacity 1 with Item::new as the factory, so acquiring from the empty pool builds a new
		// item instead of giving nothing.
		Pools.Pool<Item> pool = FactoryPools.build(1, Item::new);
		Item first = pool.acquire();
		assertFalse(first.state.inPool);
		assertTrue(pool.release(first));
		assertTrue(first.state.inPool);
		assertSame(first, pool.acquire());
		assertFalse(first.state.inPool);
		// The pool is empty again because first was just taken back out, so this acquire builds a
		// fresh item.
		Item second = pool.acquire();
		assertNotSame(first, second);
		assertTrue(pool.release(first));
		// Capacity 1 is already taken by first, so second is refused and release returns false.
		assertFalse(pool.release(second));
	}

	/**
	 * ShadowLog keeps entries for the whole test, so positions in this list count everything
	 * logged earlier in the same test.
	 */
	static List<ShadowLog.LogItem> logs() {
		return ShadowLog.getLogsForTag(ImageLoader.TAG);
	}

	@Test
	public void viewWrapperSetsDrawablesOnlyOnTheMainThreadAndReadsPositiveFields() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageViewAware aware = new ImageViewAware(view);
		Drawable red = new ColorDrawable(0xffff0000);
		assertTrue(aware.setImageDrawable(red));
		assertSame(red, view.getDrawable());

		AtomicBoolean offMain = new AtomicBoolean(true);
		// The worker is not the main thread, so the wrapper refuses the drawable, returns false,
		// leaves the red one in place and logs a warning.
		Thread worker = new Thread(() -> offMain.set(aware.setImageDrawable(new ColorDrawable(0))));
		worker.start();
		worker.join();
		assertFalse(offMain.get());
		assertSame(red, view.getDrawable());
		assertEquals(Log.WARN, logs().get(logs().size() - 1).type);

		view.setMaxWidth(120);
		// Reads ImageView fields by name: 120 once setMaxWidth has run, and 0 both for the unset
		// max height and for a name that does not exist.
		assertEquals(120, ImageViewAware.readIntField(view, "mMaxWidth"));
		assertEquals(0, ImageViewAware.readIntField(view, "mMaxHeight"));
		assertEquals(0, ImageViewAware.readIntField(view, "noSuchField"));
	}

	@Test
	public void loggerWritesDebugOnlyWhenEnabledAndAppendsTheStack() {
		// debugEnabled is static, so the test sets it back to false at its end to keep debug
		// output out of later tests.
		Logger.debugEnabled = false;
		Logger.debug("hidden %d", 1);
		assertTrue(logs().isEmpty());
		Logger.debugEnabled = true;
		Logger.debug("shown %d", 2);
		assertEquals("shown 2", logs().get(0).msg);
		// With a throwable, the formatted message is followed by a newline and the exception's
		// stack trace, as the startsWith check shows.
		Logger.log(Log.ERROR, new IllegalStateException("boom"), "failed %s", "load");
		String logged = logs().get(1).msg;
		assertTrue(logged, logged.startsWith("failed load\njava.lang.IllegalStateException: boom"));
		Logger.debugEnabled = false;

		// The largest image size is at least 2048 on each side.
		assertTrue(TextureSizeHolder.maxImageSize.getWidth() >= 2048);
		assertTrue(TextureSizeHolder.maxImageSize.getHeight() >= 2048);
	}
}
