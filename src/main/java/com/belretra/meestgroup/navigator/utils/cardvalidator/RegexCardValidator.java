/*
 * Static card-number check that returns a CardValidationResult carrying the message of the first
 * rule broken.
 */
package com.belretra.meestgroup.navigator.utils.cardvalidator;

/**
 * Checks a payment card number: digits only (spaces are ignored), 13 to 19 digits, Luhn check
 * digit, and a Visa or MasterCard number range.
 */
public class RegexCardValidator {

	/**
	 * Visa: a leading 4 and 13, 16 or 19 digits in all.
	 */
	private static final String VISA = "4\\d{12}(\\d{3}){0,2}";
	/**
	 * MasterCard: 51–55 followed by 16 digits in all, or the 2221–2720 prefixes followed by 16
	 * digits in all.
	 */
	private static final String MASTERCARD = "5[1-5]\\d{14}|2(22[1-9]|2[3-9]\\d|[3-6]\\d\\d|7[01]\\d|720)\\d{12}";

	/**
	 * Checks run in order and stop at the first failure, so a 16-digit number failing Luhn reports
	 * the Luhn message even if its brand is also wrong.
	 */
	public static CardValidationResult isValid(String cardNumber) {
		String n = cardNumber == null ? "" : cardNumber.replace(" ", "");
		if (n.equals(""))
			return new CardValidationResult(false, "Не вказано номер картки");
		if (!n.matches("\\d+"))
			return new CardValidationResult(false, "Номер картки має містити лише цифри");
		if (n.length() < 13 || n.length() > 19)
			return new CardValidationResult(false, "Номер картки має містити від 13 до 19 цифр");
		if (!luhn(n))
			return new CardValidationResult(false, "Невірний номер картки");
		if (!n.matches(VISA) && !n.matches(MASTERCARD))
			return new CardValidationResult(false, "Приймаються лише картки Visa або MasterCard");
		return new CardValidationResult(true, "");
	}

	private static boolean luhn(String n) {
		int sum = 0;
		boolean twice = false;
		// Walks from the rightmost digit and doubles every second one, taking 9 off results above
		// 9. For 4242424242424242 the 2s stay (8×2) and the 4s become 8 (8×8): the sum is 80, so
		// it passes.
		for (int i = n.length() - 1; i >= 0; i--) {
			int d = n.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9)
					d -= 9;
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}
}
