/*
 * Shows a grid of color tiles with single selection and reports each pick. Tiles take their
 * background from the item's hex code, and only the tile at selectedPosition shows its overlay
 * image. A tap moves the selection, refreshes just the previous and new tiles, and passes the
 * chosen ColorItem to the listener. getSelectedColor exposes the same choice to callers.
 */
package tortalor.it.tortalor.productupload.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.ObjectCallback;
import tortalor.it.tortalor.productupload.fragments.ColorDialogFragment;
import tortalor.it.tortalor.productupload.models.ColorItem;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ColorItem> colors;
    /**
     * Index into colors of the picked tile; -1 means nothing has been picked yet.
     */
    private int selectedPosition = -1;
    private ObjectCallback selectionListener;
    private ColorDialogFragment colorDialog;

    public ColorAdapter(Context context, ColorDialogFragment colorDialog, ObjectCallback selectionListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectionListener = selectionListener;
        this.colorDialog = colorDialog;
        colors = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.color, parent, false);
        return new ColorViewHolder(view);
    }

    /**
     * Returns null until a tile has been tapped.
     */
    public ColorItem getSelectedColor() {
        if (selectedPosition >= 0) {
            return colors.get(selectedPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColorViewHolder((ColorViewHolder) holder, position);
    }

    public void bindColorViewHolder(ColorViewHolder holder, int position) {
        ColorItem color = colors.get(position);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else, so each hex code must be in one of those
        // forms.
        holder.colorTile.setCardBackgroundColor(Color.parseColor(color.getHexCode()));

        // Both branches set visibility, so a recycled holder does not carry over the overlay from
        // another tile.
        if (selectedPosition == position) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void addColor(ColorItem colorItem) {
        colors.add(colorItem);
        notifyItemInserted(colors.size() - 1);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView colorTile;
        private SimpleDraweeView imageView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            colorTile = (CardView) itemView.findViewById(R.id.color_tile);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.category_image);
        }

        @Override
        public void onClick(View v) {
            int prev = selectedPosition;
            selectedPosition = getAdapterPosition();
            // Shows the overlay at once; the two notifications below then rebind the old tile to
            // hidden and this one to visible.
            imageView.setVisibility(View.VISIBLE);

            ColorAdapter.this.notifyItemChanged(prev);
            ColorAdapter.this.notifyItemChanged(selectedPosition);

            selectionListener.onObject(getSelectedColor());
        }
    }
}
