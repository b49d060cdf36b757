/*
 * Shows UploadImageFragment for the image path passed in the imageUri extra, as sent by
 * CameraActivity, with fragment and activity transition animations turned off.
 */
package tortalor.it.tortalor.phone.activities;

import android.os.Bundle;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.phone.fragments.UploadImageFragment;

public class UploadImageActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);

        // getExtras() is read without a check, so the launching intent must carry the imageUri
        // extra.
        UploadImageFragment fragment = UploadImageFragment.newInstance(getIntent().getExtras().getString("imageUri"));

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0,0,0,0)
                .replace(R.id.a_upload_image_root, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing transition is disabled as well.
        overridePendingTransition(0,0);
    }

}
