/*
 * Runs the sign-in flows under Robolectric from a first start: each test goes through welcome(),
 * which serves the signin/account backend folder in a fresh process, then taps a welcome choice
 * into PhoneVerificationActivity. From there it types into fields, clicks, and checks two things:
 * what the screen shows (the visible fragment, error texts, snackbars) and what the backend
 * recorded, through Steps.body and App.requests. choose() chains welcome() with one button and
 * settles the opened screen, and typeDigits spreads a code over the six OTP boxes. Login state is
 * read back through AppUtils, where a token of "NA" means no one is logged in.
 */
package tortalor.it.tortalor.phone;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.fragments.FragmentResetPassword;
import tortalor.it.tortalor.phone.fragments.FragmentResetPasswordOtpVerification;
import tortalor.it.tortalor.phone.fragments.FragmentSignUp;
import tortalor.it.tortalor.phone.fragments.WaitVerificationFragment;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.phone.Steps.assertOpens;
import static tortalor.it.tortalor.phone.Steps.body;
import static tortalor.it.tortalor.phone.Steps.click;
import static tortalor.it.tortalor.phone.Steps.fragment;
import static tortalor.it.tortalor.phone.Steps.shown;
import static tortalor.it.tortalor.phone.Steps.text;
import static tortalor.it.tortalor.phone.Steps.type;

/** Welcome, Truecaller fallback, sign up, login, OTP and password reset, from a first start. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The Robolectric application; tests send the SMS broadcast through it and read the stored
     * token and user id with it as context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** First start (no login stored): Splash opens the welcome screen. */
    private static WelcomeActivity welcome() {
        // Must run before App.launch: Steps.backend starts a fresh process, points the backend at
        // signin/account and sets ANDROID_ID to the value the sign-up test later expects in the
        // generic-data body.
        Steps.backend("account");
        App.launch();
        return App.follow(WelcomeActivity.class);
    }

    /** Welcome, then the given choice; the sign-in screen it opens. */
    private static PhoneVerificationActivity choose(int choice) {
        // click returns the intent the welcome button started, and App.open turns it into the
        // activity; the cast holds because both welcome choices open PhoneVerificationActivity.
        PhoneVerificationActivity screen = (PhoneVerificationActivity) App.open(click(welcome(), choice));
        // Settling after opening lets the screen's queued startup work run, so the fragment for
        // the chosen path is in place before the test looks up its views.
        App.settle();
        return screen;
    }

    /**
     * Pairs the i-th character with the i-th box id and stops at the shorter of the two. For
     * example, "48291" with OTP fills five boxes and leaves the sixth empty.
     */
    private static void typeDigits(PhoneVerificationActivity screen, String digits, int... ids) {
        for (int i = 0; i < ids.length && i < digits.length(); i++) {
            type(screen, ids[i], String.valueOf(digits.charAt(i)));
        }
    }

    /**
     * Box ids of the OTP wait fragment used after sign-up and OTP login. Order matters because
     * typeDigits fills them by index.
     */
    private static final int[] OTP = {R.id.fw_otp_digit_one, R.id.fw_otp_digit_two, R.id.fw_otp_digit_three,
            R.id.fw_otp_digit_four, R.id.fw_otp_digit_five, R.id.fw_otp_digit_six};
    /**
     * The six boxes of the reset-password OTP fragment, a different layout from OTP, in the same
     * digit order.
     */
    private static final int[] RESET_OTP = {R.id.frpov_otp_digit_one, R.id.frpov_otp_digit_two, R.id.frpov_otp_digit_three,
            R.id.frpov_otp_digit_four, R.id.frpov_otp_digit_five, R.id.frpov_otp_digit_six};

    @Test
    public void welcomeOffersSignUpAndShowsThePolicyLinks() {
        WelcomeActivity welcome = welcome();
        assertTrue(text(welcome, R.id.a_wel_policy_text).endsWith("Terms of Service and Privacy Policy"));
        Intent signUp = click(welcome, R.id.al_create_account);
        assertOpens(PhoneVerificationActivity.class, signUp);
        // The welcome screen tells PhoneVerificationActivity which path to show through this
        // extra; the login button sends "open_email_login" instead.
        assertEquals("open_sign_up", signUp.getStringExtra("welcome_screen_user_choice"));
    }

    @Test
    public void truecallerUnusableHidesItsOptionAndLogInRemains() {
        WelcomeActivity welcome = welcome();
        // Robolectric offers no usable Truecaller here, so its button must stay hidden while email
        // login still works.
        assertFalse(shown(welcome, R.id.al_truecaller));
        Intent login = click(welcome, R.id.al_email);
        assertEquals("open_email_login", login.getStringExtra("welcome_screen_user_choice"));
    }

    @Test
    public void signUpRegistersTheDeviceAndTheShopThenWaitsForTheOtp() {
        PhoneVerificationActivity screen = choose(R.id.al_create_account);
        type(screen, R.id.f_su_shop_name, "Asha Traders");
        type(screen, R.id.f_su_user_name, "asha");
        type(screen, R.id.f_su_email, "asha@shop.example");
        type(screen, R.id.f_su_phn, "9800000007");
        type(screen, R.id.f_su_password, "secret1");
        click(screen, R.id.f_su_sign_up);
        // Sign-up first registers the device: the generic-data body must carry the ANDROID_ID set
        // by Steps.backend, and only then is the signup request sent.
        assertTrue(body("POST /auth/generic-data").contains("\"android_id\":\"a7d3vice\""));
        String signUp = body("POST /auth/signup");
        assertTrue(signUp, signUp.contains("\"name\":\"Asha Traders\"") && signUp.contains("\"username\":\"asha\"")
                && signUp.contains("\"phone\":\"9800000007\"") && signUp.contains("\"password\":\"secret1\""));
        // fragment() throws unless a visible WaitVerificationFragment is shown, so this line alone
        // checks that the screen moved on to waiting for the code.
        fragment(screen, WaitVerificationFragment.class);
        assertEquals("OTP has been sent on 9800000007", text(screen, R.id.fw_label_otp_sent));
        // The generic id kept from the sign-up exchange must be stored for later use.
        assertEquals("g8", AppUtils.getInstance().getGenericId(screen));
    }

    @Test
    public void signUpChecksEachFieldInTurnBeforeSending() {
        PhoneVerificationActivity screen = choose(R.id.al_create_account);
        // With every field empty, only the first check, the shop name, reports an error.
        click(screen, R.id.f_su_sign_up);
        assertTrue(shown(screen, R.id.f_su_shop_name_error));
        assertEquals(screen.getString(R.string.pls_enter_shop_name), text(screen, R.id.f_su_shop_name_error));

        type(screen, R.id.f_su_shop_name, "Asha Traders");
        type(screen, R.id.f_su_user_name, "asha");
        // "98000" has five digits, too few for a phone, so the phone check fails once name and
        // user name are filled.
        type(screen, R.id.f_su_phn, "98000");
        click(screen, R.id.f_su_sign_up);
        assertEquals(screen.getString(R.string.pls_enter_valid_phn), text(screen, R.id.f_su_phn_error));

        type(screen, R.id.f_su_phn, "9800000007");
        // A phone of ten digits now passes, and "abc" trips the password length check.
        type(screen, R.id.f_su_password, "abc");
        click(screen, R.id.f_su_sign_up);
        assertEquals(screen.getString(R.string.password_length_is_small), text(screen, R.id.f_su_password_error));
        // No failing check may send anything: neither the signup request nor the device
        // registration before it was made.
        assertTrue(App.requests("/auth/signup").isEmpty());
        assertTrue(App.requests("/auth/generic-data").isEmpty());
        fragment(screen, FragmentSignUp.class);
    }

    @Test
    public void emailLoginSendsBasicCredentialsAndOpensHome() {
        PhoneVerificationActivity login = choose(R.id.al_email);
        type(login, R.id.fl_email_phn, "asha@shop.example");
        type(login, R.id.fl_password, "secret1");
        assertOpens(ExploreActivity.class, click(login, R.id.fl_login));
        // The expected header is built the same way the app must build it: "Basic " plus Base64 of
        // "email:password". NO_WRAP keeps the encoding free of a trailing newline, so the strings
        // compare equal.
        String basic = "Basic " + Base64.encodeToString("asha@shop.example:secret1".getBytes(), Base64.NO_WRAP);
        // The header is read from the first recorded login request under the lowercase key
        // "authorization".
        assertEquals(basic, App.requests("GET /auth/login/android").get(0).get("authorization"));
        assertEquals("JWT signin-buyer", AppUtils.getInstance().getLoginToken(app));
        assertEquals("u7", AppUtils.getInstance().getUserId(app));
    }

    @Test
    public void loginTellsAPhoneFromAnEmailAndWantsAPassword() {
        PhoneVerificationActivity login = choose(R.id.al_email);
        // An empty field fails first with the email-or-phone prompt.
        click(login, R.id.fl_login);
        assertEquals(login.getString(R.string.pls_enter_email_phn), text(login, R.id.fl_email_or_phn_error));
        // Eight digits read as a phone number but are too short, so the phone-specific error is
        // shown.
        type(login, R.id.fl_email_phn, "98000000");
        click(login, R.id.fl_login);
        assertEquals(login.getString(R.string.pls_enter_valid_phn), text(login, R.id.fl_email_or_phn_error));
        // "asha@shop" is neither a phone nor an accepted email, so the combined error is shown.
        type(login, R.id.fl_email_phn, "asha@shop");
        click(login, R.id.fl_login);
        assertEquals(login.getString(R.string.pls_enter_valid_email_or_phone), text(login, R.id.fl_email_or_phn_error));
        type(login, R.id.fl_email_phn, "9800000007");
        click(login, R.id.fl_login);
        // Ten digits pass, the identifier error is hidden, and the empty password now stops the
        // login, so no login request goes out.
        assertFalse(shown(login, R.id.fl_email_or_phn_error));
        assertTrue(shown(login, R.id.fl_password_error));
        assertTrue(App.requests("/auth/login/android").isEmpty());
    }

    @Test
    public void otpLoginFillsTheCodeFromTheSmsAndOpensHome() {
        PhoneVerificationActivity login = choose(R.id.al_email);
        type(login, R.id.fl_email_phn, "9800000007");
        click(login, R.id.fl_login_with_otp);
        // Asking for an OTP sends the typed phone as inputData and switches to the wait fragment's
        // please-wait label.
        assertTrue(body("POST /auth/request-otp").contains("\"inputData\":\"9800000007\""));
        assertEquals("Please wait while we fetch the OTP for you.", text(login, R.id.fw_label_please_wait));

        // Play services hands the SMS to the app as the SMS retriever broadcast.
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The SMS retriever intent carries a Status; with SUCCESS the app reads the message extra.
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(CommonStatusCodes.SUCCESS));
        // The app must pull the six digits 482913 out of this message.
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> 482913 is your Tortalor OTP. FA+9qCX9VSu");
        app.sendBroadcast(sms);
        // App.settle returns the intent for home, which can only be started after verify-otp was
        // answered.
        assertOpens(ExploreActivity.class, App.settle());
        // The second box holds "8", the second digit of 482913, so the code was spread across the
        // boxes before it was sent.
        assertEquals("8", text(login, R.id.fw_otp_digit_two));
        assertTrue(body("POST /auth/verify-otp").contains("\"otp\":\"482913\""));
        assertEquals("JWT signin-buyer", AppUtils.getInstance().getLoginToken(app));
    }

    @Test
    public void verifyWaitsForSixDigitsAndResendComesAfterTheCountdown() {
        PhoneVerificationActivity login = choose(R.id.al_email);
        type(login, R.id.fl_email_phn, "9800000007");
        click(login, R.id.fl_login_with_otp);
        // Five digits leave the sixth box empty, and verify must not send anything.
        typeDigits(login, "48291", OTP);
        click(login, R.id.fep_btn_verify);
        assertTrue(App.requests("/auth/verify-otp").isEmpty());
        assertFalse(shown(login, R.id.fep_resend_otp_btn));

        // Moving the main looper on 31 seconds runs out the resend countdown, after which the
        // resend button appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shown(login, R.id.fep_resend_otp_btn));
        assertEquals(login.getString(R.string.otp_sent_again), Steps.clickForSnackbar(login, R.id.fep_resend_otp_btn));
        // Exactly one resend request follows the tap.
        assertEquals(1, App.requests("POST /auth/request-otp-again").size());
    }

    @Test
    public void aWrongOrExpiredOtpShowsTheServersReasonAndLogsNoOneIn() {
        // Each pair is a backend folder to switch to and the message the snackbar must show for
        // its answer.
        String[][] answers = {{"otp-wrong", "Incorrect OTP. Please try again."}, {"otp-expired", "OTP is expired"}};
        for (String[] answer : answers) {
            PhoneVerificationActivity login = choose(R.id.al_email);
            type(login, R.id.fl_email_phn, "9800000007");
            click(login, R.id.fl_login_with_otp);
            // The switch comes after the OTP request, so only the verify answer comes from the
            // error folder.
            Steps.backend(answer[0]);
            typeDigits(login, "482910", OTP);
            assertEquals(answer[1], Steps.clickForSnackbar(login, R.id.fep_btn_verify));
            // The count is 1 in both rounds, so each round's choose() starts the recorded requests
            // afresh.
            assertEquals(1, App.requests("POST /auth/verify-otp").size());
            fragment(login, WaitVerificationFragment.class);
            // "NA" is the stored token when no login was saved.
            assertEquals("NA", AppUtils.getInstance().getLoginToken(app));
        }
    }

    @Test
    public void forgottenPasswordIsResetThroughAnOtpAndLogsIn() {
        PhoneVerificationActivity screen = choose(R.id.al_email);
        click(screen, R.id.fl_forgot_passwrod);
        type(screen, R.id.fepe_email_phn, "asha@shop.example");
        click(screen, R.id.fepe_submit);
        // The reset request carries the typed email as inputData, and the OTP fragment for reset
        // follows.
        assertTrue(body("POST /auth/reset-password-request").contains("\"inputData\":\"asha@shop.example\""));
        fragment(screen, FragmentResetPasswordOtpVerification.class);
        assertEquals("Please enter OTP.", text(screen, R.id.frpov_label_please_wait));

        typeDigits(screen, "731904", RESET_OTP);
        click(screen, R.id.frpov_btn_verify);
        assertTrue(body("POST /auth/reset-password-verify-otp").contains("\"otp\":\"731904\""));
        fragment(screen, FragmentResetPassword.class);

        type(screen, R.id.frp_password, "newpass1");
        type(screen, R.id.frp_re_enter_password, "newpass1");
        assertOpens(ExploreActivity.class, click(screen, R.id.frp_confirm));
        String reset = body("POST /auth/reset-password");
        // The final reset body must carry both the new password and the reset token reset-r1.
        assertTrue(reset, reset.contains("\"password\":\"newpass1\"") && reset.contains("\"token\":\"reset-r1\""));
        // A different token from email login's "signin-buyer": the answer to the reset itself logs
        // the user in.
        assertEquals("JWT signin-user", AppUtils.getInstance().getLoginToken(app));
    }

    @Test
    public void leavingWhileTheResetCodeIsCheckedOpensNothing() {
        // Built through a controller kept by the test, so its lifecycle can be ended by hand;
        // setup() runs create, start and resume.
        ActivityController<PhoneVerificationActivity> kept = Robolectric.buildActivity(PhoneVerificationActivity.class,
                click(welcome(), R.id.al_email)).setup();
        App.settle();
        PhoneVerificationActivity screen = kept.get();
        click(screen, R.id.fl_forgot_passwrod);
        type(screen, R.id.fepe_email_phn, "asha@shop.example");
        click(screen, R.id.fepe_submit);
        typeDigits(screen, "731904", RESET_OTP);
        // performClick rather than click: Steps.click would settle and handle the verify answer
        // before the screen is left.
        screen.findViewById(R.id.frpov_btn_verify).performClick();
        // Pause, stop and destroy in lifecycle order, with the verify answer still pending.
        kept.pause().stop().destroy();
        // Settling afterwards starts no screen, though the request had been sent.
        assertNull(App.settle());
        assertEquals(1, App.requests("POST /auth/reset-password-verify-otp").size());
    }

    @Test
    public void newPasswordMustMatchAndBeLongEnough() {
        PhoneVerificationActivity screen = choose(R.id.al_email);
        click(screen, R.id.fl_forgot_passwrod);
        // A phone number also works as the reset identifier, unlike the email used in the other
        // reset test.
        type(screen, R.id.fepe_email_phn, "9800000007");
        click(screen, R.id.fepe_submit);
        typeDigits(screen, "731904", RESET_OTP);
        click(screen, R.id.frpov_btn_verify);

        type(screen, R.id.frp_password, "newpass1");
        type(screen, R.id.frp_re_enter_password, "newpass2");
        click(screen, R.id.frp_confirm);
        // Mismatching entries are reported on the re-enter field.
        assertEquals(screen.getString(R.string.passwords_do_not_match), text(screen, R.id.frp_re_enter_password_error));
        type(screen, R.id.frp_password, "abc");
        type(screen, R.id.frp_re_enter_password, "abc");
        click(screen, R.id.frp_confirm);
        // Matching but short entries are reported on the new password field, and neither case
        // sends the reset request.
        assertEquals(screen.getString(R.string.password_length_is_small), text(screen, R.id.frp_new_password_error));
        assertTrue(App.requests("POST /auth/reset-password").isEmpty());
    }
}
