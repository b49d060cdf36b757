package tortalor.it.tortalor.phone;

import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J2–J8: welcome, Truecaller fallback, sign up, login, OTP, password reset, shop details. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private static WelcomeActivity welcome(String data) {
        App.backend("signin/" + data);
        // The device's own id, as a phone has one (the app registers it as android_id).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a7d3vice");
        App.launch();
        return App.follow(WelcomeActivity.class);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return App.settle();
    }

    @Test
    public void j5_emailLoginSendsBasicCredentialsAndOpensHome() {
        WelcomeActivity welcome = welcome("login");
        PhoneVerificationActivity login = (PhoneVerificationActivity) App.open(click(welcome, R.id.al_email));
        App.settle();
        type(login, R.id.fl_email_phn, "asha@shop.example");
        type(login, R.id.fl_password, "secret1");
        Intent home = click(login, R.id.fl_login);
        assertNotNull(home);
        assertEquals(ExploreActivity.class.getName(), home.getComponent().getClassName());
        String basic = "Basic " + Base64.encodeToString("asha@shop.example:secret1".getBytes(), Base64.NO_WRAP);
        assertEquals(basic, App.requests("GET /auth/login/android").get(0).get("authorization"));
    }
}
