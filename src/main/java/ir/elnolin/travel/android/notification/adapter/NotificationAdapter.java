/*
 * RecyclerView adapter that shows a list of notifications as clickable cards. onCreateViewHolder
 * inflates one row layout, and the holder looks up its views and styles the topic label once.
 * onBindViewHolder then fills the title, date, topic and read marker from the NotificationDetails
 * at that position, and routes card taps to the listener given to setOnItemClickListener. The
 * adapter keeps the list it was handed and reads its items and size directly.
 */
package ir.elnolin.travel.android.notification.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.NotificationDetails;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Receives the adapter position and the item that were bound to the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, NotificationDetails details);
    }

    /**
     * A single date tool is shared by every row and passed to getDate to format each
     * notification's date.
     */
    MBDateTool dateTool;
    private Context context;
    private ArrayList<NotificationDetails> notifications;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public NotificationAdapter(Context context, ArrayList<NotificationDetails> notifications) {
        dateTool = new MBDateTool();
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        final NotificationDetails notification = notifications.get(position);
        // A new click handler is made on every bind and captures this bind's position and item.
        // The listener is checked at tap time, so one set after binding still gets the tap.
        holder.contentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, notification);
                }
            }
        });
        holder.titleView.setText(notification.getTitle());
        holder.dateView.setText(notification.getDate(dateTool));
        holder.topicView.setText(notification.getOfficialTopicType(context));
        // The topic chip is hidden when the topic text is empty, so rows without a topic show no
        // blank rounded badge.
        holder.topicView.setVisibility(holder.topicView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        // The read marker is visible only for notifications already read.
        holder.readView.setVisibility(notification.isRead() ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_notifications_list_recycler_content,
                        parent,
                        false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private CardView contentCard;

        //Texts
        private TextView titleView;
        private TextView dateView;
        private TextView readView;
        private TextView topicView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            //Cards
            contentCard = (CardView) itemView.findViewById(R.id.activity_notifications_list_recycler_content);

            //Texts
            titleView = (TextView) itemView.findViewById(R.id.activity_notifications_list_recycler_content_title);
            dateView = (TextView) itemView.findViewById(R.id.activity_notifications_list_recycler_content_date);
            readView = (TextView) itemView.findViewById(R.id.activity_notifications_list_recycler_content_is_read);
            topicView = (TextView) itemView.findViewById(R.id.activity_notifications_list_recycler_content_topic);
            // Styling is applied once per holder rather than on each bind. It uses the adapter's
            // context, which is why the holder is a non-static inner class.
            topicView.setBackground(UiUtils.createRoundedButtonBackground(context));
            topicView.setTextColor(Splash.buttonsTextColor);
        }
    }
}
