/*
 * Serializable record holding a label, an integer count and a detail string.
 */
package app.core;

import java.io.Serializable;

public class CachedCount implements Serializable {
	private static final long serialVersionUID = 6525562797608669182L;

	public String label;

	public int count;

	public String detail;
}
