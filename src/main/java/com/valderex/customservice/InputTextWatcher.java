/*
 * Switches the input bar as the user types. With any text, the send button replaces the attach
 * button; with none, the attach button returns. The extras panel is hidden in both cases. The
 * layout request is posted to the handler so it runs after the current text change has finished.
 */
package com.valderex.customservice;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
	final ChatActivity activity;

	InputTextWatcher(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean hasText = !"".equals(activity.messageInput
				.getText().toString());
		activity.addPictureVideoButton
				.setVisibility(hasText ? View.GONE : View.VISIBLE);
		activity.sendTextButton
				.setVisibility(hasText ? View.VISIBLE : View.GONE);
		activity.addMeroLayout.setVisibility(View.GONE);
		activity.handler.post(new LayoutRequestRunnable(this));
	}
}
