/*
 * Shows a title bar with centered text and opens a chat screen with one fixed account when button1
 * is tapped.
 */
package com.elralio.framework.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class HelperFragment extends BaseFragment {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			// The chat screen receives the peer username and a chatType of 1 as intent extras.
			intent.putExtra("toChatUsername", "support001");
			intent.putExtra("chatType", 1);
			getActivity().startActivity(intent);
			break;
		}

	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_zhuli;
	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleBar().setMode(TitleBar.TitleMode.NULL_TEXT_NULL);
		getTitleBar().setCenterShow("助理");

		// setViewClick routes taps on button1 to onClick above, where the chat intent is built.
		setViewClick(R.id.button1);

	}

}
