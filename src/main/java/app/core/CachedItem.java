/*
 * Serializable record holding a title, a source and a flagged state.
 */
package app.core;

import java.io.Serializable;

public class CachedItem implements Serializable {
	private static final long serialVersionUID = -495204863230150919L;

	public String title;

	public String source;

	public boolean flagged;
}
