/*
 * Shows a call-card chat message: its text, an end-time line when one is recorded, and the message
 * time. bind catches any exception, such as a null cardData, and logs and reports it. Labels that
 * were not reached before the failure keep whatever a recycled row showed earlier.
 */
package tortalor.it.tortalor.chat.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.TimeUtils;
import tortalor.it.tortalor.chat.models.ChatListItem;

public class ChatCallCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_ccc_msg)
    MyTextView message;
    @BindView(R.id.v_ccc_end_time)
    MyTextView endTime;
    @BindView(R.id.v_ccc_time)
    MyTextView time;

    public ChatCallCardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(ChatListItem item) {
        try {
            message.setText(item.chat.cardData.message);
            // An endTime of 0 means no end time was recorded, and the label is then left
            // empty.
            if (item.chat.cardData.endTime != 0)
                endTime.setText("Call ended at " + TimeUtils.formatTime(item.chat.cardData.endTime));
            else
                endTime.setText("");
            time.setText(TimeUtils.formatTime(item.chat.timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
