/*
 * Immutable outcome of a card check: a validity flag plus a message, which RegexCardValidator
 * leaves empty on success.
 */
package com.belretra.meestgroup.navigator.utils.cardvalidator;

public class CardValidationResult {

	private final boolean valid;
	private final String error;

	public CardValidationResult(boolean valid, String error) {
		this.valid = valid;
		this.error = error;
	}

	public boolean isValid() {
		return valid;
	}

	public String getError() {
		return error;
	}
}
