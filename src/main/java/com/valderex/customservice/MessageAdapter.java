/*
 * Binds the activity's messages list to rows of the chat list, reading the list directly on every
 * call. Each row holds a send layout and a receive layout. getView shows the one matching the
 * message's direction, fills in the date and the body according to the media type, and attaches
 * click listeners that open the media, handle a received item or resend.
 */
package com.valderex.customservice;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderex.valderex.R;
import com.alnora.message.ChatMessage;

import java.io.File;

class MessageAdapter extends BaseAdapter {
	final ChatActivity activity;

	public MessageAdapter(ChatActivity chatActivity) {
		activity = chatActivity;
	}

	@Override
	public int getCount() {
		return activity.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMessage chatMessage = null;
		try {
			chatMessage = activity.messages
					.get(position);
			// Rows are recycled, and a reused view keeps its old contents; that is why every field
			// below is reset or overwritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity.context)
						.inflate(R.layout.listview_item_chat_msg, null);
			}
		} catch (Exception e) {
			// If the position is out of range or inflation fails, the recycled view is returned as
			// is, which may be null.
			return convertView;
		}
		if (convertView != null) {
			try {
				View laySend = convertView.findViewById(R.id.lay_send);
				View layReceive = convertView
						.findViewById(R.id.lay_receive);
				laySend.setVisibility(View.GONE);
				layReceive.setVisibility(View.GONE);
				layReceive.setVisibility(chatMessage.isSend() ? View.GONE
						: View.VISIBLE);
				laySend.setVisibility(chatMessage.isSend() ? View.VISIBLE
						: View.GONE);
				ImageView ivResend = (ImageView) laySend
						.findViewById(R.id.iv_resend);
				TextView txtSendDate = (TextView) laySend
						.findViewById(R.id.txt_date_send);
				TextView txtReceiveDate = (TextView) layReceive
						.findViewById(R.id.txt_date_receive);
				TextView txtSendMsgInfo = (TextView) laySend
						.findViewById(R.id.txt_msg_send);
				TextView txtReceiveMsgInfo = (TextView) layReceive
						.findViewById(R.id.txt_msg_receive);

				txtSendDate.setText(chatMessage.getSendTime());
				txtReceiveDate.setText(chatMessage.getSendTime());

				// Clearing the compound drawables first stops a thumbnail from a recycled row from
				// showing on a text row.
				txtSendMsgInfo.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				txtReceiveMsgInfo.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);

				Drawable img = null;
				Drawable img2 = null;
				// The thumbnail goes on the left for received messages and on the right for sent
				// ones.
				if (chatMessage.isSend()) {
					img2 = chatMessage.getThumbnail();
				} else {
					img = chatMessage.getThumbnail();
				}
				File f = null;
				// Type 0 shows the text itself, 1 shows the file name with its thumbnail, 2 shows
				// the media size, and 3 or 4 show the file name. Any other type keeps whatever
				// text the reused row had.
				if (chatMessage.getMediaType() == 0) {
					txtSendMsgInfo.setText(chatMessage.getMsgInfo());
					txtReceiveMsgInfo.setText(chatMessage.getMsgInfo());
				} else if (1 == chatMessage.getMediaType()) {
					f = new File(chatMessage.getMsgInfo());
					txtSendMsgInfo.setText(f.getName());
					txtSendMsgInfo.setCompoundDrawablesWithIntrinsicBounds(img,
							null, img2, null);
					txtReceiveMsgInfo.setText(f.getName());
					txtReceiveMsgInfo.setCompoundDrawablesWithIntrinsicBounds(
							img, null, img2, null);
				} else if (2 == chatMessage.getMediaType()) {
					txtSendMsgInfo.setText(chatMessage.getMediaSize());
					txtReceiveMsgInfo.setText(chatMessage.getMediaSize());
				} else if (3 == chatMessage.getMediaType()
						|| 4 == chatMessage.getMediaType()) {
					f = new File(chatMessage.getMsgInfo());
					txtSendMsgInfo.setText(f.getName());
					txtReceiveMsgInfo.setText(f.getName());
				}
				// Both text views get listeners even though only one layout is visible, so a click
				// is handled on whichever side is showing.
				txtSendMsgInfo
						.setOnClickListener(new MessageClickListener(this,
								chatMessage));
				txtReceiveMsgInfo
						.setOnClickListener(new ReceivedMessageClickListener(this,
								chatMessage));
				// ivResend is looked up only inside laySend, so the null check covers a layout
				// that lacks it.
				if (ivResend != null) {
					ivResend.setOnClickListener(new ResendIconClickListener(this,
							chatMessage));
				}
			} catch (Exception e) {
			}
		}
		return convertView;
	}
}
