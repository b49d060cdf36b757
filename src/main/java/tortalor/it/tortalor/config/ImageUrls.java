package tortalor.it.tortalor.config;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Image helpers: loads remote images at the size a view needs, measures picked images and builds
 * the product image collage shown on order and shipment cards.
 */
public class ImageUrls {

    /**
     * Loads url into view. Cloudinary images are asked for at the width the size key stands for
     * ("small", "card_image_size", "product_image_size", or "extra_width" for the screen width);
     * other urls load as they are. A null or empty url clears the view.
     */
    public static void loadImage(String url, SimpleDraweeView view, String sizeKey) {
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        view.setImageURI(Uri.parse(sizedUrl(url, sizeKey)));
    }

    /**
     * Inserts a width transformation after "/upload/" in a Cloudinary url, e.g.
     * ".../image/upload/v1/a.png" becomes ".../image/upload/w_200/v1/a.png" for "small".
     */
    private static String sizedUrl(String url, String sizeKey) {
        int uploadIndex = url.indexOf("/upload/");
        if (!url.contains("cloudinary.com") || uploadIndex < 0) return url;

        int width;
        if ("card_image_size".equals(sizeKey)) {
            width = 400;
        } else if ("product_image_size".equals(sizeKey)) {
            width = 800;
        } else if ("extra_width".equals(sizeKey)) {
            width = Resources.getSystem().getDisplayMetrics().widthPixels;
        } else {
            width = 200;
        }
        int insertAt = uploadIndex + "/upload/".length();
        return url.substring(0, insertAt) + "w_" + width + "/" + url.substring(insertAt);
    }

    /**
     * Size of the file or content behind uri in KB, 0 when it cannot be read.
     */
    public static float getFileSizeKb(Uri uri, Context context) {
        long bytes = 0;
        if ("file".equals(uri.getScheme())) {
            bytes = new File(uri.getPath()).length();
        } else {
            try {
                AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                if (descriptor != null) {
                    bytes = Math.max(0, descriptor.getLength());
                    descriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes / 1024f;
    }

    /**
     * Pixel size of the image behind uri as "WxH", e.g. "1080x1920"; empty when it cannot be
     * decoded.
     */
    public static String getImageDimensions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream == null) return "";
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) return "";
        return options.outWidth + "x" + options.outHeight;
    }

    /**
     * A collage filling its container with up to four of the images: one alone, two side by side,
     * three as one beside two, four as two by two. With more than four, the last tile shows how
     * many more there are, e.g. "+3" for seven.
     */
    public static View createImagesGrid(List<String> imageUrls, Context context) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.HORIZONTAL);
        grid.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int shown = Math.min(imageUrls.size(), 4);
        if (shown == 0) return grid;
        // Image indexes per column, left to right, top to bottom.
        int[][] columns;
        if (shown == 1) {
            columns = new int[][]{{0}};
        } else if (shown == 2) {
            columns = new int[][]{{0}, {1}};
        } else if (shown == 3) {
            columns = new int[][]{{0}, {1, 2}};
        } else {
            columns = new int[][]{{0, 2}, {1, 3}};
        }

        int gap = Math.round(context.getResources().getDisplayMetrics().density);
        for (int[] column : columns) {
            LinearLayout columnView = new LinearLayout(context);
            columnView.setOrientation(LinearLayout.VERTICAL);
            grid.addView(columnView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

            for (int index : column) {
                FrameLayout tile = new FrameLayout(context);
                LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
                tileParams.setMargins(gap, gap, gap, gap);
                columnView.addView(tile, tileParams);

                SimpleDraweeView image = new SimpleDraweeView(context);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(imageUrls.get(index), image, "small");

                if (index == 3 && imageUrls.size() > 4) {
                    TextView more = new TextView(context);
                    more.setText("+" + (imageUrls.size() - 4));
                    more.setTextColor(Color.WHITE);
                    more.setGravity(Gravity.CENTER);
                    more.setBackgroundColor(0x80000000);
                    tile.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        return grid;
    }
}
