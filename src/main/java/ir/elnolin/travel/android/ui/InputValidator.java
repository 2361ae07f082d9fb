/*
 * Static checks for form input: whole-string regex whitelists, email and Iranian mobile checks,
 * and a check-digit test for ten-digit national codes. Each method stands alone and returns a
 * boolean. The regex-based methods need a non-null string, while isValidEmail and
 * isValidNationalCode return false for null.
 */
package ir.elnolin.travel.android.ui;

import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Pattern.matches must match the entire string, so a single character outside the class (a
     * tab, for example) fails it, and the empty string passes because of the * quantifier.
     */
    public static boolean isSafeText(String s) {
        String pattern = "^[a-zA-Z !@#%^&*()_+/.,<>:\"|0-9-]*$";
        return Pattern.matches(pattern, s);
    }

    /**
     * Accepts exactly the same character set as isSafeText.
     */
    public static boolean isSafeTextAlt(String s) {
        String pattern = "^[a-zA-Z !@#%^&*()_+/.,<>:\"|0-9-]*$";
        return Pattern.matches(pattern, s);
    }

    public static boolean isLatinLetters(String s) {
        String pattern = "^[a-zA-Z]*$";
        return Pattern.matches(pattern, s);
    }
    /**
     * True when no character is an ASCII letter; empty input also returns true.
     */
    public static boolean hasNoLatinLetters(String s) {
        String pattern = "^[^a-zA-Z]*$";
        return Pattern.matches(pattern, s);
    }

    public static boolean isPersianText(String s) {
        String pattern = "^[ \u0622\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u06af\u0644\u0645\u0646\u0648\u0647\u06cc !@#%^&*()_+/.,<>:\"|0-9-]*$";
        return Pattern.matches(pattern, s);
    }

    /**
     * Null or empty input is rejected first, and isSafeText then narrows what the platform email
     * pattern alone would accept.
     */
    public static boolean isValidEmail(String s) {
        return !TextUtils.isEmpty(s)
                && isSafeText(s)
                && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * Parses with IR as the default region, so numbers without a country code are read as Iranian;
     * the parsed number must be valid and typed MOBILE.
     */
    public static boolean isIranianMobile(final String number) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean isPhone = true;
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "IR");
            if (!phoneUtil.isValidNumber(phoneNumber) || phoneUtil.getNumberType(phoneNumber) != PhoneNumberUtil.PhoneNumberType.MOBILE)
                isPhone = false;
        } catch (NumberParseException e) {
            isPhone=false;
        }

        // Even a valid mobile number is rejected when it is written with a leading '+', so only
        // forms without '+' pass.
        return !(!isPhone || number.startsWith("+"));

    }

    /**
     * Any exception lands in the catch and yields false, including null input and a non-digit
     * character that makes parseInt throw.
     */
    public static boolean isValidNationalCode(String code) {
        try {
            if (code.length() !=10)
                return false;
            // check known invalid codes
            List<String> invalids = Arrays.asList("0000000000", "1111111111", "2222222222", "3333333333",
                    "4444444444", "5555555555", "6666666666", "7777777777",
                    "8888888888", "9999999999", "1234567891");
            if (invalids.contains(code))
                return false;

            // calculate validation digit
            int sum = 0;
            // Weights run from 10 down to 2 over the first nine digits; for 0012345679 the sum is
            // 8+14+18+20+20+18+14 = 112.
            for (int i = 0; i < 9; i++) {
                sum += (Integer.parseInt(String.valueOf( code.charAt(i) ))) * (10 - i);
            }

            int lastDigit = Integer.parseInt(String.valueOf(code.charAt(9)));
            int remainder = sum % 11;

            // A remainder of 0 or 1 is itself the check digit; otherwise the check digit is 11
            // minus the remainder, so 112 % 11 = 2 gives 9 and 0012345679 passes.
            if (remainder < 2) {
                return lastDigit == remainder;
            } else {

                return (11 - remainder) == lastDigit;
            }
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Empty input is rejected explicitly because the * pattern alone would accept it; otherwise
     * only ASCII letters, digits, space and hyphen are allowed.
     */
    public static boolean isNonEmptyAlphanumeric(String str){
        if(str.length() == 0) return false;
        String pattern = "[a-zA-Z 0-9-]*$";
        return Pattern.matches(pattern, str);
    }
}
