/*
 * Turns an ExplorePage's list of components into RecyclerView rows, one row per component. For
 * each position, getItemViewType maps the component's componentType to an int. RecyclerView passes
 * that int to onCreateViewHolder, which inflates a layout and builds the matching holder, and
 * later to onBindViewHolder, which casts the holder back and hands it the component or a piece of
 * it. The three switches must agree on every number, or a cast fails at bind time. The
 * ExplorePage, the listener and one RecycledViewPool are shared with the holders that receive
 * them, and updateModel changes the content by refilling the same components list.
 */
package tortalor.it.tortalor.explore;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.viewHolders.BasicViewHolder;
import tortalor.it.tortalor.common.viewHolders.GenericDividerViewHolder;
import tortalor.it.tortalor.explore.listeners.ExploreItemListener;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.explore.viewHolders.BannerListViewHolder;
import tortalor.it.tortalor.explore.viewHolders.CategoryViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericCategoryBannerViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericGridFiveViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericParallaxHeaderCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericProductCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericProductsTwoViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericRatingCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericReviewViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericSellerCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericSellerShowcaseCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericSellerSummaryCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericSellerSummaryProductsCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericStaggeredGridViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericStepsCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericTagGridViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericTagListViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericTitleCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericTitleDescCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericTitleLargeCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GenericViewMoreViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GridCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.GstCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.HeadlessSliderViewHolder;
import tortalor.it.tortalor.explore.viewHolders.ListCardViewHolder;
import tortalor.it.tortalor.explore.viewHolders.ProductListViewHolder;
import tortalor.it.tortalor.explore.viewHolders.SliderViewHolder;
import tortalor.it.tortalor.explore.viewHolders.YoutubeVideoViewHolder;

/**
 * Rows of different kinds are told apart only by the int view type. Adding a component type means
 * adding a return value in getItemViewType, a matching case in onCreateViewHolder and, if the row
 * needs data, a case in onBindViewHolder.
 */
public class ExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The page whose components list backs every row. Several holders are given this same object
     * in their constructors, so updateModel changes its list in place rather than replacing it.
     */
    private ExplorePage model;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Passed only to the holders for types 10, 12, 14, 19 and 28. The grid holders for types 5 to
     * 8 are given null instead.
     */
    private ExploreItemListener listener;
    /**
     * One pool per adapter. The same instance is handed to the holders for types 13, 18, 23, 25
     * and 26.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;


    /**
     * context must be an AppCompatActivity. The constructor casts it to get the support
     * FragmentManager, so any other Context throws ClassCastException here.
     */
    public ExploreAdapter(ExplorePage model, Context context, ExploreItemListener listener){
        this.model=model;
        this.context = context;
        this.fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        this.listener = listener;
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Returns -1 for a null componentType or for any enum value not listed. -1 has no case in
     * onCreateViewHolder, so such components get the placeholder row from its default branch.
     */
    @Override
    public int getItemViewType(int position) {
        // The null check has to come first, because switching on a null enum reference throws
        // NullPointerException.
        if(model.components.get(position).componentType == null) return -1;
        switch (model.components.get(position).componentType){
            case SLIDER: return 0;
            case PRODUCTS_TWO: return 1;
            // BRANDS is built with the medium slider layout and SliderViewHolder, as type 2.
            case BRANDS: return 2;
            case CATEGORY: return 3;
            case BANNER_LIST: return 4;
            // Example: GRID_3 returns 5. onCreateViewHolder then builds a GridCardViewHolder with
            // the number 3 on view_explore_grid, and onBindViewHolder binds it with
            // bind(component).
            case GRID_3: return 5;
            case GRID_4: return 6;
            case GRID_2: return 7;
            case GRID_2_ALT: return 8;
            case BASIC_LIST: return 9;
            case YOUTUBE: return 10;
            case GST: return 11;
            case BUYER_CATEGORY: return 12;
            case PRODUCT_LIST: return 13;
            case SELLER: return 14;
            // The numbers are not in enum order: SELLER_WITH_BANNER is 19, and 34 is skipped
            // before GRID_5's 35. Only the values matter, and each one must equal a case label in
            // both switches below.
            case SELLER_WITH_BANNER: return 19;
            case TITLE_DESC: return 15;
            case DIVIDER: return 16;
            case TAG_LIST: return 17;
            case TAG_GRID: return 18;
            case SELLER_SUMMARY: return 20;
            case TITLE: return 21;
            case PARALLAX_HEADER: return 22;
            case STAGGERED_GRID: return 23;
            case TITLE_LARGE: return 24;
            case STEPS: return 25;
            case SELLER_SUMMARY_WITH_PRODUCTS: return 26;
            case PRODUCT: return 27;
            case SELLER_SHOWCASE: return 28;
            case VIEW_MORE: return 29;
            case RATING: return 30;
            case REVIEW: return 31;
            case WRITE_REVIEW: return 32;
            case CATEGORY_BANNER: return 33;
            case GRID_5: return 35;
        }
        // Reached for enum constants without a case, which gives the same -1 as a null type.
        return -1;
    }

    /**
     * Builds holders by view type only. No data is bound here, because RecyclerView can reuse a
     * holder for any later position of the same type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater uses the parent's context, while the holders are still given the adapter's
        // context field.
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 0://Slider HEADLESS
                // attachToRoot is false on every inflate, because RecyclerView adds the row view
                // to the parent itself.
                view = layoutInflater.inflate(R.layout.view_explore_headless_slider, parent, false);
                return new HeadlessSliderViewHolder(view, context);
            case 1://Product 2 spl
                view = layoutInflater.inflate(R.layout.view_generic_rv_prd_two, parent, false);
                // Holders built with model receive the whole page object, not just the component
                // at their position.
                return new GenericProductsTwoViewHolder(view, context, model);
            case 2://Slider Medium
                view = layoutInflater.inflate(R.layout.view_explore_slider, parent, false);
                return new SliderViewHolder(view, context);
            case 3://Category
                view = layoutInflater.inflate(R.layout.view_explore_category, parent, false);
                return new CategoryViewHolder(view, context, layoutInflater);
            case 4://Banner List
                view = layoutInflater.inflate(R.layout.view_explore_banner_list, parent, false);
                return new BannerListViewHolder(view, context, layoutInflater, model);
            case 5://Grid 3
                view = layoutInflater.inflate(R.layout.view_explore_grid, parent, false);
                // Types 5, 6 and 7 share view_explore_grid and differ only in the number passed
                // (3, 4 and 2). Their listener is null.
                return new GridCardViewHolder(view, context, 3, model, null);
            case 6://Grid 4
                view = layoutInflater.inflate(R.layout.view_explore_grid, parent, false);
                return new GridCardViewHolder(view, context, 4, model, null);
            case 7://Grid 2
                view = layoutInflater.inflate(R.layout.view_explore_grid, parent, false);
                return new GridCardViewHolder(view, context, 2, model, null);
            case 8://Grid 2 alternate
                // Uses the same holder and number as type 7 but a different layout.
                // onBindViewHolder also binds this type through bindWithStyle instead of bind.
                view = layoutInflater.inflate(R.layout.view_explore_grid_alt, parent, false);
                return new GridCardViewHolder(view, context, 2, model, null);
            case 9://List
                view = layoutInflater.inflate(R.layout.view_explore_list, parent, false);
                return new ListCardViewHolder(view, context);
            case 10://Youtube Video
                view = layoutInflater.inflate(R.layout.view_youtube_video, parent, false);
                return new YoutubeVideoViewHolder(view, context, listener, model);
            case 11://GST card
                view = layoutInflater.inflate(R.layout.view_explore_gst_card, parent, false);
                return new GstCardViewHolder(view, context);
            case 12://Buyer Categories
                view = layoutInflater.inflate(R.layout.view_explore_grid, parent, false);
                // Same layout and number as type 5, but this grid is the only one given the
                // listener.
                return new GridCardViewHolder(view, context, 3, model, listener);
            case 13://Product List
                view = layoutInflater.inflate(R.layout.view_explore_product_list, parent, false);
                return new ProductListViewHolder(view, context, model, recycledViewPool);
            case 14://Seller
                view = layoutInflater.inflate(R.layout.item_generic_rv_seller, parent, false);
                // Types 14 and 19 share one layout and holder class. The type number passed in is
                // what distinguishes a plain seller from a seller with banner when the holder is
                // created.
                return new GenericSellerCardViewHolder(view, model, context, 14, listener);
            case 19://Seller with banner
                view = layoutInflater.inflate(R.layout.item_generic_rv_seller, parent, false);
                return new GenericSellerCardViewHolder(view, model, context, 19, listener);
            case 15://Title Desc
                view = layoutInflater.inflate(R.layout.item_generic_rv_title_desc, parent, false);
                return new GenericTitleDescCardViewHolder(view);
            case 16://Divider
                view = layoutInflater.inflate(R.layout.item_generic_rv_divider, parent, false);
                return new GenericDividerViewHolder(view, context);
            case 17://Tag List
                view = layoutInflater.inflate(R.layout.item_generic_rv_tag_list, parent, false);
                return new GenericTagListViewHolder(view, model, context);
            case 18://Tag Grid
                view = layoutInflater.inflate(R.layout.item_generic_rv_tag_grid, parent, false);
                return new GenericTagGridViewHolder(view, context, 2, model, recycledViewPool);
            case 20://Seller Summary
                view = layoutInflater.inflate(R.layout.item_generic_rv_seller_summary, parent, false);
                return new GenericSellerSummaryCardViewHolder(view, context, model);
            case 21://Title Card
                view = layoutInflater.inflate(R.layout.item_generic_rv_title, parent, false);
                return new GenericTitleCardViewHolder(view, context, model);
            case 22://Parallax header
                view =  layoutInflater.inflate(R.layout.item_generic_rv_parallax_header, parent, false);
                return new GenericParallaxHeaderCardViewHolder(view, context, model);
            case 23://Staggered grid
                view=layoutInflater.inflate(R.layout.item_generic_rv_staggered_grid, parent, false);
                return new GenericStaggeredGridViewHolder(view, context, model, recycledViewPool);
            case 24://Title Large Card
                view = layoutInflater.inflate(R.layout.item_generic_rv_title_large, parent, false);
                return new GenericTitleLargeCardViewHolder(view, context);
            case 25://Steps list
                view = layoutInflater.inflate(R.layout.item_generic_rv_steps, parent, false);
                return new GenericStepsCardViewHolder(view, context, recycledViewPool);
            case 26://Seller Summary with products
                view = layoutInflater.inflate(R.layout.item_generic_rv_seller_summary_products, parent, false);
                return new GenericSellerSummaryProductsCardViewHolder(view, context, model, recycledViewPool);
            case 27://Product
                view = layoutInflater.inflate(R.layout.item_generic_rv_product, parent, false);
                return new GenericProductCardViewHolder(view, context, model);
            case 28://Seller Showcase
                view=layoutInflater.inflate(R.layout.item_generic_rv_seller_showcase, parent, false);
                // Passes its own type number 28 to the holder, as the seller and view-more cases
                // do.
                return new GenericSellerShowcaseCardViewHolder(view, context, model, 28, listener);
            case 29://View more
                view=layoutInflater.inflate(R.layout.item_generic_rv_view_more, parent, false);
                // Types 29 and 32 reuse the same layout and holder class. The 29 or 32 passed in
                // lets the holder tell a view-more row from a write-review row.
                return new GenericViewMoreViewHolder(view, context, model, 29);
            case 30://Rating Card
                view = layoutInflater.inflate(R.layout.item_generic_rv_rating, parent, false);
                return new GenericRatingCardViewHolder(view, context);
            case 32://View Write Review
                view=layoutInflater.inflate(R.layout.item_generic_rv_view_more, parent, false);
                return new GenericViewMoreViewHolder(view, context, model, 32);
            case 31://Review Card
                view = layoutInflater.inflate(R.layout.item_generic_rv_review, parent, false);
                return new GenericReviewViewHolder(view, context);
            case 33://Category banner
                view=layoutInflater.inflate(R.layout.item_generic_rv_category_banner, parent, false);
                return new GenericCategoryBannerViewHolder(view, context, model);
            case 35://Grid 5
                view=layoutInflater.inflate(R.layout.item_generic_rv_grid_five, parent, false);
                return new GenericGridFiveViewHolder(view, context, model);
            // Catches -1 and any number without a case. It shows an empty placeholder row through
            // BasicViewHolder instead of failing.
            default:
                view = layoutInflater.inflate(R.layout.view_dummy_recyclerview_child, parent, false);
                return new BasicViewHolder(view);
        }
    }

    /**
     * Each case casts the holder to the class created for the same number in onCreateViewHolder.
     * It then passes model.components.get(position), or a piece of it, so position must be below
     * components.size().
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Type 17 (tag list) has no case here and falls to default: its holder binds itself when
        // its view is attached. -1 falls to default too.
        switch (holder.getItemViewType()) {
            case 0: //HEADLESS Slider card
                ((HeadlessSliderViewHolder) holder).bind(model.components.get(position));
                break;
            case 1: //Product 2
                ((GenericProductsTwoViewHolder) holder).bindProducts(model.components.get(position));
                break;
            case 2: //Slider card
                ((SliderViewHolder) holder).bind(model.components.get(position));
                break;
            case 3: //Category
                ((CategoryViewHolder) holder).bind(model.components.get(position));
                break;
            case 4: //Banner List
                ((BannerListViewHolder) holder).bind(model.components.get(position));
                break;
            case 5: //Grid3
                ((GridCardViewHolder) holder).bind(model.components.get(position));
                break;
            case 6: //Grid4
                ((GridCardViewHolder ) holder).bind(model.components.get(position));
                break;
            case 7: //Grid2
                ((GridCardViewHolder) holder).bind(model.components.get(position));
                break;
            case 8: //Grid2 alternate
                ((GridCardViewHolder)holder).bindWithStyle(model.components.get(position), 8);
                break;
            case 9: //List
                ((ListCardViewHolder) holder).bind(model.components.get(position));
                break;
            case 10: //Youtube video
                ((YoutubeVideoViewHolder)holder).bind(model.components.get(position));
                break;
            case 11://GST card
                ((GstCardViewHolder)holder).bind(model.components.get(position));
                break;
            case 12: //Buyer Categories
                ((GridCardViewHolder)holder).bind(model.components.get(position));
                break;
            case 13: //Product List
                ((ProductListViewHolder)holder).bind(model.components.get(position));
                break;
            case 14: //Seller, falls through to case 19
                ((GenericSellerCardViewHolder)holder).bindSeller(model.components.get(position));
            case 19:
                ((GenericSellerCardViewHolder)holder).bindSeller(model.components.get(position));
                break;
            case 15: //Title desc
                ((GenericTitleDescCardViewHolder)holder).bind(model.components.get(position));
                break;
            case 16: //Custom Divider
                ((GenericDividerViewHolder)holder).bind(model.components.get(position));
                break;
            case 18: //Tag Grid
                ((GenericTagGridViewHolder)holder).bindData(model.components.get(position));
                break;
            case 20://Seller summary
                ((GenericSellerSummaryCardViewHolder)holder).bindSummary(model.components.get(position).baseProps.getSellerDetails());
                break;
            case 21://Title card
                ((GenericTitleCardViewHolder)holder).bind(model.components.get(position));
                break;
            case 22://Parallax header card
                ((GenericParallaxHeaderCardViewHolder)holder).bind(model.components.get(position));
                break;
            case 23://Staggered grid
                ((GenericStaggeredGridViewHolder)holder).bindData(model.components.get(position));
                break;
            case 24://Title Large Card
                ((GenericTitleLargeCardViewHolder)holder).bind(model.components.get(position));
                break;
            case 25://Steps list
                ((GenericStepsCardViewHolder)holder).bindData(model.components.get(position));
                break;
            case 26://Seller Summary with products
                ((GenericSellerSummaryProductsCardViewHolder)holder).bindProducts(model.components.get(position));
                break;
            case 27://Product
                ((GenericProductCardViewHolder)holder).bind(model.components.get(position).baseProps.getProduct(), model.components.get(position).baseProps.isShowcase());
                break;
            case 28://SellerShowcase
                ((GenericSellerShowcaseCardViewHolder)holder).bindItem(model.components.get(position));
                break;
            case 29://View more
                ((GenericViewMoreViewHolder)holder).bind(model.components.get(position));
                break;
            case 30://Rating card
                ((GenericRatingCardViewHolder)holder).bindRatingCard(model.components.get(position));
                break;
            case 31://Reviwe card
                ((GenericReviewViewHolder)holder).bindReview(model.components.get(position));
                break;
            case 32://view more write review
                ((GenericViewMoreViewHolder)holder).bind(model.components.get(position));
                break;
            case 33://category banner
                ((GenericCategoryBannerViewHolder)holder).bind(model.components.get(position).baseProps.images.get(0));
                break;
            case 35:
                ((GenericGridFiveViewHolder)holder).bind(model.components.get(position).baseProps.images);
                break;
            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        // Every component counts as a row, including those with a null or unknown type, which show
        // as placeholders.
        return model.components.size();
    }

    /**
     * Refills the existing components list instead of assigning newModel. Holders created earlier
     * were given this same ExplorePage object, so that object now carries the new components.
     */
    public void updateModel(ExplorePage newModel){
        // newModel.components must be a different list from model.components. If the list is
        // shared, clear empties it before addAll copies it, leaving zero rows.
        model.components.clear();
        model.components.addAll(newModel.components);
        // Forces a full refresh, so each visible row's view type is read again and the row is
        // rebound.
        notifyDataSetChanged();
    }



}
