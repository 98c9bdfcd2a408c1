/*
 * Tests sending a map location in chat. After login, a phone position set through the runner is
 * sent from the map screen and shows up as a location message. Opening that message shows the map
 * again, centred on the position with a single marker. Without a position, sending does nothing.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.easemob.chat.EMMessage;
import com.elralio.framework.ApiTestBase;
import com.elralio.travelvip.R;

import org.junit.Test;

public class ChatLocationTest extends ApiTestBase {

	/**
	 * Goes from launch through the guide and login to the chat screen, and returns its message
	 * list.
	 */
	private ListView toChat() throws Exception {
		startApp();
		app.command("wait");
		app.command("tap textView_guide_enter");
		app.command("type login_tel_edit 13800138000");
		app.command("type login_pwd_edit 123456");
		app.command("tap login_lg_bt");
		app.command("wait");
		return (ListView) app.find("list");
	}

	private void sendPlaceFromMap() throws Exception {
		app.command("tap container_location");
		app.command("wait");
		assertTrue(app.top() instanceof GaodeMapActivity);
		app.command("tap btn_location");
		app.command("wait");
	}

	@Test
	public void sendsPlaceAndShowsIt() throws Exception {
		ListView list = toChat();
		// Sets the phone position and address that the map screen will report.
		app.command("gps 18.2528 109.5119 海南省三亚市三亚湾路");
		sendPlaceFromMap();
		assertTrue(app.top() instanceof ChatActivity);
		EMMessage m = (EMMessage) list.getAdapter().getItem(0);
		assertEquals(EMMessage.Type.LOCATION, m.getType());
		assertEquals("海南省三亚市三亚湾路", m.getAddress());
		assertEquals(18.2528, m.getLatitude(), 1e-6);

		app.command("item list 0");
		assertTrue(app.top() instanceof GaodeMapActivity);
		// A map opened from a message hides its send button.
		assertEquals(View.GONE, app.top().findViewById(R.id.btn_location).getVisibility());
		AMap map = ((MapView) app.top().findViewById(R.id.mapview)).getMap();
		assertEquals(1, map.getMapScreenMarkers().size());
		assertEquals(109.5119, map.getMapScreenMarkers().get(0).getPosition().longitude, 1e-6);
		assertEquals(18.2528, map.getCameraPosition().target.latitude, 1e-6);
	}

	@Test
	public void withoutPositionSendDoesNothing() throws Exception {
		ListView list = toChat();
		// Without a gps command no position is set, so tapping send leaves the map open and the
		// chat list stays empty.
		sendPlaceFromMap();
		assertTrue(app.top() instanceof GaodeMapActivity);
		app.command("back");
		assertEquals(0, list.getAdapter().getCount());
	}
}
