/*
 * Holds one video's title, content URI, file path, and its duration (milliseconds) and size as
 * text, all set by the constructor.
 */
package app.model;

public class VideoInfo {
	public String title;
	public String uri;
	public String duration, size;
	public String path;

	/** Constructor **/
	public VideoInfo(String title, String uri, String path, String duration,
			String size) {
		this.title = title;
		this.uri = uri;
		this.duration = duration;
		this.size = size;
		this.path = path;
	}
	 
}
