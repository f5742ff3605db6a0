/*
 * Holds one version string, which is null until setVERSION is called.
 */
package com.belretra.meestgroup.navigator.db;

public class Version {

	private String VERSION;

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		this.VERSION = vERSION;
	}

}
