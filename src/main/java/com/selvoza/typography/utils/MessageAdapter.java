/*
 * A list adapter for MessageModel rows. Each row shows the title, body, like count and view count,
 * with unread titles (read equal to 0) in the accent color and read ones in white. Tapping the
 * row's more view posts a ReadEvent with that message's id on the default EventBus, and whichever
 * subscriber receives it handles the tap. A ViewHolder is stored as the row's tag, so recycled
 * rows skip the findViewById lookups.
 */
package com.selvoza.typography.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvoza.typography.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<MessageModel> messages;

    public MessageAdapter(Context context, ArrayList<MessageModel> messages) {
        super(context, R.layout.layout_message_item, messages);
        this.context = context;
        this.messages = messages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_item, parent, false);

            holder = new ViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.msg_title);
            holder.bodyView = (TextView) convertView.findViewById(R.id.msg_body);
            holder.moreView = (TextView) convertView.findViewById(R.id.msg_more);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.msg_like_count);
            holder.viewCountView = (TextView) convertView.findViewById(R.id.msg_view_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a color, because a recycled row still has the color of the message it
        // showed before.
        if (messages.get(position).read == 0) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.titleView.setText(messages.get(position).title);
        holder.bodyView.setText(messages.get(position).body);
        // Appending an empty string turns the count into text. Passing the int alone to setText
        // would treat it as a string resource id.
        holder.likeCountView.setText(messages.get(position).likes + "");
        holder.viewCountView.setText(messages.get(position).views + "");

        // A new listener is set on each bind, replacing the one from the row's earlier position.
        // The message is looked up when the click happens, so the event carries the id at this
        // position in the current list.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadEvent event = new ReadEvent();
                event.messageId = messages.get(position).id;
                EventBus.getDefault().post(event);
            }
        });

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it only caches the row's five text
     * views.
     */
    private static class ViewHolder{
        public TextView titleView;
        public TextView bodyView;
        public TextView likeCountView;
        public TextView viewCountView;
        public TextView moreView;
    }
}
