/*
 * Screen for chatting with one fixed customer-service account: it lists the text of every message
 * in that conversation and sends typed text to it. The list is rebuilt from the conversation when
 * the screen opens and after each send, not when a message comes in.
 */
package com.alritix.kunyi.huanxin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alritix.kunyi.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * Chat with the customer-service account: the conversation's messages and an input to send text.
 */
public class ChatActivity extends BaseActivity {

	private String toChatUsername;
	private EditText et_sendmessage;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		toChatUsername = Constant.DEFAULT_COSTOMER_ACCOUNT;
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_sendmessage.getText().toString();
				// Empty input is ignored, so a blank message is never sent.
				if (!TextUtils.isEmpty(content)) {
					EMChatManager.getInstance().sendMessage(
							EMMessage.createTxtSendMessage(content, toChatUsername));
					et_sendmessage.setText("");
					// Rereads the whole conversation so the sent message shows in the list.
					showMessages();
				}
			}
		});
		showMessages();
	}

	private void showMessages() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Clearing first keeps each rebuild from adding the same messages twice.
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			adapter.add(message.getText());
		}
	}
}
