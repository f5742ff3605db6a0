/*
 * Wraps a single token string that starts empty; the constructor sets it empty again.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class Token implements Serializable {

	private String TOKEN_ID = "";
	
	public Token() {
		TOKEN_ID="";
	}

	public String getTOKEN_ID() {
		return TOKEN_ID;
	}

	public void setTOKEN_ID(String tOKEN_ID) {
		TOKEN_ID = tOKEN_ID;
	}
}
