package app.model;

/**
 * Holds a label, a progress value and a start/end range.
 */
public class RangeCounter {

	public String label;
	public int progress = 0;
	public int start = 0;
	public int end = 0;

	/*
	 * Returns end minus start.
	 */
	public int remaining() {
		return end - start;
	}
}
