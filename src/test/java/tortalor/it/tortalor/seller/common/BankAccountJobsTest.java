/*
 * Robolectric tests that drive the seller sign-up flow and the profile's bank account screens
 * through their views, then check the requests the app sent using App.requests and last. The
 * helpers build on one another. type sets a field and runs the looper. fillBankForm uses type,
 * waits with App.settle for the IFSC lookup, picks Savings in BankAccountTypeDialog and adds a
 * holder. uploadCheque feeds the gallery picture through the picker helpers shared with
 * ProfileJobsTest. Tests that move between activities pause and stop the first controller, take
 * the next one with next, then destroy it and restart and resume the first, so results come back
 * through a real return path.
 */
package tortalor.it.tortalor.seller.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.BecomeSellerActivity;
import tortalor.it.tortalor.explore.dialog.BankAccountTypeDialog;
import tortalor.it.tortalor.explore.fragments.SellerVerificationFragment;
import tortalor.it.tortalor.explore.fragments.TaxInfoFragment;
import tortalor.it.tortalor.explore.fragments.WarehouseAddressListFragment;
import tortalor.it.tortalor.profile.activities.ProfileActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.profile.ProfileJobsTest.findByDescription;
import static tortalor.it.tortalor.profile.ProfileJobsTest.galleryAvailable;
import static tortalor.it.tortalor.profile.ProfileJobsTest.galleryPicture;
import static tortalor.it.tortalor.profile.ProfileJobsTest.home;
import static tortalor.it.tortalor.profile.ProfileJobsTest.last;
import static tortalor.it.tortalor.profile.ProfileJobsTest.next;
import static tortalor.it.tortalor.profile.ProfileJobsTest.pickFromGallery;
import static tortalor.it.tortalor.profile.ProfileJobsTest.profile;
import static tortalor.it.tortalor.profile.ProfileJobsTest.text;

/** Becoming a seller and managing bank accounts with the IFSC lookup. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountJobsTest {

    /**
     * Runs the tasks already queued on the main looper, so work the app posted after a click or
     * text change has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires the field's text watchers, and idle then runs whatever they posted, such as a
     * toast or a lookup callback.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /**
     * Forces a measure and layout at a fixed 1080 by 4000 pixels so the RecyclerView binds its
     * rows and getChildAt can reach them; the tall height leaves room for every row these tests
     * touch.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Fills the bank form as a user does: IFSC (looked up), number, type from its dialog, holder. */
    private static void fillBankForm(FragmentActivity activity, String ifsc) {
        // The IFSC lookup goes out as a GET /ifsc/<code> request, so App.settle waits for its
        // answer before the bank name and validation message can be asserted.
        type(activity, R.id.f_bd_ifsc, ifsc);
        App.settle();
        type(activity, R.id.f_bd_acc_num, "777788889999");
        activity.findViewById(R.id.f_bd_bank_acc_type).performClick();
        idle();
        // The type dialog is found by a tag equal to its class's simple name; picking Savings is
        // what later appears as "accountType":"Savings" in the create request.
        DialogFragment types = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BankAccountTypeDialog.class.getSimpleName());
        types.getView().findViewById(R.id.d_bat_savings).performClick();
        idle();
        type(activity, R.id.f_bd_holder_name, "Ravi Kumar");
    }

    /**
     * The upload button opens a chooser first; pickFromGallery then returns galleryPicture as the
     * picked image, which needs galleryAvailable to have been called beforehand.
     */
    private static void uploadCheque(FragmentActivity activity) throws IOException {
        activity.findViewById(R.id.f_bd_upload_cheque).performClick();
        idle();
        pickFromGallery(activity, galleryPicture());
    }

    /**
     * Returns whichever fragment sits in the flow's container, so tests can tell which step is
     * showing with instanceof.
     */
    private static Object top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.abs_fragment_container);
    }

    /**
     * Walks the whole flow: bank details, then warehouse address list, then tax info, ending in
     * POST /android/seller/create and the verification step.
     */
    @Test
    public void becomeASellerSendsBankAddressAndTaxInfo() throws IOException {
        galleryAvailable();
        DeepLinkRouter.openLink("become-seller", home("profile/buyer"));
        BecomeSellerActivity activity = App.follow(BecomeSellerActivity.class);
        App.settle();

        fillBankForm(activity, "HDFC0001234");
        assertEquals("HDFC Bank", text(activity, R.id.f_bd_bank_name));
        assertEquals("HDFC Bank, MG Road", text(activity, R.id.f_bd_ifsc_validation_msg));
        uploadCheque(activity);
        activity.findViewById(R.id.f_bd_next).performClick();
        App.settle();
        assertTrue(top(activity) instanceof WarehouseAddressListFragment);

        // Next with no address checked shows a toast and stays on the list.
        activity.findViewById(R.id.f_wal_next).performClick();
        idle();
        assertEquals("Please select an address", ShadowToast.getTextOfLatestToast());
        // The checkbox of the second row is ticked, and the request below expects
        // "addressId":"a2", so that row carries address a2.
        laidOut(activity, R.id.f_wal_address_rv).getChildAt(1).findViewById(R.id.v_sac_checkbox).performClick();
        activity.findViewById(R.id.f_wal_next).performClick();
        idle();
        assertTrue(top(activity) instanceof TaxInfoFragment);

        // the 13th character counts registrations under one PAN in a state: 1-9, then A-Z
        type(activity, R.id.f_ti_gstin, "29abcde1234faz5");
        // Without the terms box the GSTIN error stays hidden and only the terms toast appears, so
        // the GSTIN itself passed validation.
        activity.findViewById(R.id.f_ti_submit).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.f_ti_gstin_error).getVisibility());
        assertEquals("Please check the terms and conditions", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.f_ti_i_agree).performClick();
        activity.findViewById(R.id.f_ti_submit).performClick();
        App.settle();

        // The body holds the GSTIN in upper case though it was typed in lower case, and the cheque
        // URL is the picked image's local file: URI.
        String body = last("POST /android/seller/create").get("body");
        assertTrue(body, body.contains("\"addressId\":\"a2\""));
        assertTrue(body, body.contains("\"gstin\":\"29ABCDE1234FAZ5\""));
        assertTrue(body, body.contains("\"ifscCode\":\"HDFC0001234\""));
        assertTrue(body, body.contains("\"accountType\":\"Savings\""));
        assertTrue(body, body.contains("\"cancelledChequeUrl\":\"file:"));
        assertTrue(top(activity) instanceof SellerVerificationFragment);
    }

    @Test
    public void ifscWithSpacesOrUnknownIsRefused() {
        DeepLinkRouter.openLink("become-seller", home("profile/buyer"));
        BecomeSellerActivity activity = App.follow(BecomeSellerActivity.class);
        App.settle();

        // A code with a space is answered with a toast, and the field keeps it without the space
        // and upper-cased: "hdfc 000123" becomes "HDFC000123".
        type(activity, R.id.f_bd_ifsc, "hdfc 000123");
        assertEquals("Spaces not allowed!", ShadowToast.getTextOfLatestToast());
        assertEquals("HDFC000123", text(activity, R.id.f_bd_ifsc));

        type(activity, R.id.f_bd_ifsc, "ABCD0000000");
        App.settle();
        // A well-formed but unknown code is looked up exactly once, and the failed answer shows
        // the inline error.
        assertEquals(1, App.requests("GET /ifsc/ABCD0000000").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.f_bd_ifsc_error).getVisibility());
        assertEquals("Please enter a valid IFSC code", text(activity, R.id.f_bd_ifsc_error));
    }

    @Test
    public void chequePhotoFromTheCameraArrivesAfterTheSystemDroppedTheForm() throws IOException {
        galleryAvailable();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the upload chooser offer a Camera
        // option, found below by its content description.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        DeepLinkRouter.openLink("become-seller", home("profile/buyer"));
        // App.settle() also returns the Intent that the route started, and building the controller
        // from it lets the test recreate the activity later.
        ActivityController<BecomeSellerActivity> seller = Robolectric.buildActivity(BecomeSellerActivity.class, App.settle()).setup();
        App.settle();
        seller.get().findViewById(R.id.f_bd_upload_cheque).performClick();
        idle();
        findByDescription(seller.get().getWindow().getDecorView(), "Camera").performClick();
        // Keeps the request code of the camera intent so the result can be delivered to the
        // recreated activity later.
        ShadowActivity.IntentForResult capture = shadowOf(seller.get()).getNextStartedActivityForResult();
        // the camera app writes its photo where it was asked to (the file behind the provider's path)
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera by copying the picture into the app's external Pictures
        // directory under the last segment of the EXTRA_OUTPUT URI.
        Files.copy(Paths.get(galleryPicture().getPath()), Paths.get(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath(), output.getLastPathSegment()));
        seller.recreate(); // the app was dropped while the camera app was open
        // The result carries an empty Intent, as the photo is already in the file. The visible
        // image container shows the recreated form still knew where the photo went.
        shadowOf(seller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        App.settle();
        assertEquals(View.VISIBLE, seller.get().findViewById(R.id.f_bd_cheque_img_container).getVisibility());
    }

    @Test
    public void nextNeedsTheChequeImage() {
        DeepLinkRouter.openLink("become-seller", home("profile/buyer"));
        BecomeSellerActivity activity = App.follow(BecomeSellerActivity.class);
        App.settle();
        fillBankForm(activity, "HDFC0001234");
        activity.findViewById(R.id.f_bd_next).performClick();
        idle();
        assertTrue(top(activity) instanceof tortalor.it.tortalor.explore.fragments.BankDetailsFragment);
        assertTrue(App.requests("GET /android/address").isEmpty());
    }

    @Test
    public void chosenAccountBecomesThePrimaryOneOfTheProfile() {
        ActivityController<ProfileActivity> controller = profile();
        ProfileActivity profile = controller.get();
        // This button opens BankDetailsActivity as a list of the saved accounts.
        profile.findViewById(R.id.p_bd_edit_del_btn).performClick();
        controller.pause().stop();
        ActivityController<BankDetailsActivity> bankScreen = next(BankDetailsActivity.class);
        BankDetailsActivity banks = bankScreen.get();

        RecyclerView list = laidOut(banks, R.id.f_bl_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // With no row chosen, Select only shows a toast; after the second row is clicked it
        // finishes the screen.
        banks.findViewById(R.id.f_bl_select_btn).performClick();
        assertEquals("Please select a bank", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        banks.findViewById(R.id.f_bl_select_btn).performClick();
        assertTrue(banks.isFinishing());
        bankScreen.pause().stop().destroy();
        controller.restart().resume();

        // Back on the profile the chosen bank shows as primary, the NEFT list holds one item, and
        // saving sends that account's holder and number in bankDetails.
        assertEquals("Bank: State Bank of India", text(profile, R.id.p_bd_bank_name));
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.a_prof_neft_rv)).getAdapter().getItemCount());
        profile.findViewById(R.id.a_profile_save_btn).performClick();
        App.settle();
        String body = last("POST /auth/update-profile").get("body");
        assertTrue(body, body.contains("\"bankDetails\":{\"accountHolderName\":\"Ravi Kumar\",\"accountNumber\":\"444455556666\""));
    }

    @Test
    public void newAccountWithLookedUpBankIsAddedToTheProfile() throws IOException {
        galleryAvailable();
        ActivityController<ProfileActivity> controller = profile();
        ProfileActivity profile = controller.get();
        // Add bank opens the same activity as an empty form whose save button is visible.
        profile.findViewById(R.id.a_prof_add_bank).performClick();
        controller.pause().stop();
        ActivityController<BankDetailsActivity> formScreen = next(BankDetailsActivity.class);
        BankDetailsActivity form = formScreen.get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.f_bd_save_btn).getVisibility());

        fillBankForm(form, "CNRB0000999");
        assertEquals("Canara Bank", text(form, R.id.f_bd_bank_name));
        uploadCheque(form);
        form.findViewById(R.id.f_bd_save_btn).performClick();
        // Save finishes the form at once, and after the profile resumes its account list has two
        // rows, the new Canara Bank account second.
        assertTrue(form.isFinishing());
        formScreen.pause().stop().destroy();
        controller.restart().resume();

        RecyclerView accounts = laidOut(profile, R.id.a_prof_neft_rv);
        assertEquals(2, accounts.getAdapter().getItemCount());
        assertEquals("Bank: Canara Bank", text(accounts.getChildAt(1), R.id.p_bd_bank_name));
    }

    @Test
    public void leavingTheNewAccountFormBeforeAnUnknownIfscIsAnsweredIsQuiet() {
        ActivityController<ProfileActivity> controller = profile();
        controller.get().findViewById(R.id.a_prof_add_bank).performClick();
        controller.pause().stop();
        ActivityController<BankDetailsActivity> formScreen = next(BankDetailsActivity.class);
        // typed without idling, so the answer waits on the main looper until the form is gone
        ((EditText) formScreen.get().findViewById(R.id.f_bd_ifsc)).setText("ABCD0000000");
        // The form is finished and destroyed before App.settle lets the lookup answer arrive. The
        // test passes if that late answer throws nothing and exactly one request went out.
        formScreen.get().finish();
        formScreen.pause().stop().destroy();
        controller.restart().resume();
        App.settle();
        assertEquals(1, App.requests("GET /ifsc/ABCD0000000").size());
    }
}
