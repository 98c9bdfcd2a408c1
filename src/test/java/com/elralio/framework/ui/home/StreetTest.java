/*
 * Drives the street feed screens through scripted app commands and checks what the feed list
 * holds: pictures on the top post, like and comment counts, publishing with two pictures, and the
 * member's own posts. Each UI test first seeds a post by another member into the server's post
 * list, then reaches the street tab through toStreet, so the seed must be in place before the tab
 * loads. The last test calls the smiley, relative-time and add-picture helpers directly, without
 * the UI.
 */
package com.elralio.framework.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.BigPicActivity;
import com.elralio.framework.adapter.AddPicAdapter;
import com.elralio.framework.beans.StreetListResult;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.MyStreetTangActivity;
import com.elralio.framework.utils.DateUtils;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class StreetTest extends ApiTestBase {

	/**
	 * Opens the main screen logged in or not as the flag says, then taps the street tab; the wait
	 * comes before any caller reads the list so the feed load has a chance to finish.
	 */
	private void toStreet(boolean login) throws Exception {
		toMain(login, null);
		app.command("tap tab_street");
		app.command("wait");
	}

	/**
	 * The posts live in the inner list with android.R.id.list inside the lv_street view, so items
	 * are read from that inner list rather than from lv_street itself.
	 */
	private ListView feed() {
		return (ListView) app.find("lv_street").findViewById(android.R.id.list);
	}

	/**
	 * Returns the post bound at position i; the cast holds only while the feed adapter stores
	 * StreetListResult.Street items.
	 */
	private StreetListResult.Street post(int i) {
		return (StreetListResult.Street) feed().getItemAtPosition(i);
	}

	/** A post by another member, as the stand-in keeps it. */
	private void othersPost(String text) throws Exception {
		// The true flag makes fastjson's JSONObject keep the keys in insertion order.
		JSONObject p = new JSONObject(true);
		// The id comes from the text's hash, so two seeded posts with the same text get the same
		// id.
		p.put("id", "s" + text.hashCode());
		p.put("userId", "9999");
		p.put("nickName", "旅行家");
		p.put("content", text);
		// Two picture paths, which is why the feed test expects exactly two images on the top
		// post.
		p.put("imgList", new JSONArray(Arrays.<Object>asList("/heika/upload/product/1_1.jpg", "/heika/upload/product/1_2.jpg")));
		p.put("publishTime", "2026-12-01 10:00:00");
		p.put("likes", new JSONArray());
		p.put("comments", new JSONArray());
		// The post must be added before the street tab is opened, or the feed's first load will
		// not include it.
		apistub.ContentApiAccess.posts().add(p);
	}

	@Test
	public void feedShowsPicturesAndOpensThem() throws Exception {
		othersPost("普吉岛日落");
		toStreet(true);
		assertTrue(feed().getCount() >= 1);
		assertEquals(2, post(0).getImgList().size());
		app.command("pull lv_street down");
		app.command("wait");
		assertEquals("普吉岛日落", post(0).getContent());
		// getView with a null convertView asks the adapter for a fresh row rather than a recycled
		// one, and the click goes to that row's grid.
		View row = feed().getAdapter().getView(0, null, feed());
		((com.elralio.framework.widget.NineGridlayout) row.findViewById(com.elralio.travelvip.R.id.ng_pic)).getChildAt(1)
				.performClick();
		app.command("wait");
		assertTrue(app.top() instanceof BigPicActivity);
	}

	@Test
	public void likeAndUnlikeFollowTheCount() throws Exception {
		othersPost("京都红叶");
		toStreet(true);
		app.command("item lv_street 0 tv_like");
		app.command("wait");
		assertEquals(1, post(0).getLikeNum());
		assertEquals(1, post(0).getIsLike());
		app.command("item lv_street 0 tv_like");
		app.command("wait");
		assertEquals(0, post(0).getLikeNum());
	}

	@Test
	public void likeAsksLoginWhenLoggedOut() throws Exception {
		othersPost("张家界云海");
		toStreet(false);
		app.command("item lv_street 0 tv_like");
		app.command("wait");
		assertTrue(app.top() instanceof LoginActivity);
	}

	@Test
	public void detailCommentsNeedText() throws Exception {
		othersPost("迪拜夜景");
		toStreet(true);
		app.command("item lv_street 0 tv_comment");
		assertTrue(app.top() instanceof StreetDetailActivity);
		app.command("tap bt_send");
		assertEquals("请输入评论内容", toast());
		app.command("type et_comment 好美！");
		app.command("tap bt_send");
		app.command("wait");
		assertEquals("评论成功", toast());
		assertEquals(1, ((ListView) app.find("lv_comment")).getCount());
		app.command("back");
		assertEquals(1, post(0).getCommentNum());
	}

	@Test
	public void publishHeadsFeedAndMyStreetPhotos() throws Exception {
		othersPost("马尔代夫");
		// A blank 60 by 40 RGB PNG is written to a temp file so the photo command has a real image
		// to hand to the picker.
		File picture = File.createTempFile("street", ".png");
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
		toStreet(true);
		// The first llRight tap opens the publish screen and the second submits with no text,
		// which must raise the empty-content toast.
		app.command("tap llRight");
		app.command("tap llRight");
		assertEquals("请输入内容", toast());
		// Each round taps the add cell at position i, chooses a picture source and supplies the
		// temp image, so two pictures end up attached.
		for (int i = 0; i < 2; i++) {
			app.command("item gv_pics " + i + " pic");
			app.command("tap tv_choice");
			app.command("photo " + picture.getAbsolutePath());
		}
		app.command("type et_content 三亚的海");
		app.command("tap llRight");
		app.command("wait");
		assertEquals("发布成功", toast());
		assertEquals("三亚的海", post(0).getContent());
		assertEquals(2, post(0).getImgList().size());
		app.command("tap tab_mine");
		app.command("tap mime_street");
		app.command("wait");
		assertTrue(app.top() instanceof MyStreetTangActivity);
		// server.last holds the latest request per path; the my-content request must carry the
		// secure flag.
		assertTrue(server.last.get("/heika/notOpen/content/getMyContentList").secure);
		ListView mine = (ListView) app.find("street_lv").findViewById(android.R.id.list);
		// Every post in the member's own list must carry the logged-in member's nickname, and the
		// post just published must be first.
		for (int i = 0; i < mine.getCount(); i++) {
			assertEquals("黑卡会员", ((StreetListResult.Street) mine.getItemAtPosition(i)).getNickName());
		}
		assertEquals("三亚的海", ((StreetListResult.Street) mine.getItemAtPosition(0)).getContent());
	}

	@Test
	public void smileCodesTimesAndPictureLimit() {
		// Two bracketed smiley codes become two ImageSpans, while text without codes comes back
		// unchanged with none.
		Spannable s = SmileUtils.getSmiledText(KsfcFramework.getContext(), "好美[):]真的[:D]");
		assertEquals(2, s.getSpans(0, s.length(), ImageSpan.class).length);
		Spannable plain = SmileUtils.getSmiledText(KsfcFramework.getContext(), "三亚的海");
		assertEquals("三亚的海", plain.toString());
		assertEquals(0, plain.getSpans(0, plain.length(), ImageSpan.class).length);

		// Each input is now minus an offset in milliseconds, as a decimal string: 10000 gives the
		// just-now text, 300000 gives 5 minutes, 10800000 gives 3 hours and 172800000 gives 2
		// days.
		long now = System.currentTimeMillis();
		assertEquals("刚刚", DateUtils.getTimeState(String.valueOf(now - 10000), null));
		assertEquals("5分钟前", DateUtils.getTimeState(String.valueOf(now - 5 * 60000), null));
		assertEquals("3小时前", DateUtils.getTimeState(String.valueOf(now - 3 * 3600000L), null));
		assertEquals("2天前", DateUtils.getTimeState(String.valueOf(now - 2 * 86400000L), null));
		// timestamp2YMD keeps only the year-month-day part of a full date-time string.
		assertEquals("2026-01-01", DateUtils.timestamp2YMD("2026-01-01 10:00:00"));

		// The adapter wraps the same list the test then changes, so getCount follows later
		// additions; with limit 3, zero pictures give a count of 1 (the add cell), two give 3 with
		// the add cell at position 2, and three stay at 3 with position 2 a picture.
		ArrayList<String> pics = new ArrayList<String>();
		AddPicAdapter adapter = new AddPicAdapter(KsfcFramework.getContext(), pics, 3);
		adapter.setEditMode(true);
		assertEquals(1, adapter.getCount());
		assertTrue(adapter.showAddBt(0));
		pics.addAll(Arrays.asList("a", "b"));
		assertEquals(3, adapter.getCount());
		assertTrue(adapter.showAddBt(2));
		pics.add("c");
		assertEquals(3, adapter.getCount());
		assertTrue(!adapter.showAddBt(2));
	}
}
