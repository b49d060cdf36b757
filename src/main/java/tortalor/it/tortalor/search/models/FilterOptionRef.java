/*
 * A chosen filter value shown as a tag: the group key, the shown value and an optional hidden value
 * removed together with it. Posted on the EventBus to remove the tag; makeApiCall says whether the
 * removal reloads the results, and the callback runs after the removal.
 */
package tortalor.it.tortalor.search.models;

import tortalor.it.tortalor.common.listeners.StringCallback;

public class FilterOptionRef {
    public String key;
    public String value;
    public String hiddenValue;
    public boolean makeApiCall = true;
    public StringCallback callback;

    public FilterOptionRef(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public FilterOptionRef(String key, String value, boolean makeApiCall) {
        this.key = key;
        this.value = value;
        this.makeApiCall = makeApiCall;
    }

    public FilterOptionRef(String key, String value, String hiddenValue, StringCallback callback) {
        this.key = key;
        this.value = value;
        this.hiddenValue = hiddenValue;
        this.callback = callback;
    }
}
