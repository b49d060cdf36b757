package tortalor.it.tortalor.productupload;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.productupload.fragments.CategoryFragment;

/**
 * Hosts the category picker as the first step of adding a product.
 */
public class ProductUploadCategoryActivity extends InAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_upload_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.prod_upl_cat_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MyTextView v_title = (MyTextView) toolbar.findViewById(R.id.v_toolbar_title);
        v_title.setText(getString(R.string.add_product));

        // The four animations cover enter, exit, pop enter and pop exit, in that order, so a
        // back-stack pop slides the cards the other way.
        if (savedInstanceState != null) {
            return;
        }
        CategoryFragment fragment = CategoryFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.card_slide_right_in, R.anim.card_slide_left_out,
                        R.anim.card_slide_left_in, R.anim.card_slide_right_out)
                .add(R.id.a_product_upload_cat, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
