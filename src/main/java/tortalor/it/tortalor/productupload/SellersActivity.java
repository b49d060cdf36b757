package tortalor.it.tortalor.productupload;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

import io.codetail.animation.ViewAnimationUtils;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.base.InAppActivity;

/**
 * Seller landing screen. The button opens a chooser dialog between the category-first flow and the
 * details-first flow.
 */
public class SellersActivity extends InAppActivity {

    AlertDialog.Builder dialogBuilder;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_sellers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // One builder is kept and given a new view on each tap, so every dialog shows freshly
        // inflated images.
        dialogBuilder = new AlertDialog.Builder(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_product_upload, null);

                dialogBuilder.setView(dialogView);

                Uri uri = Uri.parse("https://res.cloudinary.com/example-shop/image/upload/example_riphfw.png");

                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) dialogView.findViewById(R.id.product_image1);
                simpleDraweeView.setImageURI(uri);
                SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) dialogView.findViewById(R.id.product_image2);
                simpleDraweeView2.setImageURI(uri);

                // The dialog is shown before the click handlers are set so they can dismiss this
                // instance.
                final AlertDialog dialog = dialogBuilder.show();

                // First image opens the category selection page
                simpleDraweeView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DeepLinkRouter.openLink(
                                        "product_upload_category",
                                        context
                                );

                                dialog.dismiss();
                            }
                        }
                );

                // Second image opens the product details page
                simpleDraweeView2.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DeepLinkRouter.openLink(
                                        "product_upload_details",
                                        context
                                );

                                dialog.dismiss();
                            }
                        }
                );
            }
        });

        // Reveal the card with a circular animation
        final View awesomeCard = findViewById(R.id.awesome_card);
        // Posted so the card has been attached and laid out before the reveal starts.
        awesomeCard.post(new Runnable() {
            @Override
            public void run() {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int x = size.x;
                // The reveal starts 20 px beyond the bottom right corner of the screen. With a
                // 1080×1920 screen the center is (1100, 1940) and the radius grows from 0 to 1940.
                int y = size.y + 20;

                Animator animator = ViewAnimationUtils.createCircularReveal(awesomeCard, x + 20, y, 0, y);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(500);
                animator.start();
            }
        });
    }
}
