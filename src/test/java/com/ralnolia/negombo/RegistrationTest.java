/*
 * Exercises phone registration on both screen versions. The number is checked locally, a valid
 * number leads to a "Code sent" toast, and registering with a typed code ends in a refused
 * sign-in.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ralnolia.negombo.municipal.Registration;
import com.ralnolia.negombo.municipal1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration checks the phone number, then starts phone verification (a stand-in here). */
public class RegistrationTest extends AppTestCase {

    @Test
    public void nineDigitsStartVerificationAndAnEmptyNumberIsRefused() {
        Registration registration = open(Registration.class, new Intent());
        // Tapping Verify with an empty number is refused twice over, by a toast and by an error on
        // the field.
        click(registration, R.id.btnVerify);
        assertEquals("You have to enter mobile number.", ShadowToast.getTextOfLatestToast());
        assertEquals("Required.", ((EditText) registration.findViewById(R.id.etMobile)).getError().toString());

        // Nine digits, with no leading zero or country code, are accepted and verification starts.
        type(registration, R.id.etMobile, "771234567");
        click(registration, R.id.btnVerify);
        waitFor(() -> "Code sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerSignsInWithTheTypedCode() {
        Registration registration = open(Registration.class, new Intent());
        type(registration, R.id.etMobile, "771234567");
        click(registration, R.id.btnVerify);
        waitFor(() -> "Code sent".equals(ShadowToast.getTextOfLatestToast()));
        type(registration, R.id.etOtp, "123456");
        click(registration, R.id.btnReg);
        // The Firebase stand-in refuses every sign-in.
        waitFor(() -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerScreenRefusesAWrongLengthAndVerifiesNineDigits() {
        com.ralnolia.negombo.municipal1.Registration registration =
                open(com.ralnolia.negombo.municipal1.Registration.class, new Intent());
        // The newer screen checks the length, so eight digits give "Invalid Format." straight
        // away.
        type(registration, R.id.etMobile, "77123456");
        click(registration, R.id.btnVerify);
        assertEquals("Invalid Format.", ShadowToast.getTextOfLatestToast());

        type(registration, R.id.etMobile, "771234567");
        click(registration, R.id.btnVerify);
        waitFor(() -> "Code sent".equals(ShadowToast.getTextOfLatestToast()));
    }
}
