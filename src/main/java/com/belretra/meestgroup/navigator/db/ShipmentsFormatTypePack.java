/*
 * Pairs an identifier with a display name for a packaging choice. The constructor fills both
 * through the setters, and there is no no-argument constructor.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class ShipmentsFormatTypePack implements Serializable {

	public ShipmentsFormatTypePack(String idRef, String name) {
		setIdRef(idRef);
		setName(name);
	}

	private String IdRef;
	private String Name;

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		IdRef = idRef;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
