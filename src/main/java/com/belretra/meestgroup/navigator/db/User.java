/*
 * Write-only holder of a phone number: it has no getter.
 */
package com.belretra.meestgroup.navigator.db;

public class User {

	private String Phone;

	public void setPhone(String phone) {
		this.Phone = phone;
	}
}
