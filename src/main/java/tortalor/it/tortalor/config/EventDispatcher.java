package tortalor.it.tortalor.config;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tortalor.it.tortalor.common.services.BackgroundTaskService;

/**
 * Runs the background task named by a data push's "bg_url" (for example "location", which sends
 * one location fix). The task runs in BackgroundTaskService, which picks it by its "url" extra and
 * ignores names it does not know.
 */
public class EventDispatcher {

    private static EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * @param bgUrl   the task name from the push
     * @param data    the push's additional data; no task reads more than its name
     * @param context the context the service is started from
     */
    public void dispatch(String bgUrl, JSONObject data, Context context) {
        Intent intent = new Intent(context, BackgroundTaskService.class);
        intent.putExtra("url", bgUrl);
        context.startService(intent);
    }
}
