package co.cyvelor.db;

/**
 * One field of a result row: its tag name and text value.
 */
public class row {

	private final String Filed;
	private final String Value;

	public row(String filed, String value) {
		this.Filed = filed;
		this.Value = value;
	}

	public String getFiled() {
		return Filed;
	}

	public String getValue() {
		return Value;
	}
}
