package com.belretra.meestgroup.navigator.utils;

import android.telephony.SmsManager;

import java.security.SecureRandom;

/**
 * Confirmation codes sent by SMS. GenetagePhoneKeys makes a 4-digit code and keeps it, Send
 * texts it, getGetKeys returns the last one for comparison with what the user typed.
 */
public class Sms {

	private String phone = "";
	private String keys = "";

	public String GenetagePhoneKeys() {
		keys = String.format("%04d", new SecureRandom().nextInt(10000));
		return keys;
	}

	public void Send(String phone, String keys) {
		String to = (phone == null || phone.equals("")) ? this.phone : phone;
		SmsManager.getDefault().sendTextMessage(to, null, "Ваш код підтвердження: " + keys, null, null);
	}

	public String getGetKeys() {
		return keys;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
