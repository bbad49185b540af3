/*
 * Serializable record of a name, two flags and a list of Attachment items, which must all be
 * serializable to write.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class StoredData implements Serializable {
	private static final long serialVersionUID = -4495146309328278574L;
	public String name;
	public boolean enabled, visible;
	public ArrayList<Attachment> items;
}
