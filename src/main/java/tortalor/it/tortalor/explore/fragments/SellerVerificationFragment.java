/*
 * Shows the seller-verification screen, which offers two support actions. One button opens the
 * phone dialer prefilled with the support number from string resources. The other builds a chat id
 * from the current user's id and a fixed id, then opens the chat screen through the deep-link
 * router with that key and a display name.
 */
package tortalor.it.tortalor.explore.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.config.DeepLinkRouter;
import tortalor.it.tortalor.utils.AppUtils;

public class SellerVerificationFragment extends Fragment {

  public static SellerVerificationFragment newInstance() {
    return new SellerVerificationFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_seller_verification, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  /**
   * Both ids reach this method through the generated binding, and the branch is chosen by the
   * clicked view's id.
   */
  @OnClick({R.id.f_sv_drop_msg, R.id.f_sv_give_call}) void onClick(View view) {
    switch (view.getId()) {
      case R.id.f_sv_give_call:
        Intent intent = new Intent(Intent.ACTION_DIAL);
          // ACTION_DIAL only fills in the number in the dialer, and the user still starts the
          // call, so no call permission is involved.
          intent.setData(Uri.parse("tel:" + getString(R.string.support_phone_num)));
        startActivity(intent);
        break;
      case R.id.f_sv_drop_msg:
        openChat();
    }
  }

  private void openChat() {
    String chatId = AppUtils.getInstance().buildChatId(AppUtils.getInstance().getUserId(getActivity()),"5b6d8ff36aa92849481b59fe");
    // If no chat id can be built, the tap does nothing.
    if (chatId == null) return;
    HashMap<String, String> map = new HashMap<>();
    map.put("chatKey", chatId);
    map.put("chatName", "Super Store Manager");
    DeepLinkRouter.openLinkWithExtras("chat-message", getActivity(), map);
  }
}
