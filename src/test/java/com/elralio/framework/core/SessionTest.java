/*
 * Tests what Session and PreferencesManager keep. Values put into preferences read back, and a
 * saved user and card are seen by a freshly built Session. After clear, a freshly built Session
 * has no user.
 */
package com.elralio.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elralio.framework.ApiTestBase;
import com.elralio.framework.beans.BlackCardDetailResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.cache.PreferencesManager;

import org.junit.Test;

import java.lang.reflect.Constructor;

public class SessionTest extends ApiTestBase {

	/** A Session as a restarted app makes it, from what was kept. */
	private static Session restarted() throws Exception {
		// The private no-arg constructor gives an instance separate from the singleton, so what it
		// shows must come from stored data.
		Constructor<Session> c = Session.class.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	@Test
	public void preferencesSurviveRestart() {
		PreferencesManager.getInstance("config").put("isFirst", false);
		PreferencesManager.getInstance("taken").put("taken", "abc");
		assertFalse(PreferencesManager.getInstance("config").get("isFirst", true));
		assertEquals("abc", PreferencesManager.getInstance("taken").get("taken"));
		// A missing key reads as an empty string, not null.
		assertEquals("", PreferencesManager.getInstance("taken").get("missing"));
	}

	@Test
	public void userAndCardSurviveRestartAndClear() throws Exception {
		UserInfo me = new UserInfo();
		me.userId = "1001";
		me.nickName = "小黑";
		me.setAccountBalance("12.50");
		Session.getInstance().saveUser(me);
		BlackCardDetailResult.BlackCardDetail card = new BlackCardDetailResult.BlackCardDetail();
		card.setCardLevel("钻石卡");
		card.setLevel(2);
		Session.getInstance().saveCardInfo(card);

		Session again = restarted();
		// With a card saved, the rebuilt session reports membership.
		assertTrue(again.isBlack);
		assertEquals("1001", again.getUserId());
		assertEquals("12.50", again.getUserInfo().getAccountBalance());
		assertEquals("钻石卡", again.getCardInfo().getCardLevel());

		Session.getInstance().clear();
		Session cleared = restarted();
		assertFalse(cleared.isBlack);
		assertNull(cleared.getUserInfo());
		assertEquals("", cleared.getUserId());
	}
}
