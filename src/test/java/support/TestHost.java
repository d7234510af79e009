package support;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import hotchemi.android.rate.AppRate;
import media.store.MediaStoreProvider;

/** What the tests set up in the host: local HTTP, a network, the media store and its files. */
public final class TestHost {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Points Java's HTTP at a port of this machine, so that no run reaches out. */
	public static void keepHttpLocal(int port) throws Exception {
		// Port 0 takes a free port; the socket closes at once, so nothing listens there and
		// proxied HTTP is refused.
		if (port == 0) {
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Serves body() to every request from a port of this machine, and points Java's HTTP there. */
	public static HttpServer serve(Supplier<String> body) throws Exception {
		// Port 0 lets the system choose; a backlog of 0 means its default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.get().getBytes(UTF_8);
			// Length is in bytes, not chars. An empty body gives 0, which this API reads as
			// chunked; close still ends the reply.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		keepHttpLocal(server.getAddress().getPort());
		return server;
	}

	/** Connects the device to a network, or leaves it with none. */
	public static void network(boolean connected) {
		ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** AppRate keeps its first context in a static field: a fresh one per test keeps launch counts apart. */
	public static void resetRating() throws Exception {
		Field singleton = AppRate.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	public static void registerMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Writes a file of the given size and adds it to the media store as a video row. */
	public static Uri addVideo(File file, int bytes, long duration, long taken) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file holds only zeros and cannot be decoded; tests supply its metadata with
			// registerVideoMetadata.
			out.write(new byte[bytes]);
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_display_name", file.getName());
		values.put("_size", bytes);
		values.put("duration", duration);
		// date_added is in seconds, datetaken in ms: taken 1000 gives date_added 1.
		values.put("date_added", taken / 1000);
		values.put("datetaken", taken);
		// Files in one folder share a bucket_id.
		values.put("bucket_id", file.getParent().hashCode());
		values.put("bucket_display_name", file.getParentFile().getName());
		values.put("mime_type", "video/mp4");
		return app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** What the device reads from this video: 320x240, not rotated. */
	public static void registerVideoMetadata(File video) {
		// Keyed by path: it must be the same string the app hands the retriever.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
	}

	/** Draws the activity's window into target/NAME.png (native graphics mode). */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// The window must be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ is relative to the working directory and must exist already.
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
