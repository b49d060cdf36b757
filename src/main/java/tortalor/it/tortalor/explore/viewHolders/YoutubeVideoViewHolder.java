/*
 * Shows a video component with an optional section title, a preview image sized from the first
 * image's ratio, and the first image's title and description. The description is rendered from
 * HTML with clickable links. A click on the video container reports that first image and the
 * adapter position to the listener. Every call reads images.get(0), so the component must carry at
 * least one image.
 */
package tortalor.it.tortalor.explore.viewHolders;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.model.ExploreComponent;
import tortalor.it.tortalor.explore.model.ExplorePage;
import tortalor.it.tortalor.explore.listeners.ExploreItemListener;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.LinkMovementHelper;
import tortalor.it.tortalor.utils.LinkSpan;

public class YoutubeVideoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.vyv_video_title)
    MyTextView mVideoTitle;

    @BindView(R.id.vyv_video_description)
    MyTextView mVideoDesc;

    @BindView(R.id.vyv_img)
    SimpleDraweeView mImg;

    @BindView(R.id.vyv_video_container)
    RelativeLayout mVideoContainer;

    @BindView(R.id.vyv_title)
    MyTextView mTitle;

    private ExploreItemListener mListener;

    /**
     * Kept for dp-to-pixel conversion and for the link spans.
     */
    private Context mContext;

    public YoutubeVideoViewHolder(View itemView, final Context context, final ExploreItemListener listener, final ExplorePage page) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mContext = context;

        mListener = listener;

        mVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is no longer tied to a row, so there is no
                // component to report.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // With no listener the click does nothing.
                if (listener != null) {
                    // 10: video item selected
                    listener.onExploreItemSelected(10, page.components.get(getAdapterPosition()).baseProps.images.get(0), getAdapterPosition());
                }
            }
        });
    }

    public void bind(ExploreComponent component) {

        // An empty section title hides its view so it takes no space.
        if(!TextUtils.isEmpty(component.baseProps.title)){
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(component.baseProps.title);
        }else{
            mTitle.setVisibility(View.GONE);
        }

        // The image fills the screen width less 48dp and its height follows the ratio. On a
        // 1080px-wide screen at 3x density, width = 1080 - 144 = 936, and a ratio of 1.5 gives
        // height 624. A missing ratio (0) keeps the layout's 180dp height.
        int imageWidth = AppUtils.getInstance().getScreenWidth() - AppUtils.getInstance().dpToPx(mContext, 48);
        // This reads images.get(0), which throws IndexOutOfBoundsException if the component has no
        // images.
        float ratio = component.baseProps.images.get(0).ratio;
        // The cast truncates, so a width of 1000 with a ratio of 3 gives a height of 333.
        int imageHeight = ratio > 0 ? (int) ((imageWidth) / ratio) : AppUtils.getInstance().dpToPx(mContext, 180);
        ((RelativeLayout.LayoutParams)mImg.getLayoutParams()).height = imageHeight;
        // The preview loads from the first image's src, parsed into a Uri.
        mImg.setImageURI(Uri.parse(component.baseProps.images.get(0).getSrc()));

        // An empty video title is hidden rather than shown blank.
        if(!TextUtils.isEmpty(component.baseProps.images.get(0).title)){
            mVideoTitle.setVisibility(View.VISIBLE);
            mVideoTitle.setText(component.baseProps.images.get(0).title);
        }else{
            mVideoTitle.setVisibility(View.GONE);
        }

        // The HTML text becomes a Spannable, and Linkify adds spans for bare web URLs. Each
        // URLSpan, from an HTML anchor or from Linkify, is then swapped for a LinkSpan over the
        // same range.
        if(!TextUtils.isEmpty(component.baseProps.images.get(0).text)){
            mVideoDesc.setVisibility(View.VISIBLE);
            Spannable spannable = new SpannableString(AppUtils.fromHtmlCompat(component.baseProps.images.get(0).text));
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
            // The span array is fetched before the loop, so the LinkSpans added inside it are not
            // visited again.
            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : urls) {
                LinkSpan link = new LinkSpan(span.getURL(), mContext);
                // The start and end are read before removeSpan, because after removal both would
                // return -1.
                spannable.setSpan(link, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.removeSpan(span);
            }
            // Without a movement method the TextView would not pass taps to the link spans.
            mVideoDesc.setMovementMethod(LinkMovementHelper.getMovementMethod());
            // SPANNABLE keeps the text as a Spannable, so the spans stay attached.
            mVideoDesc.setText(spannable, TextView.BufferType.SPANNABLE);
        }else{
            // An empty description hides the view. Its old text and spans stay but cannot be seen.
            mVideoDesc.setVisibility(View.GONE);
        }

    }
}
