/*
 * Binds a five-tile grid row. bind walks the fixed tile array in order, filling tile i from
 * items[i] and hiding tiles past the end of the list. Each tile's click listener, set once in the
 * constructor, reads the href from image i of the page component at the holder's current position.
 * The tile index therefore links the bound item list and the component's images list by position.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.explore.model.ExploreItem;
import tortalor.it.tortalor.explore.model.ExplorePage;

/**
 * Grid of five tiles: two on the top row, three below. Each tile shows an item's image and title
 * and opens its href; tiles without an item are hidden.
 */
public class GenericGridFiveViewHolder extends RecyclerView.ViewHolder {

    /**
     * Order matters here: index i in this array is both the item index in bind and the image index
     * read on click.
     */
    private static final int[] TILE_IDS = {R.id.i_grv_g5_tile_0, R.id.i_grv_g5_tile_1, R.id.i_grv_g5_tile_2,
            R.id.i_grv_g5_tile_3, R.id.i_grv_g5_tile_4};

    private View[] mTiles = new View[TILE_IDS.length];

    public GenericGridFiveViewHolder(View itemView, final Context context, final ExplorePage page) {
        super(itemView);
        for (int i = 0; i < TILE_IDS.length; i++) {
            mTiles[i] = itemView.findViewById(TILE_IDS[i]);
            // Copied into a final local so each anonymous listener keeps its own tile index
            // instead of the loop variable.
            final int index = i;
            // The tile's item is looked up in the page at click time.
            mTiles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Requires the component's images list to hold an entry at this tile's index.
                    String href = page.components.get(position).baseProps.images.get(index).getHref();
                    if (!TextUtils.isEmpty(href)) {
                        DeepLinkRouter.openLink(href, context);
                    }
                }
            });
        }
    }

    public void bind(List<ExploreItem> items) {
        for (int i = 0; i < mTiles.length; i++) {
            // A null list hides every tile. For a list of three items, tiles 0 to 2 are shown and
            // tiles 3 and 4 are hidden. INVISIBLE keeps their space, so the two-over-three layout
            // keeps its shape.
            if (items == null || i >= items.size()) {
                mTiles[i].setVisibility(View.INVISIBLE);
                continue;
            }
            mTiles[i].setVisibility(View.VISIBLE);
            ImageUrls.loadImage(items.get(i).getSrc(), (SimpleDraweeView) mTiles[i].findViewById(R.id.i_grv_g5_img), "small");
            MyTextView title = (MyTextView) mTiles[i].findViewById(R.id.i_grv_g5_title);
            title.setText(items.get(i).title);
            title.setVisibility(TextUtils.isEmpty(items.get(i).title) ? View.GONE : View.VISIBLE);
        }
    }
}
