/*
 * Callback interface handing a JSONObject to the implementer through onJson.
 */
package tortalor.it.tortalor.common.listeners;

import org.json.JSONObject;

public interface JsonCallback
{
    void onJson(JSONObject data);
}
