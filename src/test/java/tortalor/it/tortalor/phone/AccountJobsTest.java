/*
 * Drives the account screens under Robolectric. A test picks a canned backend folder, signs in
 * with a token and launches the app, then reaches a screen with start or route. Steps helpers fill
 * in and click the screens. Each result is checked through the intent a click starts, a toast or
 * dialog, the stored token, phone or preference, or the body of a recorded backend request.
 * Permissions, a gallery app, the camera and Firebase data are set up through Robolectric shadows
 * before the step that needs them.
 */
package tortalor.it.tortalor.phone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.UserBlockedActivity;
import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.explore.GenericExploreActivity;
import tortalor.it.tortalor.onboarding.OnboardingActivity;
import tortalor.it.tortalor.phone.activities.CameraActivity;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;
import tortalor.it.tortalor.phone.activities.UploadImageActivity;
import tortalor.it.tortalor.phone.activities.UploadVerificationImageActivity;
import tortalor.it.tortalor.phone.activities.UserVerificationActivity;
import tortalor.it.tortalor.phone.activities.UserVerified;
import tortalor.it.tortalor.profile.activities.UpdateProfileActivity;
import tortalor.it.tortalor.registration.RegistrationActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.phone.Steps.assertOpens;
import static tortalor.it.tortalor.phone.Steps.await;
import static tortalor.it.tortalor.phone.Steps.body;
import static tortalor.it.tortalor.phone.Steps.click;
import static tortalor.it.tortalor.phone.Steps.shown;
import static tortalor.it.tortalor.phone.Steps.tap;
import static tortalor.it.tortalor.phone.Steps.text;
import static tortalor.it.tortalor.phone.Steps.type;

/** Shop details, verification, verified, blocked, onboarding, registration, change of mobile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared by the permission, package manager, file and preference steps below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A signed-in start: Splash fetches the user from the given data and opens what it routes to. */
    private static <T extends Activity> T start(String data, Class<T> screen) {
        // The data folder decides which screen the launch routes to, for example unverified,
        // blocked or signedin. The screen parameter must match that route, or follow finds a
        // different activity.
        Steps.backend(data);
        App.signIn("JWT signin-user");
        App.launch();
        return App.follow(screen);
    }

    /** A signed-in user taps a tortalor:// link; the screen its route opens. */
    private static Activity route(String route) {
        // Opens the link, takes the intent it started from settle, and creates that activity from
        // it. The caller casts the result to the screen class it expects.
        Steps.openLink("tortalor://" + route);
        Intent next = App.settle();
        return App.open(next);
    }

    /**
     * Screens.layOut is package-private in the order package, so this class keeps its own. It lays
     * the list out at exactly 1080 by 4000 pixels so every category tile is bound, because
     * findViewHolderForAdapterPosition returns null for a position that was not laid out.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Shop details with the categories loaded, kept so a test can close it; taps the tile at the position, if any. */
    private static ActivityController<PhoneVerificationActivity> shopDetails(int category) {
        Steps.backend("anonymous");
        App.signIn("JWT signin-user");
        App.launch();
        // The anonymous data routes the launch to shop details. setup runs create, start and
        // resume on the started intent. Returning the controller lets a test destroy the screen
        // mid-request.
        ActivityController<PhoneVerificationActivity> kept = Robolectric.buildActivity(PhoneVerificationActivity.class, App.settle()).setup();
        PhoneVerificationActivity screen = kept.get();
        final RecyclerView tiles = screen.findViewById(R.id.f_sd_rv_shop_category);
        // The category adapter is set only once the categories have loaded, so the tiles are laid
        // out after this poll.
        assertTrue(await(() -> tiles.getAdapter() != null));
        layOut(tiles);
        // A negative position taps no tile, which leaves the category unchosen for the error test.
        if (category >= 0) {
            tiles.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.v_scc_option).performClick();
        }
        return kept;
    }

    private static void typeCode(Activity screen, String code) {
        // One digit goes into each of the four boxes, so a code shorter than four characters makes
        // charAt throw.
        int[] boxes = {R.id.auv_otp_digit_one, R.id.auv_otp_digit_two, R.id.auv_otp_digit_three, R.id.auv_otp_digit_four};
        for (int i = 0; i < boxes.length; i++) {
            type(screen, boxes[i], String.valueOf(code.charAt(i)));
        }
    }

    @Test
    public void shopDetailsCheckThePincodeAndRegisterTheChosenCategory() {
        // Position 1 is the second tile, shown as Hardware. It is sent lowercased as the chosen
        // category.
        PhoneVerificationActivity screen = shopDetails(1).get();
        RecyclerView tiles = screen.findViewById(R.id.f_sd_rv_shop_category);
        assertEquals("Hardware", ((TextView) tiles.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.v_scc_category_name)).getText().toString());
        type(screen, R.id.f_sd_pincode, "560001");
        assertOpens(ExploreActivity.class, click(screen, R.id.f_sd_btn_verify));
        assertEquals(1, App.requests("GET /android/resolve-address/560001").size());
        // The registration combines the chosen category and typed pincode with the buyer role and
        // the mobile number from the backend data.
        String registration = body("POST /auth/user");
        assertTrue(registration, registration.contains("\"category\":[\"hardware\"]") && registration.contains("\"pincode\":\"560001\"")
                && registration.contains("\"role\":\"buyer\"") && registration.contains("\"mobile\":\"9800000007\""));
    }

    @Test
    public void aShortOrUnknownPincodeOrNoCategoryIsNotRegistered() {
        PhoneVerificationActivity screen = shopDetails(-1).get();
        // A four-digit pincode fails before any other check and shows the pincode error.
        type(screen, R.id.f_sd_pincode, "5600");
        click(screen, R.id.f_sd_btn_verify);
        assertTrue(shown(screen, R.id.f_sd_pincode_error));
        // Six digits but no chosen category shows the category error before any address lookup, so
        // no resolve request is recorded.
        type(screen, R.id.f_sd_pincode, "999999");
        click(screen, R.id.f_sd_btn_verify);
        assertTrue(shown(screen, R.id.f_sd_category_error));
        assertTrue(App.requests("/android/resolve-address/999999").isEmpty());

        RecyclerView tiles = screen.findViewById(R.id.f_sd_rv_shop_category);
        // Once tile 0 is chosen, the lookup runs once. The backend data does not know this
        // pincode, so the pincode error returns and no registration is posted.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_scc_option).performClick();
        click(screen, R.id.f_sd_btn_verify);
        assertEquals(1, App.requests("GET /android/resolve-address/999999").size());
        assertTrue(shown(screen, R.id.f_sd_pincode_error));
        assertTrue(App.requests("POST /auth/user").isEmpty());
    }

    @Test
    public void leavingShopDetailsWhileTheRegistrationIsSentOpensNothing() {
        ActivityController<PhoneVerificationActivity> kept = shopDetails(1);
        type(kept.get(), R.id.f_sd_pincode, "560001");
        kept.get().findViewById(R.id.f_sd_btn_verify).performClick();
        // Waits only until the registration POST is recorded, then destroys the screen before its
        // answer is handled. settle returning null shows that no activity was started afterwards.
        Steps.runUntilSent("POST /auth/user");
        kept.pause().stop().destroy();
        assertNull(App.settle());
    }

    @Test
    public void pendingVerificationSendsTheSellerShareCode() {
        UserVerificationActivity screen = start("unverified", UserVerificationActivity.class);
        // The unverified user lands on the pending-verification screen. Typing the fourth digit
        // alone sends the share code, with no button click, and the success opens UserVerified.
        assertEquals(screen.getString(R.string.your_profile_will_be_verified_soon), text(screen, R.id.vlt_sub_title));
        typeCode(screen, "4271");
        assertOpens(UserVerified.class, App.settle());
        assertTrue(body("POST /android/verifysellersharecode").contains("\"code\":\"4271\""));
    }

    @Test
    public void aShopPhotoFromTheGalleryIsUploadedAndItsDownloadUrlSent() throws IOException {
        UserVerificationActivity screen = start("unverified", UserVerificationActivity.class);
        // The picker intent needs a resolving activity in Robolectric's package manager, so a
        // gallery entry is registered for image picking with storage already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);

        tap(screen, R.id.auv_upload_shop_banner);
        View sheet = screen.findViewById(R.id.auv_bottomsheet);
        ArrayList<View> galleryTile = new ArrayList<>();
        // The bottom sheet's Gallery tile is matched by its content description.
        sheet.findViewsWithText(galleryTile, "Gallery", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        galleryTile.get(0).performClick();
        Intent picking = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picking.getAction());

        // A real 64 by 48 JPEG is written to the cache, and its file Uri comes back as the
        // successful pick result.
        File photo = new File(app.getCacheDir(), "shop-front.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(await(() -> !App.requests("POST /user").isEmpty()));
        String sent = body("POST /user");
        // The whole body must be the one verificationUrls field. It points to a file named after
        // user u7 under userVerificationPictures.
        assertTrue(sent, sent.matches("\\{\"verificationUrls\":\"file:/.*/userVerificationPictures/u7\\.jpg\"}"));
    }

    @Test
    public void aRefusedStoragePermissionIsExplained() {
        UserVerificationActivity screen = start("unverified", UserVerificationActivity.class);
        // With a rationale due for storage, tapping the visiting card requests only storage. A
        // denial delivered with request code 1 produces the explanatory toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        tap(screen, R.id.auv_upload_visiting_card);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow access to storage to upload images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidedPhotoIsTakenWithTheCameraUploadedAndSent() {
        start("unverified", UserVerificationActivity.class);
        UploadVerificationImageActivity choose = (UploadVerificationImageActivity) route("upload-verification-image");
        // The tile texts arrive from the backend after the screen opens, so the first one is
        // polled for.
        assertTrue(await(() -> "Photo of your grocery shop".equals(text(choose, R.id.a_uvi_shop_text))));
        assertEquals("Your visiting card", text(choose, R.id.a_uvi_visiting_card_text));

        // With both permissions granted, tapping the shop tile goes straight to the camera. The
        // intent carries the guide animation URL for that tile.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = click(choose, R.id.a_uvi_shop);
        assertOpens(CameraActivity.class, camera);
        assertEquals("https://img.example/guide-shop.gif", camera.getStringExtra("gifUrl"));

        // Robolectric reports no cameras until camera 0 is registered, and CameraActivity opens
        // one as it is created.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity shoot = (CameraActivity) App.open(camera);
        // The shop guidance hint opens as the latest dialog, and its okay button dismisses it
        // before the preview is checked.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("Stand across the road so the shop board shows",
                ((TextView) hint.findViewById(R.id.v_camh_desc_text)).getText().toString());
        hint.findViewById(R.id.v_camh_okay).performClick();
        // The surface is ready: the preview starts without asking for a layout pass (that would restart it).
        shadowOf((SurfaceView) shoot.findViewById(R.id.surfaceView)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
        assertFalse(((ViewGroup) shoot.findViewById(R.id.a_cam_camera_preview)).getChildAt(0).isLayoutRequested());

        Intent review = click(shoot, R.id.a_cam_click_picture);
        assertOpens(UploadImageActivity.class, review);
        // The captured picture is saved in a folder whose path ends in Storefront. Its file path
        // goes to the review screen as imageUri.
        assertTrue(new File(review.getStringExtra("imageUri")).getParentFile().getPath().endsWith("Storefront"));
        UploadImageActivity upload = (UploadImageActivity) App.open(review);
        App.settle();
        assertOpens(UserVerificationActivity.class, click(upload, R.id.f_upim_upload_btn));
        String sent = body("POST /user");
        // Uploading returns to the verification screen. The posted url names a file with a numeric
        // name under verificationImages for user u7.
        assertTrue(sent, sent.matches("\\{\"url\":\"file:/.*/verificationImages/u7/[0-9]+\\.jpg\"}"));
    }

    @Test
    public void refusedCameraAndStorageAreExplainedWithAGrantButton() {
        start("unverified", UserVerificationActivity.class);
        UploadVerificationImageActivity choose = (UploadVerificationImageActivity) route("upload-verification-image");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        tap(choose, R.id.a_uvi_visiting_card);
        // Both rationales are due, so the visiting card tile asks for storage first and then
        // camera in one request. Denying both under request code 0 opens an AlertDialog, not a
        // toast.
        String[] asked = shadowOf(choose).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
        choose.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        android.support.v7.app.AlertDialog explain = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please give access to Camera and Storage to upload pictures.",
                ((TextView) explain.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Grant Permission", explain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void verifiedAccountGetsAFreshTokenAndEntersTheShop() {
        UserVerificationActivity pending = start("unverified", UserVerificationActivity.class);
        // A correct code moves the user to the verified screen.
        typeCode(pending, "4271");
        UserVerified verified = App.follow(UserVerified.class);
        assertEquals(verified.getString(R.string.your_profile_has_been_verified), text(verified, R.id.vlt_sub_title));
        assertOpens(ExploreActivity.class, click(verified, R.id.a_u_ver_continue));
        // Continuing replaces the stored login token with the one the backend issues, then opens
        // the shop home.
        assertEquals("JWT signin-buyer", AppUtils.getInstance().getLoginToken(verified));
    }

    @Test
    public void aFailedTokenRequestKeepsTheUserOnTheScreen() {
        UserVerificationActivity pending = start("unverified", UserVerificationActivity.class);
        typeCode(pending, "4271");
        UserVerified verified = App.follow(UserVerified.class);
        // Swapping in the blocked sign-in data makes the token request fail. The click starts
        // nothing, the screen stays open, a generic error toast shows and the old token remains
        // stored.
        App.backend("signin/blocked");
        assertNull(click(verified, R.id.a_u_ver_continue));
        assertFalse(verified.isFinishing());
        assertEquals(verified.getString(R.string.generic_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("JWT signin-user", AppUtils.getInstance().getLoginToken(verified));
    }

    @Test
    public void blockedAccountOffersSupportAndShowsTheChatBadge() {
        UserBlockedActivity blocked = start("blocked", UserBlockedActivity.class);
        assertEquals(blocked.getString(R.string.service_disabled), text(blocked, R.id.vlt_title));
        // Setting chatReceived under this user's chat details node in the Firebase realtime
        // database makes the screen show the chat count badge, which is polled for.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-data.example/" + ChatActivity.chatDetailsPath + "/u7")
                .child("chatReceived").setValue(true);
        assertTrue(await(() -> shown(blocked, R.id.aub_chat_count)));
        tap(blocked, R.id.aub_give_call);
        // The support button starts a dial intent for the support number resource and places no
        // call.
        Intent dial = shadowOf(blocked).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + blocked.getString(R.string.support_phone_num), dial.getDataString());
    }

    @Test
    public void onboardingPagesEndOnTheWelcomeScreen() {
        Steps.backend("signedin");
        App.signIn("JWT signin-user");
        OnboardingActivity onboarding = (OnboardingActivity) route("onboarding");
        ViewPager pages = onboarding.findViewById(R.id.a_onb_vp);
        App.settle();
        List<String> titles = new ArrayList<>();
        // The pager's children are the pages it has created, so three titles require that all
        // pages exist after settle.
        for (int i = 0; i < pages.getChildCount(); i++) {
            titles.add(((TextView) pages.getChildAt(i).findViewById(R.id.v_onb_page_title)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains(onboarding.getString(R.string.chat_on_tortalor)));
        assertEquals(3, titles.size());
        // The first two Next clicks only turn the page and start nothing, ending on index 2, the
        // last page.
        assertNull(click(onboarding, R.id.a_onb_next));
        assertNull(click(onboarding, R.id.a_onb_next));
        assertEquals(2, pages.getCurrentItem());
        // Next on the last page opens the welcome screen and stores onboarding_done in the private
        // Tortalor preferences.
        assertOpens(WelcomeActivity.class, click(onboarding, R.id.a_onb_next));
        assertTrue(app.getSharedPreferences("Tortalor", 0).getBoolean("onboarding_done", false));
    }

    @Test
    public void registrationPostsTheShopAddressThenAsksForTheCategory() {
        start("signedin", ExploreActivity.class);
        RegistrationActivity registration = (RegistrationActivity) route("registration");
        App.settle();
        // The mobile field is pre-filled from the signed-in user's data.
        assertEquals("9800000007", text(registration, R.id.f_addr_mobile));
        type(registration, R.id.f_addr_shop_name, "Asha Traders");
        type(registration, R.id.f_addr_name, "Asha");
        type(registration, R.id.f_addr_address, "12 MG Road");
        type(registration, R.id.f_addr_pin, "560001");
        // A six-digit pin triggers an address lookup that fills the state. The city from the same
        // lookup is posted with the shop details.
        assertTrue(await(() -> "Karnataka".equals(text(registration, R.id.f_addr_state))));
        Intent category = click(registration, R.id.f_addr_save_btn);
        assertOpens(GenericExploreActivity.class, category);
        // The category step is opened as part of registration, marked by the isRegistration extra.
        assertTrue(category.getBooleanExtra("isRegistration", false));
        String sent = body("POST /auth/user");
        assertTrue(sent, sent.contains("\"shopname\":\"Asha Traders\"") && sent.contains("\"pincode\":\"560001\"")
                && sent.contains("\"city\":\"Bengaluru\""));
    }

    @Test
    public void newMobileNumberGetsAnOtpAndIsKept() {
        Steps.backend("signedin");
        App.signIn("JWT signin-user");
        UpdateProfileActivity update = (UpdateProfileActivity) route("update-profile");
        App.settle();
        type(update, R.id.fep_et_enter_phone, "9811122233");
        tap(update, R.id.fep_btn_verify);
        // Verify posts the new number for an OTP and stores it as the verified phone. The stored
        // value is polled because the request runs asynchronously.
        assertTrue(await(() -> "9811122233".equals(AppUtils.getInstance().getVerifiedPhone(update))));
        String sent = body("POST /auth/request-otp");
        // The OTP request carries the genericId supplied by the backend data along with the new
        // number.
        assertTrue(sent, sent.contains("\"phone\":\"9811122233\"") && sent.contains("\"genericId\":\"g7\""));
    }

    @Test
    public void leavingTheNewNumberScreenWhileItIsSentRequestsNoOtp() {
        Steps.backend("signedin");
        App.signIn("JWT signin-user");
        Steps.openLink("tortalor://update-profile");
        // The controller is kept so the screen can be destroyed right after the click.
        ActivityController<UpdateProfileActivity> kept = Robolectric.buildActivity(UpdateProfileActivity.class, App.settle()).setup();
        App.settle();
        type(kept.get(), R.id.fep_et_enter_phone, "9811122233");
        kept.get().findViewById(R.id.fep_btn_verify).performClick();
        // The generic-data POST was already sent, but with the screen destroyed the OTP request
        // that would follow is never made.
        kept.pause().stop().destroy();
        App.settle();
        assertEquals(1, App.requests("POST /auth/generic-data").size());
        assertTrue(App.requests("/auth/request-otp").isEmpty());
    }

    @Test
    public void aNumberNotTenDigitsLongIsRefused() {
        Steps.backend("signedin");
        App.signIn("JWT signin-user");
        UpdateProfileActivity update = (UpdateProfileActivity) route("update-profile");
        App.settle();
        type(update, R.id.fep_et_enter_phone, "98111");
        // A five-digit number is refused by a toast before either backend request is sent.
        click(update, R.id.fep_btn_verify);
        assertEquals("Mobile number needs to be 10 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("/auth/request-otp").isEmpty());
        assertTrue(App.requests("/auth/generic-data").isEmpty());
    }
}
