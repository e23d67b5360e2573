/*
 * Binds messages into rows showing a dot for unread items, the title, time, an icon chosen by
 * message type and the content text. Tapping the content area reports the message with action code
 * 1, and tapping the delete area reports it with code 0, both to the listener given to the
 * constructor.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.MessageModel;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

public class MessageAdapter extends SuperAdapter<MessageModel> {

    private OnMessageActionListener actionListener;

    public MessageAdapter(Context context, List<MessageModel> mdatas, int layoutId, OnMessageActionListener actionListener) {
        super(context, mdatas, layoutId);
        this.actionListener = actionListener;
    }

    @Override
    public void onBind(SuperViewHolder holder, final int viewType, final int position, final MessageModel message) {
        View roundView = holder.findViewById(R.id.round_view);
        // Only an isRead value of 0 counts as unread; any other value hides the dot.
        if (message.getIsRead() == 0) {
            roundView.setVisibility(View.VISIBLE);
        } else {
            roundView.setVisibility(View.GONE);
        }

        String title = message.getTitle();
        // A null or empty title is shown as an empty string.
        if (!TextUtils.isEmpty(title)) {
            holder.setText(R.id.title_tv, message.getTitle());
        } else {
            holder.setText(R.id.title_tv, "");
        }
        holder.setText(R.id.time_tv, message.getTime());

        holder.setOnClickListener(R.id.content_rl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check message
                actionListener.onMessageAction(message, 1);
            }
        });
        holder.setOnClickListener(R.id.delete_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //delete message
                actionListener.onMessageAction(message, 0);
            }
        });

        String content = message.getContent();
        ImageView messageIv = (ImageView) holder.findViewById(R.id.message_iv);
        // Types 1 and 3 use the system icon. Type 2 uses the trouble icon and keeps only the text
        // before the first '@', so "Fault E1@extra" shows as "Fault E1". Any other type sets no
        // icon here and leaves the content unchanged.
        switch (message.getMsgType()) {
            case 1:
            case 3:
                messageIv.setImageResource(R.drawable.system_messages);
                break;
            case 2:
                messageIv.setImageResource(R.drawable.trouble);
                if (!TextUtils.isEmpty(content)) {
                    String[] splits = content.split("@");
                    content = splits[0];
                }

                break;
        }

        holder.setText(R.id.content_tv, content);

    }

    public interface OnMessageActionListener {
        void onMessageAction(MessageModel message, int actionCode);
    }
}
