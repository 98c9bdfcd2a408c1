/*
 * One page of the first-run guide: the page number from the fragment arguments picks the
 * background, and the second page also shows an enter button. Tapping it resumes the user's
 * session where it can. With a session user and a stored chat password it logs into the chat
 * service and opens a chat on success; otherwise it opens the login screen. The hosting activity
 * is finished right after the tap on every path.
 */
package com.elralio.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.travelvip.R;

public class GuideFragment extends Fragment {

	private int index;
	private TextView tv_enter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before creation; getInt gives 0 for a missing "index" key, which
		// shows the first page.
		index = getArguments().getInt("index");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, null, false);
		tv_enter = (TextView) view.findViewById(R.id.textView_guide_enter);
		// Only 0 and 1 are handled; any other index leaves the inflated layout unchanged.
		switch (index) {
		case 0:
			view.setBackgroundResource(R.drawable.guide0);
			break;
		case 1:
			view.setBackgroundResource(R.drawable.guide1);
			tv_enter.setVisibility(View.VISIBLE);
			tv_enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Captured now because getActivity().finish() below runs without waiting for
					// the asynchronous login; the callbacks use this reference instead of asking
					// the fragment again.
					final Activity activity = getActivity();
					UserInfo me = Session.getInstance().getUserInfo();
					if (me != null) {
						String pass = "";
						 try {
						 pass =
						 PreferencesManager.getInstance("personInfo").get("HX_PWD");
						 } catch (Exception e) {
						 e.printStackTrace();
						 }
						 // An empty password, or one that failed to load, skips chat login and
						 // goes straight to the login screen.
						 if (!TextUtils.isEmpty(pass)) {
							 EMChatManager.getInstance().login(me.userId, pass, new EMCallBack() {
								
								@Override
								public void onSuccess() {
									Log.e("onSuccess", "OK");
									// Opens ChatActivity with a fixed chat partner and chatType 1.
									Intent intent = new Intent(activity, ChatActivity.class);
									intent.putExtra("toChatUsername", "support001");
									intent.putExtra("chatType", 1);
									activity.startActivity(intent);
								}
								
								@Override
								public void onProgress(int arg0, String arg1) {
									
								}
								
								@Override
								public void onError(int arg0, String arg1) {
									Log.e("onError", arg1);
									// Any chat login error falls back to the login screen.
									LoginActivity.login(activity);
								}

							});
						 } else {
							 LoginActivity.login(getActivity());
						 }
					} else {
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
					}
					getActivity().finish();
				}
			});
			break;
		}
		return view;
	}

}
