/*
 * Holds a single string reference, IdRef, with a getter and a setter.
 */
package com.belretra.meestgroup.navigator.db;

public class AO_Route {
	private String IdRef;

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		IdRef = idRef;
	}
}
