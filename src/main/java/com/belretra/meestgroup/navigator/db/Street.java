/*
 * Pairs a street name and a reference string with an optional AO_Routing_Plan as a Serializable
 * value; the no-argument constructor leaves both strings empty and the plan null.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class Street implements Serializable {

	private static final long serialVersionUID = -7711312341796482605L;
	private String IdRef = "";
	private String Name = "";
	private AO_Routing_Plan ao_routing_plan;
	
	public Street() {
		super();
	}
	
	/**
	 * Assigns the fields through the setters, so the name and the reference are stored exactly as
	 * given, including null.
	 */
	public Street(String Name, String CityCode, String IdRef, AO_Routing_Plan ao_routing_plan) {
		super();
		setName(Name);
		setIdRef(IdRef);
		setAo_routing_plan(ao_routing_plan);
	}

	public AO_Routing_Plan getAo_routing_plan() {
		return ao_routing_plan;
	}

	public void setAo_routing_plan(AO_Routing_Plan ao_routing_plan) {
		this.ao_routing_plan = ao_routing_plan;
	}

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		this.IdRef = idRef;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}
}
