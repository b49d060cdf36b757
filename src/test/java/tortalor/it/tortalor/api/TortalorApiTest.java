package tortalor.it.tortalor.api;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The REST client: the stored login goes out as the Authorization header, unless a call sets its own. */
@RunWith(RobolectricTestRunner.class)
public class TortalorApiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedLoginTokenIsSentAsAuthorization() throws Exception {
        App.backend("api");
        AppUtils.getInstance().setLoginToken(app, "JWT api-user");
        assertEquals(200, TortalorApi.getInstance(ApiConfig.baseUrl, app).getUserInfo().execute().code());
        assertEquals("JWT api-user", App.requests("GET /auth/user").get(0).get("authorization"));
    }

    @Test
    public void withoutALoginNoAuthorizationIsSent() throws Exception {
        App.backend("api");
        TortalorApi.getInstance(ApiConfig.baseUrl, app).getUserInfo().execute();
        assertFalse(App.requests("GET /auth/user").get(0).containsKey("authorization"));
    }

    @Test
    public void aCallsOwnAuthorizationWinsOverTheStoredToken() throws Exception {
        App.backend("api");
        AppUtils.getInstance().setLoginToken(app, "JWT api-user");
        TortalorApi.getInstance(ApiConfig.baseUrl, app).loginAndroid("Basic YTpi").execute();
        assertEquals("Basic YTpi", App.requests("GET /auth/login/android").get(0).get("authorization"));
    }
}
