/*
 * Shows one stored push message: it reads a message id from the launching intent, loads that
 * message through the custom service's database manager and shows its text with every link type
 * made clickable. The close button is wired whether or not a message was found.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import com.valderex.valderex.R;
import com.valderex.valderex.theApp;
import com.alnora.message.ChatMessage;

public class ShowPushMessageActivity extends Activity {
	
	private theApp app = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_push_message);
				
		try {
			app = (theApp)getApplication();
			
			int nMsgId = -1;
			// 获取传入的消息ID
			Intent intent = getIntent();
			if (intent.hasExtra("nMsgId"))
				nMsgId = intent.getIntExtra("nMsgId", -1);
			
			// 显示消息内容
			if (nMsgId > 0 && app.getCustomService() != null && app.getCustomService().getDatabaseManager() != null)
			{
				// Only ids above zero are looked up, so a missing extra, which leaves -1, or an id
				// of zero leaves the text empty.
				ChatMessage msg = app.getCustomService().getDatabaseManager().loadMessage(nMsgId);
				if (msg != null)
				{
					TextView txt_msg = (TextView)findViewById(R.id.txt_msg);
					txt_msg.setAutoLinkMask(Linkify.ALL);
					txt_msg.setText(msg.getMsgInfo());
				}
			}
			
			// 关闭按钮
			Button btnClose = (Button)findViewById(R.id.btn_push_return);
			btnClose.setOnClickListener(new FinishPushMessageClickListener(this));
        }
        catch (Exception e) { }
	}
}
