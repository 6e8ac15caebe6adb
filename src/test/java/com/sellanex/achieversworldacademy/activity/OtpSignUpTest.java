/*
 * Walks the OTP sign-up flow one screen at a time, building each screen from the intent its
 * predecessor started: number screen, code screen, PIN screen, then login. sentCode reads the code
 * that the SMS endpoint issued for the number. The tests check toasts and extras at each step, a
 * refused resend, and the user row stored with the PIN.
 */
package com.sellanex.achieversworldacademy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtpSignUpTest {

    private static final String NUMBER = "9800000002";

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @Test
    public void aRegisteredNumberGetsAnOtpAndOpensTheValidateScreen() {
        Intent next = requestOtp(NUMBER);
        assertEquals(OTP_ValidateCodeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(NUMBER, next.getStringExtra("Mobile_number"));
        // Only a non-empty OTP id is required; its value is not checked.
        assertTrue(next.getStringExtra("User_OTPId").length() > 0);
        assertEquals("User Authenticated Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownOrShortNumberIsRefused() {
        OTP_MobileNumberScreen screen = Robolectric.setupActivity(OTP_MobileNumberScreen.class);
        type(screen, R.id.mobile_number, "12345");
        screen.findViewById(R.id.done_btn).performClick();
        // The five-digit number is refused before any lookup, so the toast is read at once.
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.mobile_number, "9999999999");
        screen.findViewById(R.id.done_btn).performClick();
        // The unregistered number passes the length check and is refused only after the lookup.
        // Waiting for the second toast keeps the first one from satisfying the check.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("This mobile number is not registered with the school", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeShowsTheServersStatusAndTheRightOneOpensThePinScreen() throws Exception {
        OTP_ValidateCodeScreen screen = Robolectric.buildActivity(OTP_ValidateCodeScreen.class, requestOtp(NUMBER)).setup().get();
        screen.findViewById(R.id.done_btn).performClick();
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());

        String code = sentCode();
        // Whichever of 0000 and 1111 differs from the sent code is entered, so this attempt always
        // mismatches. For example, a sent 0000 leads the test to enter 1111.
        enterCode(screen, code.equals("0000") ? "1111" : "0000");
        StandIn.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        enterCode(screen, code);
        Intent next = StandIn.opened(screen);
        assertEquals(OTP_PinScreen.class.getName(), next.getComponent().getClassName());
        // The key here is lower-case, unlike the Mobile_number extra that the code screen
        // receives.
        assertEquals(NUMBER, next.getStringExtra("mobile_number"));
    }

    @Test
    public void aRefusedResendKeepsTheEarlierCodeValid() throws Exception {
        OTP_ValidateCodeScreen screen = Robolectric.buildActivity(OTP_ValidateCodeScreen.class, requestOtp(NUMBER)).setup().get();
        String code = sentCode();
        // Emptying Users makes the resend lookup refuse the number. The code read before the
        // resend is entered afterwards and still opens the PIN screen.
        StandIn.post("/stub/data?table=Users", "[]");
        screen.findViewById(R.id.resend_otp_btn).performClick();
        StandIn.waitFor(() -> "This mobile number is not registered with the school".equals(ShadowToast.getTextOfLatestToast()));

        enterCode(screen, code);
        assertEquals(OTP_PinScreen.class.getName(), StandIn.opened(screen).getComponent().getClassName());
    }

    @Test
    public void aMatchingPinPairIsStoredForTheVerifiedNumber() throws Exception {
        OTP_ValidateCodeScreen validate = Robolectric.buildActivity(OTP_ValidateCodeScreen.class, requestOtp(NUMBER)).setup().get();
        enterCode(validate, sentCode());
        OTP_PinScreen screen = Robolectric.buildActivity(OTP_PinScreen.class, StandIn.opened(validate)).setup().get();

        screen.findViewById(R.id.done_btn).performClick();
        // The expected toast ends in a space, and the comparison is exact.
        assertEquals("Please enter valid PIN ", ShadowToast.getTextOfLatestToast());
        enterPin(screen, "4321", "4322");
        assertEquals("Set PIN & Confirm PIN doesn't match", ShadowToast.getTextOfLatestToast());

        enterPin(screen, "4321", "4321");
        assertEquals(LoginScreen.class.getName(), StandIn.opened(screen).getComponent().getClassName());
        // This is a raw substring match on the table's JSON, so it depends on these four keys
        // appearing in this order with no spaces between them.
        assertTrue(StandIn.fetch("/stub/data?table=Users").contains("\"MobileNo\":\"" + NUMBER + "\",\"Role\":\"Parents\",\"UserName\":\"" + NUMBER + "\",\"Pin\":\"4321\""));
    }

    private static Intent requestOtp(String number) {
        OTP_MobileNumberScreen screen = Robolectric.setupActivity(OTP_MobileNumberScreen.class);
        type(screen, R.id.mobile_number, number);
        screen.findViewById(R.id.done_btn).performClick();
        return StandIn.opened(screen);
    }

    private static String sentCode() throws Exception {
        return new JSONObject(StandIn.fetch("/stub/sms?MobNo=" + NUMBER)).getString("OTP");
    }

    /**
     * The code needs at least four characters, one per box. For example, 4321 puts 4, 3, 2 and 1
     * into the four boxes, and done is tapped only after all are set.
     */
    private static void enterCode(Activity screen, String code) {
        int[] boxes = {R.id.first_otp_no, R.id.second_otp_no, R.id.third_otp_no, R.id.fourth_otp_no};
        for (int i = 0; i < 4; i++)
            type(screen, boxes[i], code.substring(i, i + 1));
        screen.findViewById(R.id.done_btn).performClick();
    }

    private static void enterPin(Activity screen, String pin, String confirm) {
        int[] boxes = {R.id.first_otp_no, R.id.second_otp_no, R.id.third_otp_no, R.id.fourth_otp_no,
                R.id.confirm_first_otp, R.id.confirm_second_otp, R.id.confirm_third_otp, R.id.confirm_fourth_otp};
        // Both PINs must be four digits. For example, 4321 and 4322 join into 43214322: the first
        // four fill the set boxes and the last four the confirm boxes. A shorter PIN would shift
        // digits into the wrong group.
        String digits = pin + confirm;
        for (int i = 0; i < 8; i++)
            type(screen, boxes[i], digits.substring(i, i + 1));
        screen.findViewById(R.id.done_btn).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
