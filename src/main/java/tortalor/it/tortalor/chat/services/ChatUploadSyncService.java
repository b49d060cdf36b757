/*
 * Uploads the media of chats that were stored locally as unsent, then sends those chats. On each
 * intent, syncChats loads the pending chats from AppPrefs, grouped by chat key, and starts
 * uploading each chat's local file to Firebase Storage. Once both the upload and the download-URL
 * lookup succeed, it stores the URL on the chat and sends it through AppUtils. It then removes the
 * chat from its key's pending list and saves that list back. The list is shared between the loop
 * on the worker thread and those later callbacks, so both touch it only while holding its lock.
 */
package tortalor.it.tortalor.chat.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.utils.AppPrefs;
import tortalor.it.tortalor.utils.AppUtils;

public class ChatUploadSyncService extends IntentService {

    private static final String LOG_TAG = ChatUploadSyncService.class.getSimpleName();
    /**
     * The no-argument constructor sets this to the service itself; the other constructor takes an
     * outside context.
     */
    private Context context;

    public ChatUploadSyncService() {
        super("ChatUploadSyncService");
        context = this;
    }

    public ChatUploadSyncService(Context context) {
        super("ChatUploadSyncService");
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        syncChats();
    }

    private void syncChats() {
        try {
            // Null means nothing is pending, so the run ends without touching storage.
            HashMap<String, List<Chat>> unsyncedChats = AppPrefs.getInstance().getAllUnsyncedChats(context);
            if (unsyncedChats == null)
                return;
            final StorageReference storageReference = FirebaseStorage.getInstance().getReference();
            for (Map.Entry<String, List<Chat>> chatsEntry : unsyncedChats.entrySet()) {
                final String chatKey = chatsEntry.getKey();
                final List<Chat> chats = chatsEntry.getValue();
                // The list stays locked while it is iterated, so a callback from an upload that
                // finishes meanwhile cannot remove entries mid-iteration.
                synchronized (chats) {
                Iterator<Chat> iterator = chats.iterator();
                while (iterator.hasNext()) {
                    final Chat chat = iterator.next();
                    StorageReference ref;
                    // Audio files go to an Audio subfolder under the chat key's folder; every
                    // other media type uses the chat key's folder itself.
                    if (chat.media != null && chat.media.type.equalsIgnoreCase("Audio")) {
                        ref = storageReference.child(ChatActivity.chatMessagesPath + "/" + chatKey + "/Audio");
                    } else {
                        ref = storageReference.child(ChatActivity.chatMessagesPath + "/" + chatKey);
                    }
                    File file = new File(chat.media.localUrl);
                    // A chat whose local file no longer exists cannot be uploaded, so it is
                    // dropped from the in-memory list; nothing is saved at this point.
                    if (!file.exists())
                        iterator.remove();
                    else {
                        // The upload is asynchronous, stored under the file's own name, and the
                        // loop moves on to the next chat without waiting.
                        UploadTask uploadTask = ref.child(file.getName()).putFile(Uri.fromFile(file));
                        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // The download URL is requested only after the upload succeeds. No
                                // failure listeners are attached, so a failed upload or URL lookup
                                // leaves the chat in the pending list for a later run.
                                taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(this::onUploadFinished);
                            }

                            public void onUploadFinished(Uri downloadUrl) {
                                chat.media.url = downloadUrl.toString();
                                AppUtils.getInstance().sendChatMessage(context, chat, chatKey);
                                // the loop's iterator has moved on by now, so drop this chat by reference
                                synchronized (chats) {
                                    chats.remove(chat);
                                    AppPrefs.getInstance().saveUnsyncedChats(context, chatKey, chats);
                                }
                            }
                        });
                    }
                }
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole run, skipping the remaining keys and chats.
            // String.valueOf keeps a null message from breaking the log call.
            Crashlytics.logException(e);
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
        }
    }

}
