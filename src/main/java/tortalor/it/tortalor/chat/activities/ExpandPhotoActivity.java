/*
 * Shows a full-screen image whose URL comes from the imageUrl intent extra; the close control and
 * back both leave with a fade.
 */
package tortalor.it.tortalor.chat.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;

public class ExpandPhotoActivity extends InAppActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_image_expand);

        String imageUrl = getIntent().getStringExtra("imageUrl");

        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.a_che_img);
        // The URL string is parsed and loaded as given, with no fallback set here.
        draweeView.setImageURI(Uri.parse(imageUrl));

        // close activity
        findViewById(R.id.a_che_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

   @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the fade replaces the default exit animation of the
        // finishing activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
