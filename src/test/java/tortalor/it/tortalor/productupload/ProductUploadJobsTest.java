/*
 * Drives the seller's product upload flow end to end in Robolectric. Each test starts from a
 * catalog written to the database before it, signs in through the profile home screen, and walks
 * from the seller landing through category and subcategory to the details form. It then fills,
 * validates, duplicates or publishes products. The private helpers find form rows by label, lay
 * out lists so their rows exist, and pick up dialog fragments. The static imports from
 * ProfileJobsTest supply sign-in, screen following, gallery picks and request lookup, and
 * assertions read the request bodies the test backend recorded.
 */
package tortalor.it.tortalor.productupload;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.explore.GenericExploreActivity;
import tortalor.it.tortalor.productupload.fragments.AutoFillDialogFragment;
import tortalor.it.tortalor.productupload.fragments.DimensionsDialogFragment;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortalor.it.tortalor.profile.ProfileJobsTest.galleryAvailable;
import static tortalor.it.tortalor.profile.ProfileJobsTest.galleryPicture;
import static tortalor.it.tortalor.profile.ProfileJobsTest.home;
import static tortalor.it.tortalor.profile.ProfileJobsTest.last;
import static tortalor.it.tortalor.profile.ProfileJobsTest.next;
import static tortalor.it.tortalor.profile.ProfileJobsTest.pickFromGallery;
import static tortalor.it.tortalor.profile.ProfileJobsTest.text;

/** Category and subcategory, the product form with its images and publishing, attribute values. */
@RunWith(RobolectricTestRunner.class)
public class ProductUploadJobsTest {

    /**
     * Runs before every test so each starts from the same catalog values; the file path is
     * relative, so the tests must run with the module directory as the working directory.
     */
    @Before
    public void freshStart() throws Exception {
        // The catalog database the screens read (keyValues/...), as its JSON export.
        try (Reader json = Files.newBufferedReader(Paths.get("src/test/resources/backend/profile/catalog-db.json"), StandardCharsets.UTF_8)) {
            // Gson with a raw Map target turns the whole JSON into nested maps and lists, with
            // numbers as doubles, and setValue writes that tree under the keyValues node.
            Map<?, ?> catalog = new Gson().fromJson(json, Map.class);
            FirebaseDatabase.getInstance().getReferenceFromUrl("https://catalog-db.example/keyValues").setValue(catalog);
        }
    }

    /**
     * Runs every task already queued on the main looper without moving the clock forward, unlike
     * Screens.idle, which advances time by the given milliseconds.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so getChildAt would return
     * null without this; the 4000-pixel height leaves room for several rows at once.
     */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of the catalog field with the given label in the product form. */
    private static View field(View form, String name) {
        // Matches both the field_name id and the exact label text, then returns the label's parent
        // so callers can reach that row's field_value; for example "Brand" finds the label and
        // hands back the row holding its value view.
        if (form instanceof TextView && form.getId() == R.id.field_name && name.contentEquals(((TextView) form).getText())) {
            return (View) form.getParent();
        }
        // Depth-first search in child order: the first match wins, and null comes back when no
        // label matches, so a caller chaining findViewById on a missing field fails with a
        // NullPointerException.
        if (form instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) form).getChildCount(); i++) {
                View found = field(((ViewGroup) form).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends Fragment> T shown(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // A dialog fragment's show commits its transaction asynchronously, so the looper is
        // drained first or the new fragment would not yet be listed.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // Failing here names the missing fragment type instead of handing the caller a null.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Seller landing (route "sellers") → chooser's first image → category → subcategory "Hand tools". */
    private static Intent pickHandTools() {
        // The profile backend's home screen is the launching activity; the floating button on the
        // seller landing then opens the chooser dialog read just below.
        DeepLinkRouter.openLink("sellers", home("profile"));
        SellersActivity sellers = App.follow(SellersActivity.class);
        sellers.findViewById(R.id.fab).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.findViewById(R.id.product_image1).performClick();
        ProductUploadCategoryActivity categories = App.follow(ProductUploadCategoryActivity.class);
        // Settles pending work so the grid holds its items before it is laid out and counted.
        App.settle();

        RecyclerView grid = laidOut(categories.getWindow().getDecorView(), R.id.cat_grid);
        // The catalog gives two categories with Hardware first; clicking it fills the category
        // label and shows the subcategory list, which is read only after idle and settle.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Hardware", text(grid.getChildAt(0), R.id.category_name));
        grid.getChildAt(0).performClick();
        idle();
        App.settle();
        assertEquals("Hardware", text(categories, R.id.category));
        RecyclerView subcategories = laidOut(categories.getWindow().getDecorView(), R.id.subcat_list);
        assertEquals("Hand tools", text(subcategories.getChildAt(0), R.id.subcategory_name));
        subcategories.getChildAt(0).performClick();
        // peekNextStartedActivity reads the started intent without removing it from the shadow's
        // queue, so the caller gets the form's intent to inspect.
        return shadowOf(categories).peekNextStartedActivity();
    }

    private static ProductUploadDetailsActivity detailsForm() {
        pickHandTools();
        // next() asserts the form is the screen opened next and builds it from that intent with a
        // full lifecycle setup, so the returned activity is resumed with its views ready.
        ActivityController<ProductUploadDetailsActivity> form = next(ProductUploadDetailsActivity.class);
        return form.get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void subcategoryPickOpensTheFormForIt() {
        Intent form = pickHandTools();
        assertEquals(ProductUploadDetailsActivity.class.getName(), form.getComponent().getClassName());
        // ref carries the subcategory key hand-tools while cat_name and subcat_name carry display
        // labels; with false as the default, a missing custom_details extra fails the last check.
        assertEquals("hand-tools", form.getStringExtra("ref"));
        assertEquals("Hardware", form.getStringExtra("cat_name"));
        assertEquals("Hand tools", form.getStringExtra("subcat_name"));
        assertTrue(form.getBooleanExtra("custom_details", false));
    }

    @Test
    public void filledProductIsPublishedWithItsUploadedImage() throws IOException {
        // Set up before the form opens, so the image sheet can offer a Gallery tile that resolves
        // to an installed pick activity.
        galleryAvailable();
        ProductUploadDetailsActivity activity = detailsForm();
        View page = activity.getWindow().getDecorView();
        assertEquals("Hardware > Hand tools", text(page, R.id.f_upl_det_category));

        // This tap must bring up the image sheet, since pickFromGallery asserts that a Gallery
        // tile is on screen.
        page.findViewById(R.id.abcd).performClick();
        pickFromGallery(activity, galleryPicture());
        type(page, R.id.product_name, "Claw Hammer");
        type(page, R.id.lot_size, "10");
        // The price table holds its own list; laying it out creates the first tier row, whose
        // price and minimum quantity are typed separately.
        View tier = laidOut(page.findViewById(R.id.billed_price_table), R.id.price_list).getChildAt(0);
        type(tier, R.id.price, "250");
        type(tier, R.id.min_qty, "10");
        type(page, R.id.hsn_code, "8205");

        field(page, "Brand").findViewById(R.id.field_value).performClick();
        // Tapping the Brand value opens the autofill dialog; the assertion below expects its first
        // option to fill in Acme.
        AutoFillDialogFragment brands = shown(activity, AutoFillDialogFragment.class);
        laidOut(brands.getView(), R.id.options).getChildAt(0).performClick();
        App.settle();
        assertEquals("Acme", text(field(page, "Brand"), R.id.field_value));

        field(page, "Dimensions").findViewById(R.id.field_value).performClick();
        DimensionsDialogFragment dimensions = shown(activity, DimensionsDialogFragment.class);
        type(dimensions.getView(), R.id.length, "30");
        type(dimensions.getView(), R.id.breadth, "12");
        type(dimensions.getView(), R.id.height, "4");
        // The dialog's button puts the three sizes on the form; they reach the upload body joined
        // as length x breadth x height, here 30x12x4.
        dimensions.getView().findViewById(R.id.button).performClick();
        idle();

        // the first answer breaks off midway, so the publish fails and a tap on publish tries again
        App.backend("product-upload-cut-off");
        page.findViewById(R.id.publish2).performClick();
        App.settle();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // Exactly one upload request means the failed attempt was sent once and not repeated
        // before the second tap.
        assertEquals(1, App.requests("POST /android/products/upload").size());
        // Switching back to the normal backend lets the second tap succeed and open the dashboard
        // screen.
        App.backend("profile");
        page.findViewById(R.id.publish2).performClick();
        GenericExploreActivity dashboard = App.follow(GenericExploreActivity.class);

        // Only the latest upload is checked; each field appears as a JSON string, so lotSize and
        // price are "10" and "250", and imageUrl starts with file: because galleryPicture returns
        // a file URI.
        String body = last("POST /android/products/upload").get("body");
        assertTrue(body, body.contains("\"name\":\"Claw Hammer\""));
        assertTrue(body, body.contains("\"lotSize\":\"10\""));
        assertTrue(body, body.contains("\"hsn\":\"8205\""));
        assertTrue(body, body.contains("\"subCategory\":\"hand-tools\""));
        assertTrue(body, body.contains("\"price\":\"250\""));
        assertTrue(body, body.contains("\"brand\":\"Acme\""));
        assertTrue(body, body.contains("\"dimensions\":\"30x12x4\""));
        assertTrue(body, body.contains("\"imageUrl\":[\"file:"));
        // A successful publish opens the seller dashboard route and finishes the form.
        assertEquals("optionsv2/seller/dashboard", dashboard.getIntent().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formRulesAreCheckedBeforePublishing() throws IOException {
        galleryAvailable();
        ProductUploadDetailsActivity activity = detailsForm();
        View page = activity.getWindow().getDecorView();
        // Each tap reports the first rule still broken, in a fixed order: image, then name, then
        // HSN length, then pricing.
        page.findViewById(R.id.publish2).performClick();
        assertEquals("Please Upload Product Image", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.abcd).performClick();
        pickFromGallery(activity, galleryPicture());
        page.findViewById(R.id.publish2).performClick();
        assertEquals("Please Enter Product Name", ShadowToast.getTextOfLatestToast());
        type(page, R.id.product_name, "Claw Hammer");
        type(page, R.id.lot_size, "10");
        View tier = laidOut(page.findViewById(R.id.billed_price_table), R.id.price_list).getChildAt(0);
        type(tier, R.id.price, "250");
        type(tier, R.id.min_qty, "10");
        // 820 has three digits, which the allowed lengths of 2, 4, 6 or 8 exclude.
        type(page, R.id.hsn_code, "820");
        page.findViewById(R.id.publish2).performClick();
        assertEquals("HSN Code should be 2,4,6 or 8 digits long", ShadowToast.getTextOfLatestToast());

        ((SwitchCompat) page.findViewById(R.id.billed_switch_compat).findViewById(R.id.field_value2)).setChecked(false);
        // With the billed switch turned off, the form has no enabled pricing, as the toast
        // asserted next reports.
        page.findViewById(R.id.publish2).performClick();
        assertEquals("Please Enable either Billed OR Showcase Pricing", ShadowToast.getTextOfLatestToast());
        // No tap in this test gets past validation, so the upload endpoint is never called.
        assertTrue(App.requests("POST /android/products/upload").isEmpty());
    }

    @Test
    public void duplicateAddsAPageAndTheLastPageCannotBeDeleted() {
        ProductUploadDetailsActivity activity = detailsForm();
        View page = activity.getWindow().getDecorView();
        type(page, R.id.product_name, "Claw Hammer");
        // Duplicating adds a second page and shows it, as the counter reading 2 / 2 confirms.
        page.findViewById(R.id.duplicate).performClick();
        idle();
        assertEquals("2 / 2", text(activity, R.id.title_counter));

        View firstPage = ((ViewGroup) activity.findViewById(R.id.a_product_upload_view_pager)).getChildAt(0);
        // Deleting the first page leaves the copy, which still holds Claw Hammer, so duplicate
        // carries the typed name over.
        firstPage.findViewById(R.id.f_prod_upl_delete_icon).performClick();
        App.settle();
        assertEquals("1 / 1", text(activity, R.id.title_counter));
        View remaining = ((ViewGroup) activity.findViewById(R.id.a_product_upload_view_pager)).getChildAt(0);
        assertEquals("Claw Hammer", text(remaining, R.id.product_name));
        // With one page left, delete is refused with a toast instead of removing it.
        remaining.findViewById(R.id.f_prod_upl_delete_icon).performClick();
        assertEquals("Cannot delete all products", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attributeValuesOfferVerifiedAndOwnAndANewOneIsSent() {
        ProductUploadDetailsActivity activity = detailsForm();
        View page = activity.getWindow().getDecorView();
        field(page, "Brand").findViewById(R.id.field_value).performClick();
        AutoFillDialogFragment brands = shown(activity, AutoFillDialogFragment.class);
        View dialog = brands.getView();
        RecyclerView options = laidOut(dialog, R.id.options);
        // The Brand dialog lists two options, with Bolt second.
        assertEquals(2, options.getAdapter().getItemCount());
        assertEquals("Bolt", text(options.getChildAt(1), R.id.text));

        // Two taps on add with nothing typed; the toast asserted after them rejects the empty
        // value.
        dialog.findViewById(R.id.add_button).performClick();
        dialog.findViewById(R.id.add_button).performClick();
        assertEquals("Cannot be empty", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.add_option_text, "Zenith");
        // Adding a typed value sends it as a new keyword under the brands parent, which the
        // recorded body then shows.
        dialog.findViewById(R.id.add_button).performClick();
        App.settle();
        String body = last("POST /seller/keyword").get("body");
        assertTrue(body, body.contains("\"name\":\"Zenith\""));
        assertTrue(body, body.contains("\"parent\":\"brands\""));
    }
}
