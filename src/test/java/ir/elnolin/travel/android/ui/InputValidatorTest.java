/*
 * Exercises InputValidator's static checks on mobile numbers, national codes and email addresses.
 * Each test pairs inputs that pass with inputs that differ from them in one respect and fail.
 */
package ir.elnolin.travel.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric with a plain Application gives these checks the Android classes without starting the
 * app's own Application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputValidatorTest {

    @Test
    public void iranianMobileMustParseAsMobileAndBeWrittenWithoutPlus() {
        assertTrue(InputValidator.isIranianMobile("09121234567"));
        // The same number with the +98 prefix fails, so only the leading-zero form is accepted.
        assertFalse(InputValidator.isIranianMobile("+989121234567"));
        assertFalse(InputValidator.isIranianMobile("02188776655"));
        assertFalse(InputValidator.isIranianMobile("abc"));
    }

    @Test
    public void nationalCodeChecksDigitAndRejectsKnownFakes() {
        assertTrue(InputValidator.isValidNationalCode("0012345679"));
        // Only the last digit differs from the accepted code above, so the final digit alone
        // decides this result.
        assertFalse(InputValidator.isValidNationalCode("0012345678"));
        assertFalse(InputValidator.isValidNationalCode("1234567891"));
        // Nine digits fail, and null returns false instead of throwing.
        assertFalse(InputValidator.isValidNationalCode("001234567"));
        assertFalse(InputValidator.isValidNationalCode(null));
    }

    @Test
    public void emailMustBeSafeTextAndMatchThePattern() {
        assertTrue(InputValidator.isValidEmail("a.b@example.com"));
        assertFalse(InputValidator.isValidEmail("a'b@example.com"));
        assertFalse(InputValidator.isValidEmail(""));
    }
}
