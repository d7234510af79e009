/*
 * Holds a folder's name, path and timestamp; compareTo puts later timestamps first, so timestamps
 * 5 and 9 sort as 9, 5.
 */
package app.model;

public class FolderItem implements Comparable {

	public String name;
	public String path;
	public Long timestamp;

	@SuppressWarnings("unused")
	public FolderItem(int res,String name, String path, int id,long timestamp) {
		this.name = name;
		this.path = path;
		this.timestamp = timestamp;
	}

	@Override
	public int compareTo(Object arg0) {
		return ((FolderItem) arg0).timestamp.compareTo(this.timestamp);
	}
}
