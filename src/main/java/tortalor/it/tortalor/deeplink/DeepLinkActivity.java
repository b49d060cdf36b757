/*
 * Turns an incoming deep-link intent into an in-app screen. Custom-scheme URIs, and http links
 * that start with the known host prefix, go straight to openLink. openLink sends users with no
 * stored login token to phone verification and otherwise passes the path to DeepLinkRouter. Any
 * other http link is first sent to the server by resolveLink, which shows a progress view, or a
 * message with a retry button when the request can't run or fails. The active and backPressed
 * flags tie routing to the lifecycle: a resume after any pause routes home and closes, and a back
 * press cancels a pending request.
 */
package tortalor.it.tortalor.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.api.TortalorApi;
import tortalor.it.tortalor.base.BaseActivity;
import tortalor.it.tortalor.config.ApiConfig;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.deeplink.model.DeepLinkResponse;
import tortalor.it.tortalor.phone.activities.PhoneVerificationActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeepLinkActivity extends BaseActivity {

    @BindView(R.id.progress_view)
    CircularProgressBar circularProgressView;

    @BindView(R.id.btnTryAgain)
    Button tryAgain;

    @BindView(R.id.tvMessage)
    TextView errorMessage;

    /**
     * The incoming URI split on "://". It is kept as a field because every retry of resolveLink
     * reads index 1 again.
     */
    private String[] pathSegments;
    /**
     * Set by openLink to the routed path, and by resolveLink to the key sent to the server. For
     * example, a link whose part after "://" is host/a/xyz gives xyz. A trailing slash is dropped
     * by split, so host/a/ gives a.
     */
    private String deepLinkPath;
    /**
     * Set only when resolveLink enqueues a request. onBackPressed uses it being non-null to decide
     * whether to cancel and finish.
     */
    private Call<DeepLinkResponse> linkCall;
    /**
     * Cleared in onPause and never set back to true, so any resume after the first pause sends the
     * user home.
     */
    private boolean active = true;
    private boolean backPressed = false;
    private DeepLinkResponse linkResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URI is split on "://", so index 0 is the scheme and index 1 everything after it; a
        // URI with no "://" yields a single element and the "tortalor" branch would then fail on
        // index 1.
        pathSegments = getIntent().getData().toString().split("://");
        // Any scheme other than "tortalor" or "http" falls through with no view set and no finish,
        // leaving an empty activity.
        switch (pathSegments[0]) {
            case "tortalor":
                openLink(pathSegments[1]);
                break;

            case "http":
                // Only http links whose host part starts with this prefix are opened directly;
                // every other http link is resolved through the server in resolveLink.
                if(pathSegments.length > 1 && pathSegments[1].startsWith("links.shop.example/")) {
                    // Splitting on the prefix leaves an empty first element and the path at index
                    // 1, so prefix plus product/42 gives product/42. When nothing follows the
                    // prefix, the length check fails and no link is opened.
                    String[] linkParts = pathSegments[1].split("links.shop.example/");
                    if(linkParts.length > 1 && linkParts[1] != null)
                        openLink(linkParts[1]);
                } else {
                    resolveLink();
                }
                break;
        }
    }

    private void openLink(String link) {
        deepLinkPath = link;
        SharedPreferences sharedPreferences = getSharedPreferences("Tortalor", Context.MODE_PRIVATE);
        // A missing key reads back as "NA". So an absent token, or a stored "NA" in any letter
        // case, counts as logged out, and the link is not routed.
        String token = sharedPreferences.getString("login_token", "NA");
        if (token.equalsIgnoreCase("NA")) {
            startActivity(new Intent(this, PhoneVerificationActivity.class));
            finish();
        } else {
            // Routing is skipped after a back press, so that a response handled after it does not
            // open a new screen.
            if(!backPressed)
                DeepLinkRouter.openLink(link, this);
            // Only the home path closes this activity here. For a path such as product/42, the
            // router's screen pauses this one, which clears active, and returning here later
            // routes to shop/home through onResume.
            if (link.equals("shop/home")) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate finds active still true and does nothing.
        if (!active) {
            DeepLinkRouter.openLink("shop/home", this);
            finish();
        }
    }

    /**
     * Called from onCreate and from the retry button. Each call re-inflates the layout and rebinds
     * the fields, so the views from the previous attempt are replaced.
     */
    private void resolveLink() {
        String[] linkParts = pathSegments[1].split("/");
        deepLinkPath = linkParts[linkParts.length - 1];
        setContentView(R.layout.deep_link);
        ButterKnife.bind(this);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resolveLink();
            }
        });
        // When offline, the retry button and message are shown, the progress bar is hidden, and no
        // request is made.
        if(!AppUtils.getInstance().isNetworkConnected(this)) {
            tryAgain.setVisibility(View.VISIBLE);
            errorMessage.setText("No Internet Connection");
            errorMessage.setVisibility(View.VISIBLE);
            circularProgressView.setVisibility(View.GONE);
            return;
        }
        // A new call replaces linkCall on every attempt, so a back press cancels only the latest
        // one.
        linkCall = TortalorApi.getInstance(ApiConfig.baseUrl, this).resolveDeepLink(deepLinkPath);
        linkCall.enqueue(new Callback<DeepLinkResponse>() {
            @Override
            public void onResponse(Call<DeepLinkResponse> call, Response<DeepLinkResponse> response) {
                // A successful response with a null body leaves the screen unchanged. A non-null
                // body routes its path through openLink, with the same login check as direct
                // links.
                if (response.isSuccessful()) {
                    linkResponse = response.body();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (linkResponse != null)
                                openLink(linkResponse.path);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tryAgain.setVisibility(View.VISIBLE);
                            errorMessage.setText("Something went wrong");
                            errorMessage.setVisibility(View.VISIBLE);
                            circularProgressView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DeepLinkResponse> call, Throwable t) {
                // Retrofit reports network errors, and a call cancelled by onBackPressed, through
                // onFailure, so both end in the generic message with a retry button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tryAgain.setVisibility(View.VISIBLE);
                        errorMessage.setText("Something went wrong");
                        errorMessage.setVisibility(View.VISIBLE);
                        circularProgressView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
        if(linkCall != null) {
            linkCall.cancel();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity so that the next onResume routes to shop/home instead of showing this
        // screen again.
        active = false;
    }
}
