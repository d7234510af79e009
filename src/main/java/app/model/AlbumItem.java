package app.model;

/**
 * Item class in Album List to display in Album List
 */
public class AlbumItem {
	public String title;
	public int count;
	public String path;
}
