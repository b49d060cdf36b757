/*
 * Callback interface handing over a HashMap of string keys to objects.
 */
package tortalor.it.tortalor.common.listeners;

import java.util.HashMap;

public interface MapCallback {
    void onMap(HashMap<String, Object> map);
}
