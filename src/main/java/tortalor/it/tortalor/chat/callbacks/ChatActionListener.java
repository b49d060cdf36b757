/*
 * Callback for taps on chat items and showcase products, telling the press length and the part of
 * the item that was hit.
 */
package tortalor.it.tortalor.chat.callbacks;

import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.chat.models.ChatListItem;
import tortalor.it.tortalor.showcase.models.InterestListResponse;

public interface ChatActionListener {
    /**
     * type, position and action come from the caller as given; the interface adds no rules to
     * them.
     */
    void onChatAction(
            int type,
            int position,
            ChatListItem chatListItem,
            ChatActivity.PressLength pressLength,
            ChatActivity.ItemTarget itemTarget,
            String action
    );

    void onShowcaseAction(
            int type,
            ChatActivity.PressLength pressLength,
            ChatActivity.ItemTarget itemTarget,
            InterestListResponse.InterestProductItem productItem
    );
}
