/*
 * Serializable holder of a name, a sub-name and an id reference. Each starts as an empty string
 * and is set only through the setters or the three-argument constructor.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class BranchSeach implements Serializable {

	private static final long serialVersionUID = -7714314341796482605L;

	private String IdRef = "";
	// * Наименование

	private String Name = "";

	private String SubName = "";

	public BranchSeach() {}
	
	
	/**
	 * Values are stored as given, so a null argument replaces the empty default with null.
	 */
	public BranchSeach(String name, String subName, String idRef) {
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
