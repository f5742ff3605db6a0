/*
 * Pairs a display name with an id reference. Both fields start as "", so the no-argument
 * constructor gives empty strings rather than nulls.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class myApiObject implements Serializable {
	
	/**
	 * Java serialization compares this value when reading objects back, so changing it stops
	 * earlier serialized forms from loading.
	 */
	private static final long serialVersionUID = -1;
	
	private String IdRef ="";
	private String Name ="";
	
	public myApiObject(){};
	
	public myApiObject(String name, String idRef){
		setName(name);
		setIdRef(idRef);
	}
	
	public String getIdRef() {
		return this.IdRef;
	}

	public void setIdRef(String idRef) {
		this.IdRef = idRef;
	}
	
	public String getName () {
	    return this.Name;
	}

	public void setName (String name) {
	    this.Name = name;
	}
}
