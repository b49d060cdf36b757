/*
 * Callback that reports which ChatRoom the user picked.
 */
package tortalor.it.tortalor.chat.callbacks;

import tortalor.it.tortalor.chat.models.ChatRoom;

public interface ContactSelectListener {
    void onContactSelected(ChatRoom chatRoom);
}
