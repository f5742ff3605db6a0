/*
 * Serializable holder of a city's name, sub-name and id reference. Each starts as an empty string
 * and is set only through the setters or the three-argument constructor.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = -7711314341796482605L;

	private String IdRef = "";
	// * Наименование

	private String Name = "";

	private String SubName = "";

	public City() {}
	
	
	/**
	 * Values are stored as given, so passing null replaces the empty default with null.
	 */
	public City(String name, String subName, String idRef) {
		setSubName(subName);
		setName(name);
		setIdRef(idRef);
	}


	public String getSubName() {
		return SubName;
	}

	public void setSubName(String mSubName) {
		this.SubName = mSubName;
	}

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
