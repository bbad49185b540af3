package app.core;

/**
 * Builds the "?" lists used as SQL bind parameters.
 */
public class SqlPlaceholders {
	/**
	 * Creates a blank string builder
	 * @return StringBuilder with no content
	 */
	public static StringBuilder newBuilder() {
		return new StringBuilder();
	}

	/**
	 * Appends a comma-separated placeholder group to the specified builder
	 * @param dest StringBuilder to append placeholders to
	 * @param num Total number of placeholders to append
	 */
	public static void appendPlaceholders(StringBuilder dest, int num) {
		// num of 0 or less appends nothing; num of 3 appends "?,?,?".
		for(int i = 0; i < num; i++) {
			dest.append("?");
			if(i < num - 1) dest.append(",");
		}
	}
}
