/*
 * Covers the seller's profile screens in Robolectric and also supplies shared steps that
 * ProductUploadJobsTest imports: signing in and opening home, following the next started screen
 * with a kept controller, reading view text, finding the last recorded request, and faking a
 * gallery pick with a real small JPEG. Tests reach screens through deep-link routes or home cards,
 * act on views, then check the request bodies the test backend recorded and the toasts shown.
 * Switching the backend folder mid-test changes the answers for later requests, as the load-error
 * test does. Controllers are kept where a screen must be stopped and restarted as the system
 * would.
 */
package tortalor.it.tortalor.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.activities.AddressActivity;
import tortalor.it.tortalor.common.activities.GSTActivity;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.ExploreActivity;
import tortalor.it.tortalor.profile.activities.ProfileActivity;
import tortalor.it.tortalor.testing.App;
import tortalor.it.tortalor.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile with photo, GST number, warehouse address. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** Signs in the user of the given backend folder (backend/profile: a seller) and opens the home screen. */
    public static ExploreActivity home(String folder) {
        // The folder selects the recorded answers and also names the user, so "profile" signs in
        // with the token JWT profile-user.
        App.backend(folder);
        App.signIn("JWT " + folder + "-user");
        App.launch();
        ExploreActivity home = App.follow(ExploreActivity.class);
        // Settling before returning lets the home screen's first loads finish, so callers can read
        // its feed right away.
        App.settle();
        return home;
    }

    /** Follows the screen the app opened next, keeping its controller so it can be closed as the system does. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // The intent returned by settle must target the expected class; setup() then takes the new
        // activity through create, start and resume so its views are ready.
        Intent opened = App.settle();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, opened).setup();
        App.settle();
        return controller;
    }

    /**
     * Opens the profile through its route and keeps its controller, so a test can stop it while
     * another screen is on top and bring it back, as the system does.
     */
    public static ActivityController<ProfileActivity> profile() {
        // Routes from the seller's home rather than starting ProfileActivity directly, so the
        // screen gets the intent the app's own links give it.
        DeepLinkRouter.openLink("profile", home("profile"));
        return next(ProfileActivity.class);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Casts to TextView, so an id that is missing or not a text view throws instead of yielding an
     * empty string.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static Map<String, String> last(String methodAndPath) {
        List<Map<String, String>> found = App.requests(methodAndPath);
        // Fails with the method and path in the message when nothing matched; otherwise the latest
        // of several matching requests is returned.
        assertFalse("no " + methodAndPath, found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** A small picture where the gallery app would leave it. */
    public static Uri galleryPicture() throws IOException {
        // Written to the app's external cache dir; mkdirs covers a directory not yet created, and
        // the 40 by 30 JPEG at quality 90 is a small decodable image. Uri.fromFile gives a file:
        // URI, which is why saved bodies start with file:.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "shop-front.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Storage may be used and a gallery app is installed, as on a phone. */
    public static void galleryAvailable() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage and camera so the permission checks in the image flow pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        // The filter matches an ACTION_PICK intent with the default category and content data, so
        // the package manager resolves a gallery pick to this stub activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** Taps the image sheet's gallery tile and answers the pick with the given picture. */
    public static void pickFromGallery(Activity activity, Uri picture) {
        View galleryTile = findByDescription(activity.getWindow().getDecorView(), "Gallery");
        assertNotNull("the image sheet shows a gallery tile", galleryTile);
        galleryTile.performClick();
        // The tile must start the pick for a result; that intent is taken and answered with
        // RESULT_OK and the picture as data, as a gallery would answer.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        App.settle();
    }

    public static View findByDescription(View view, String description) {
        // String.valueOf turns a missing description into the text "null", so undescribed views do
        // not match a real description; the search is depth-first in child order and returns the
        // first match or null.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void profileShowsTheSellerAndSavesEditsWithANewPhoto() throws IOException {
        galleryAvailable();
        // The expected values come from the profile backend folder's seller: name, shop, GSTIN,
        // address, bank, phone and one NEFT account.
        ProfileActivity profile = profile().get();
        assertEquals("ravi", text(profile, R.id.a_profile_et_name));
        assertEquals("Ravi Stores", text(profile, R.id.a_profile_et_shop_name));
        assertEquals("29ABCDE1234F1Z5", text(profile, R.id.a_profile_et_gstin));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.a_prof_seller_section).getVisibility());
        assertEquals("12 Market Road, Bengaluru, Karnataka - 560001", text(profile, R.id.v_ac_address));
        assertEquals("Bank: HDFC Bank", text(profile, R.id.p_bd_bank_name));
        assertEquals("9800000052", text(profile, R.id.a_prof_add_paytm));
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.a_prof_neft_rv)).getAdapter().getItemCount());

        profile.findViewById(R.id.a_profile_user_img).performClick();
        pickFromGallery(profile, galleryPicture());
        ((EditText) profile.findViewById(R.id.a_profile_et_shop_name)).setText("Ravi Mega Stores");
        profile.findViewById(R.id.a_profile_save_btn).performClick();
        App.settle();

        // Besides the edited shop name and the new file: photo URL, the body still carries the
        // unchanged phone and account number, so saving sends the loaded payment details back.
        String body = last("POST /auth/update-profile").get("body");
        assertTrue(body, body.contains("\"name\":\"Ravi Mega Stores\""));
        assertTrue(body, body.contains("\"profilePictureUrl\":\"file:"));
        assertTrue(body, body.contains("\"orderPayTMDetails\":{\"phone\":\"9800000052\"}"));
        assertTrue(body, body.contains("\"accountNumber\":\"444455556666\""));
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameOrShopNameIsNotSaved() {
        ProfileActivity profile = profile().get();
        ((EditText) profile.findViewById(R.id.a_profile_et_name)).setText("");
        // Each empty field is tried on its own: the name check fires first, and after the name is
        // restored the shop-name check fires; neither tap sends a request.
        profile.findViewById(R.id.a_profile_save_btn).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.a_profile_et_name)).setText("ravi");
        ((EditText) profile.findViewById(R.id.a_profile_et_shop_name)).setText("");
        profile.findViewById(R.id.a_profile_save_btn).performClick();
        App.settle();
        assertEquals("Please enter shop name", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /auth/update-profile").isEmpty());
    }

    @Test
    public void profileLoadErrorShowsTheRetryView() {
        ExploreActivity home = home("profile");
        // Switched only after home has loaded, so just the profile's own fetch gets the missing
        // answers.
        App.backend("profile/missing");
        DeepLinkRouter.openLink("profile", home);
        ProfileActivity profile = App.follow(ProfileActivity.class);
        App.settle();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.a_prof_error).getVisibility());
        // On a failed load the error view replaces the content.
        assertEquals(View.GONE, profile.findViewById(R.id.a_prof_content).getVisibility());
    }

    @Test
    public void gstCardOpensTheFormThatStoresTheServersGstin() {
        ExploreActivity home = home("profile");
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.f_ex_rv);
        // The home feed must be laid out to create its first card, which holds the GST button.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 4000);
        feed.getChildAt(0).findViewById(R.id.v_ex_gst_card_btn).performClick();
        GSTActivity gst = App.follow(GSTActivity.class);
        App.settle();
        assertEquals("29ABCDE1234F1Z5", text(gst, R.id.a_gst_num));

        ((EditText) gst.findViewById(R.id.a_gst_num)).setText("29abcde1234f1z5");
        // The GSTIN is typed and sent in lower case, yet afterwards the field and the stored user
        // value read in upper case, so neither is simply the typed text.
        gst.findViewById(R.id.a_gst_save_btn).performClick();
        App.settle();

        assertTrue(last("POST /android/user/gst").get("body").contains("\"gstin\":\"29abcde1234f1z5\""));
        assertEquals("29ABCDE1234F1Z5", text(gst, R.id.a_gst_num));
        assertEquals("29ABCDE1234F1Z5", AppUtils.getInstance().getUserGstin(gst));
        assertEquals("Submitted successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyGstinIsIgnored() {
        DeepLinkRouter.openLink("gst", home("profile"));
        GSTActivity gst = App.follow(GSTActivity.class);
        ((EditText) gst.findViewById(R.id.a_gst_num)).setText("");
        gst.findViewById(R.id.a_gst_save_btn).performClick();
        App.settle();
        // An empty GSTIN produces no request at all.
        assertTrue(App.requests("POST /android/user/gst").isEmpty());
    }

    @Test
    public void warehouseAddressIsSavedAndShownOnTheProfile() {
        ActivityController<ProfileActivity> controller = profile();
        ProfileActivity profile = controller.get();
        profile.findViewById(R.id.v_ac_edit_btn).performClick();
        // The profile is paused and stopped by hand, as the system would do when the address
        // screen covers it, so it can be restarted later.
        controller.pause().stop();
        ActivityController<AddressActivity> addressScreen = next(AddressActivity.class);
        AddressActivity address = addressScreen.get();
        RecyclerView list = (RecyclerView) address.findViewById(R.id.f_al_address_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Two saved addresses are listed, and the confirm button is labelled for warehouse use.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Use as warehouse address", text(address, R.id.f_al_deliver_btn));

        // Ticking the second address selects 7 Godown Lane; confirming posts it with warehouse
        // true and finishes the screen.
        list.getChildAt(1).findViewById(R.id.v_sac_checkbox).performClick();
        address.findViewById(R.id.f_al_deliver_btn).performClick();
        App.settle();

        String body = last("POST /android/warehouse").get("body");
        assertTrue(body, body.contains("\"warehouse\":true"));
        assertTrue(body, body.contains("7 Godown Lane"));
        assertTrue(address.isFinishing());
        // The address screen is torn down and the profile restarted and resumed, the order the
        // system uses when going back; the profile then shows the new address, so it refreshes on
        // return.
        addressScreen.pause().stop().destroy();
        controller.restart().resume();
        assertEquals("7 Godown Lane, Near Bus Stand, Mysuru, Karnataka - 570001", text(profile, R.id.v_ac_address));
    }

    @Test
    public void confirmNeedsASelectedAddress() {
        DeepLinkRouter.openLink("address", home("profile"));
        AddressActivity address = App.follow(AddressActivity.class);
        App.settle();
        // Confirming with no address ticked is refused with a toast and sends no request.
        address.findViewById(R.id.f_al_deliver_btn).performClick();
        assertEquals("Please select an address", ShadowToast.getTextOfLatestToast());
        assertTrue(App.requests("POST /android/warehouse").isEmpty());
    }
}
