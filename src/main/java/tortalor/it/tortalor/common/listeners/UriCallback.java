/*
 * Callback interface handing an android.net.Uri result to the implementer via onUri.
 */
package tortalor.it.tortalor.common.listeners;

import android.net.Uri;

public interface UriCallback
{
    void onUri(Uri result);
}
