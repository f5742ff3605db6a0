package co.cyvelor.db;

import java.util.ArrayList;

/**
 * Parsed answer of the XML service: error code and text (0 = no error), header values and the
 * result table.
 */
public class results {

	private int errorCODE = 0;
	private String errorNAME = "";
	private String api = "";
	private String version = "";
	private String result_Uuid = "";
	private final ArrayList<rows> result_table = new ArrayList<rows>();

	public int getErrorCODE() {
		return errorCODE;
	}

	public void setErrorCODE(int errorCODE) {
		this.errorCODE = errorCODE;
	}

	public String getErrorNAME() {
		return errorNAME;
	}

	public void setErrorNAME(String errorNAME) {
		this.errorNAME = errorNAME;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setResult_Uuid(String result_Uuid) {
		this.result_Uuid = result_Uuid;
	}

	public ArrayList<rows> getResult_table() {
		return result_table;
	}
}
