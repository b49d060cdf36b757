// Stand-in for com.flipboard.bottomsheet.commons.ImagePickerSheetView (Flipboard bottomsheet-commons,
// not served here): a working replacement on framework views. It shows an optional title and a
// grid of tiles: a camera tile, a gallery-picker tile when asked for, then the device's latest
// images read from MediaStore through the ContentResolver. The app's ImageProvider loads each
// image tile and a tap hands the tile to the app's OnTileSelectedListener.
package com.flipboard.bottomsheet.commons;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every tile at once, in rows of three inside a ScrollView, and queries MediaStore on the
 * calling thread inside the constructor, where the real view lays its tiles out in a recycling
 * grid.
 */
public class ImagePickerSheetView extends LinearLayout {
    private static final String TAG = "ImagePickerSheetView";
    private static final int COLUMNS = 3;

    ImagePickerSheetView(final Builder builder) {
        super(builder.context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        if (builder.title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(builder.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setPadding(padding, padding, padding, padding);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        List<ImagePickerTile> tiles = new ArrayList<>();
        tiles.add(new ImagePickerTile(ImagePickerTile.CAMERA, null));
        if (builder.showPickerOption) {
            tiles.add(new ImagePickerTile(ImagePickerTile.PICKER, null));
        }
        for (Uri uri : queryLatestImages(getContext(), builder.maxItems)) {
            tiles.add(new ImagePickerTile(ImagePickerTile.IMAGE, uri));
        }

        int tileSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(VERTICAL);
        for (int start = 0; start < tiles.size(); start += COLUMNS) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = start; i < start + COLUMNS; i++) {
                View cell = i < tiles.size() ? createTileView(tiles.get(i), tileSize, builder) : new View(getContext());
                row.addView(cell, new LayoutParams(0, tileSize, 1f));
            }
            rows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(rows);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View createTileView(final ImagePickerTile tile, int tileSize, final Builder builder) {
        ImageView imageView = new ImageView(getContext());
        int gap = dp(1);
        imageView.setPadding(gap, gap, gap, gap);
        if (tile.isImageTile()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (builder.imageProvider != null) {
                builder.imageProvider.onProvideImage(imageView, tile.getImageUri(), tileSize);
            }
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(tile.isCameraTile() ? android.R.drawable.ic_menu_camera
                    : android.R.drawable.ic_menu_gallery);
            imageView.setContentDescription(tile.isCameraTile() ? "Camera" : "Gallery");
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.onTileSelectedListener != null) {
                    builder.onTileSelectedListener.onTileSelected(tile);
                }
            }
        });
        return imageView;
    }

    /** The newest images first, at most maxItems; none when the images may not be read. */
    private static List<Uri> queryLatestImages(Context context, int maxItems) {
        List<Uri> uris = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && uris.size() < maxItems && cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(images, cursor.getLong(0)));
            }
        } catch (SecurityException e) {
            Log.w(TAG, "images not readable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uris;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        final Context context;
        int maxItems = Integer.MAX_VALUE;
        boolean showPickerOption;
        String title;
        ImageProvider imageProvider;
        OnTileSelectedListener onTileSelectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public Builder setShowPickerOption(boolean showPickerOption) {
            this.showPickerOption = showPickerOption;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImageProvider(ImageProvider imageProvider) {
            this.imageProvider = imageProvider;
            return this;
        }

        public Builder setOnTileSelectedListener(OnTileSelectedListener onTileSelectedListener) {
            this.onTileSelectedListener = onTileSelectedListener;
            return this;
        }

        public ImagePickerSheetView create() {
            return new ImagePickerSheetView(this);
        }
    }

    public static class ImagePickerTile {
        static final int IMAGE = 1;
        static final int CAMERA = 2;
        static final int PICKER = 3;

        private final int type;
        private final Uri imageUri;

        ImagePickerTile(int type, Uri imageUri) {
            this.type = type;
            this.imageUri = imageUri;
        }

        public Uri getImageUri() {
            return imageUri;
        }

        public boolean isImageTile() {
            return type == IMAGE;
        }

        public boolean isCameraTile() {
            return type == CAMERA;
        }

        public boolean isPickerTile() {
            return type == PICKER;
        }
    }

    public interface ImageProvider {
        void onProvideImage(ImageView imageView, Uri imageUri, int size);
    }

    public interface OnTileSelectedListener {
        void onTileSelected(ImagePickerTile tile);
    }
}
