package app.core;

public class StringUtils {
	/**
	 * Whether or not a string is null or blank
	 * @param input Input string
	 * @return Whether the input string is null or blank
	 */
	public static boolean isBlank(String input) {
		// Whitespace-only strings count as blank, not only empty ones.
		return input == null || input.trim().isEmpty();
	}
}
