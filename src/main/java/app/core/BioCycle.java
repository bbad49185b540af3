package app.core;

/**
 * The three biorhythm cycles, each a sine with its own period in days.
 */
public enum BioCycle {
	PHYSICAL(23),
	EMOTIONAL(28),
	INTELLECTUAL(33);

	private final int days;

	BioCycle(int days) {
		this.days = days;
	}

	/** The period in milliseconds. */
	public long getPeriod() {
		return days * 86400000L;
	}
}
