/*
 * Splits a total into two random parts whose sum always equals the total; below 10 the first part
 * is negative.
 */
package unnamed;

public final class RandomSplitter {
	private int first;
	private int second;

	public RandomSplitter(int value) {
		setTotal(value);
	}

	/**
	 * Re-splits the current total plus delta.
	 */
	public final void growTotal(int delta) {
		setTotal(first + second + delta);
	}

	public final void setTotal(int total) {
		if (total < 10) {
			first = -Metrics.randomBetween(1, 10);
			second = total - first;
		} else {
			first = Metrics.randomBetween(2, total - 2);
			second = total - first;
		}
	}

	public final int getTotal() {
		return first + second;
	}
}
