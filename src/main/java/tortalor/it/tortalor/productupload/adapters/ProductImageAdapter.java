/*
 * A RecyclerView adapter that shows picked product images by local path, each with a cover
 * checkbox and a loading spinner. Two pieces of state drive every bind: selectedImage, the path
 * chosen as cover, and uploadedImages, which maps local paths to uploaded URLs. A row's spinner
 * stays visible until its path is a key in that map. Adding, removing or re-selecting images
 * changes this state and then calls notifyDataSetChanged, so every row is rebound.
 */
package tortalor.it.tortalor.productupload.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder> {
    /**
     * After construction this is the caller's own list, not a copy, so addImage and the removals
     * change the caller's list in place.
     */
    private List<String> imageUris = Collections.emptyList();
    private Context context;
    private String primaryColor;
    private LayoutInflater inflater;
    /**
     * Maps a local path to its uploaded URL; a path being a key here is what hides that row's
     * spinner.
     */
    private Map<String, String> uploadedImages = new HashMap<>();

    /**
     * "0" means no cover is chosen; addImage and the removal paths use it to decide when to pick a
     * new cover.
     */
    public String selectedImage="0";


    @Override
    public ProductImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(ProductImageAdapter.ImageViewHolder imageViewHolder, int id) {
        bindItem(imageViewHolder, id);
    }

    public ProductImageAdapter(Context context, List<String> paths) {
        this.context = context;
        // The primary color comes from the "application" preferences and defaults to black; it
        // colors the cover label on the selected row only.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("application", Context.MODE_PRIVATE);
        this.primaryColor = sharedPreferences.getString("colorPrimary", "#000000");
        this.inflater = LayoutInflater.from(context);
        this.imageUris = paths;
    }

    public ImageViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_image_upload, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    public void bindItem(final ImageViewHolder holder, final int position) {

        String item = imageUris.get(position);
        holder.imageView.setImageURI(item);

        // A row counts as the cover when its path equals selectedImage; every other row is
        // unchecked and greyed.
        if (!imageUris.get(position).equals(selectedImage)) {
            holder.coverCheckBox.setChecked(false);
            holder.coverText.setTextColor(ContextCompat.getColor(holder.coverText.getContext(), R.color.battleship_grey));
        } else {
            holder.coverCheckBox.setChecked(true);
            holder.coverText.setTextColor(Color.parseColor(primaryColor));
        }

        // The spinner is shown until putUploadedImage or addUploadedImages records this path.
        if (uploadedImages.keySet().contains(item)) {
            holder.loader.setVisibility(View.GONE);
        } else {
            holder.loader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks recorded uploads, not displayed images, so it returns true while images are shown but
     * none has finished uploading.
     */
    public boolean isEmpty() {
        if (uploadedImages.isEmpty()) {
            return true;
        }
        return false;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private LinearLayout coverLayout;
        private MyTextView coverText;
        private CheckBox coverCheckBox;
        private AppCompatImageView cancelButton;
        private CircularProgressBar loader;

        public ImageViewHolder(final View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.cover_pic);
            coverText = (MyTextView) itemView.findViewById(R.id.cover_pic_text);
            coverCheckBox = (CheckBox) itemView.findViewById(R.id.cover_pic_checkbox);
            cancelButton = (AppCompatImageView)itemView.findViewById(R.id.cancel);
            loader = (CircularProgressBar) itemView.findViewById(R.id.v_ld_loader);
            coverLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    // Skips clicks on a row that has no adapter position, such as one being
                    // removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Rebinds only when the cover actually changes, because every row's checkbox
                    // has to be refreshed.
                    if(!selectedImage.equals(imageUris.get(getAdapterPosition())))
                    {
                        selectedImage =imageUris.get(getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The upload record is dropped first, while the position still resolves to
                    // this path; removing from the list first would make this look up the
                    // neighbouring path.
                    uploadedImages.remove(imageUris.get(getAdapterPosition()));

                    // List.remove(int) returns the removed path; if that path was the cover, the
                    // first remaining image becomes the cover, or "0" if none is left. For
                    // example, with [b, a] and cover a, cancelling a makes b the cover.
                    if(selectedImage.equals(imageUris.remove(getAdapterPosition())))//Return the deleted image
                    {
                        if(imageUris.size()>0)
                        {
                            selectedImage = imageUris.get(0);
                        }
                        else
                        {
                            selectedImage = "0";
                        }
                    }

                    // A full rebind is used because the positions after the removed row shift.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imageUris.size();
    }

    public Collection<String> getUploadedUrls(){
        // Returns the map's values view, so it reflects later changes to uploadedImages.
        return uploadedImages.values();
    }

    public List<String> getItems(){
        return imageUris;
    }

    public String getSelectedImage(){
        return selectedImage;
    }

    public Map<String, String> getUploadedImages(){
        return uploadedImages;
    }

    /**
     * Copies each entry into uploadedImages without notifying, so spinners update only on the next
     * rebind.
     */
    public void addUploadedImages(Map<String, String> mapLocalUriToCloudUrl){
        for (Map.Entry<String, String> item : mapLocalUriToCloudUrl.entrySet()) {
            uploadedImages.put(item.getKey(), item.getValue());
        }
    }

    public void addImage(String localImagePath) {
        // New images go to the top of the list.
        imageUris.add(0, localImagePath);
        // The first image added while no cover is set becomes the cover.
        if(selectedImage.equals("0"))
        {
            selectedImage = imageUris.get(0);
        }
        notifyDataSetChanged();
    }

    public void putUploadedImage(String localUri, String cloudinaryUrl) {
        uploadedImages.put(localUri, cloudinaryUrl);
        notifyDataSetChanged();
    }

    /**
     * Looks up the path's index and removes it. It then applies the same cover fallback as the
     * cancel button, but leaves uploadedImages untouched.
     */
    public void removeImage(String localImagePath) {
        int index = imageUris.indexOf(localImagePath);
        imageUris.remove(index);
        if(selectedImage.equals(localImagePath))
        {
            if(imageUris.size()>0)
            {
                selectedImage = imageUris.get(0);
            }
            else
            {
                selectedImage = "0";
            }
        }
        notifyDataSetChanged();
    }
}
