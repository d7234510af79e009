package app.common.text.util;

/** String helpers shared by the ad layer and the screens. */
public final class StringUtils {

	/** A builder that already holds the given text. */
	public static StringBuilder newBuilder(String text) {
		return new StringBuilder(text);
	}

	/**
	 * A null argument becomes the text "null" through string concatenation.
	 */
	public static String concat(String first, String second) {
		return first + second;
	}
}
