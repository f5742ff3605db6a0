package co.cyvelor.db;

import java.util.ArrayList;

/**
 * One result row (an items element): its fields in reading order.
 */
public class rows {

	private final ArrayList<row> items = new ArrayList<row>();

	public void add(String tag, String value) {
		items.add(new row(tag, value));
	}

	public ArrayList<row> getRow() {
		return items;
	}
}
