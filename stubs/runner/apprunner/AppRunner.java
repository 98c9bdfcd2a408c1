/*
 * The start: runs the real App and its launcher SplashActivity under Robolectric against the API
 * server stand-in, doing the phone's part (starting and finishing activities, handing results back)
 * and reading one command a line from the file named by -Dscript, or from standard input:
 *   screen | type ID TEXT | tap ID | item ID N | back | wait | photo PATH | gps LAT LNG [ADDRESS]
 * Started by stubs/run.
 */
package apprunner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.elralio.framework.lib.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	/** A running activity and, if it was started for a result, who asked and with which code. */
	static class Running {
		ActivityController<? extends Activity> controller;
		Activity caller;
		int requestCode = -1;
	}

	final List<Running> stack = new ArrayList<Running>();
	/** The last intent the app sent outside itself (camera, gallery, settings), with its caller. */
	Running outside;
	Intent outsideIntent;
	ApiServer server;

	@Test
	public void run() throws Exception {
		server = new ApiServer();
		server.start(0);
		start();
		String script = System.getProperty("script", "");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				script.isEmpty() ? System.in : new FileInputStream(script), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				command(line);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
		stop();
		server.stop();
	}

	/** The phone, talking to that API stand-in. */
	public static AppRunner with(ApiServer server) {
		AppRunner app = new AppRunner();
		app.server = server;
		return app;
	}

	/** Starts the launcher activity, as the phone does. */
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		launch(new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.elralio.framework.SplashActivity")));
		settle();
	}

	/** Ends every activity still running. */
	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			try {
				if (!a.isDestroyed()) {
					stack.get(i).controller.pause().stop().destroy();
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		stack.clear();
	}

	/** Runs one command, then follows what the app did. */
	public void command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		switch (w[0]) {
		case "screen":
			printScreen();
			break;
		case "type":
			View field = find(w[1]);
			if (field instanceof DatePicker) {
				String[] ymd = w[2].split("-");
				((DatePicker) field).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
						Integer.parseInt(ymd[2]));
			} else {
				((TextView) field).setText(w.length > 2 ? w[2] : "");
			}
			break;
		case "tap":
			View v = find(w[1]);
			// A real touch that a view does not handle can reach any enclosing view through touch
			// dispatch. Here only the direct parent's click is tried, and only when the view's own
			// performClick returns false.
			if (!v.performClick() && v.getParent() instanceof View) {
				((View) v.getParent()).performClick();
			}
			break;
		case "item":
			String[] n = w[2].split("\\s+");
			item(find(w[1]), Integer.parseInt(n[0]), n.length > 1 ? n[1] : null);
			break;
		case "pull":
			pull(find(w[1]), "up".equals(w.length > 2 ? w[2] : "down"));
			break;
		case "back":
			back();
			break;
		case "wait":
			waitForApp();
			break;
		case "gps":
			gps(line.substring(4).trim().split("\\s+", 3));
			break;
		case "photo":
			photo(new File(line.substring(6).trim()));
			break;
		default:
			System.out.println("unknown command: " + w[0]);
		}
		settle();
	}

	/** Scrolls a pull-to-refresh list to its start or end and drags it on past, as a finger does. */
	void pull(View view, boolean up) {
		ListView list = (ListView) view.findViewById(android.R.id.list);
		list.setSelection(up ? list.getCount() - 1 : 0);
		for (int pass = 0; pass < 3; pass++) {
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			if (up) {
				list.scrollListBy(list.getHeight());
			}
		}
		float from = view.getHeight() / 2f;
		float to = up ? from - 400 : from + 400;
		long t = System.currentTimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Sets the phone's position, and the place name the geocoder gives for it. */
	void gps(String[] w) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(w[0]));
		fix.setLongitude(Double.parseDouble(w[1]));
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address place = new Address(Locale.CHINA);
		place.setLatitude(fix.getLatitude());
		place.setLongitude(fix.getLongitude());
		place.setAddressLine(0, w.length > 2 ? w[2] : w[0] + "," + w[1]);
		Matcher m = Pattern.compile("^(.+?(?:省|自治区))?(.+?市)?").matcher(place.getAddressLine(0));
		if (m.find()) {
			place.setAdminArea(m.group(1) != null ? m.group(1) : m.group(2));
			place.setLocality(m.group(2));
		}
		// After this call, every reverse lookup answers with this one place, whatever point is
		// asked, unlike a real geocoder, which looks up the point it is given.
		shadowOf(AMapLocationClient.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(place));
	}

	/** Answers the camera or gallery that the app opened with that picture file. */
	void photo(File picture) throws Exception {
		if (outside == null || outside.caller == null) {
			throw new IllegalStateException("no camera or gallery is open");
		}
		Intent result = null;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outsideIntent.getAction())) {
			Uri out = outsideIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(picture.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			result = new Intent().setData(Uri.fromFile(picture));
		}
		Running r = outside;
		outside = null;
		shadowOf(r.caller).callOnActivityResult(r.requestCode, Activity.RESULT_OK, result);
	}

	/**
	 * Taps row N of a list or grid: the view CHILD in it when named, else the row's own click listener,
	 * else the list's item click.
	 */
	void item(View view, int n, String child) {
		ViewPager pager = view instanceof ViewPager ? (ViewPager) view
				: view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof ViewPager
						? (ViewPager) ((ViewGroup) view).getChildAt(0) : null;
		if (pager != null) {
			pager.setCurrentItem(n, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.getLeft() == n * pager.getWidth() && page.hasOnClickListeners()) {
					page.performClick();
				}
			}
			return;
		}
		if (view instanceof WheelView) {
			((WheelView) view).setCurrentItem(n);
			return;
		}
		if (isRowGroup(view)) {
			((ViewGroup) view).getChildAt(n).performClick();
			return;
		}
		AdapterView<?> list = view instanceof AdapterView ? (AdapterView<?>) view
				: (AdapterView<?>) ((ViewGroup) view).getChildAt(0);
		View row = list.getAdapter().getView(n, null, list);
		if (child != null) {
			int id = row.getResources().getIdentifier(child, "id", row.getContext().getPackageName());
			row.findViewById(id).performClick();
		} else if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, n, list.getAdapter().getItemId(n));
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	void launch(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Running r = new Running();
		r.controller = Robolectric.buildActivity(cls, intent);
		Activity previous = top();
		// Only the pair NEW_TASK with CLEAR_TASK finishes earlier activities here. Android's
		// activity manager also applies other flags and launch modes, such as CLEAR_TOP or
		// singleTop, but this runner ignores them, so every other start pushes a new activity.
		int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		if ((intent.getFlags() & clearTask) == clearTask) {
			for (Running old : new ArrayList<Running>(stack)) {
				old.controller.get().finish();
			}
		}
		stack.add(r);
		r.controller.create().start().postCreate(null).resume().visible();
		// The previous activity is paused and stopped only after the new one has been created and
		// resumed. Android pauses the old activity before it creates the new one.
		if (previous != null && !previous.isFinishing()) {
			for (Running p : stack) {
				if (p.controller.get() == previous) {
					p.controller.pause().stop();
				}
			}
		}
	}

	/** Runs what is due on the main thread and follows activities started or finished. */
	void settle() throws Exception {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			// every start is kept twice, with and without its request code: take both
			ShadowActivity.IntentForResult next = top() != null ? shadowOf(top()).getNextStartedActivityForResult() : null;
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				changed = true;
				Activity caller = top();
				// An intent without a component is never matched against the app's own intent
				// filters. It is always recorded as leaving the app, whereas Android would open an
				// app activity whose filter matches it.
				if (started.getComponent() == null) {
					outside = new Running();
					outside.caller = caller;
					outside.requestCode = next != null ? next.requestCode : -1;
					outsideIntent = started;
					System.out.println("(opened outside the app: " + started.getAction() + ")");
				} else {
					launch(started);
					Running r = stack.get(stack.size() - 1);
					r.caller = caller;
					r.requestCode = next != null ? next.requestCode : -1;
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Running r = stack.get(i);
				Activity a = r.controller.get();
				if (a.isFinishing() || a.isDestroyed()) {
					changed = true;
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					if (!a.isDestroyed()) {
						// The finished activity is stopped and destroyed before its caller gets
						// the result and resumes. Android resumes the caller first and stops and
						// destroys the finished activity afterwards.
						r.controller.pause().stop().destroy();
					}
					if (r.requestCode >= 0 && r.caller != null && !r.caller.isFinishing()) {
						shadowOf(r.caller).callOnActivityResult(r.requestCode, shadowOf(a).getResultCode(),
								shadowOf(a).getResultIntent());
					}
					if (wasTop && !stack.isEmpty()) {
						stack.get(stack.size() - 1).controller.restart().start().resume();
					}
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	/** Lets the app run (and its clock advance) until its background calls have answered. */
	void waitForApp() throws Exception {
		long quietSince = System.currentTimeMillis();
		long end = System.currentTimeMillis() + 20000;
		for (int i = 0; System.currentTimeMillis() < end; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
			Thread.sleep(20);
			if (server.busy()) {
				quietSince = System.currentTimeMillis();
			}
			if (i >= 30 && System.currentTimeMillis() - quietSince > 400) {
				break;
			}
		}
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The content of an open popup window, if any. */
	View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p.getContentView() : null;
	}

	public View find(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		if (id == 0) {
			id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
		}
		Dialog d = dialog();
		View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
		if (v == null && popup() != null) {
			v = popup().findViewById(id);
		}
		if (v == null && top() != null) {
			v = find(top().getWindow().getDecorView(), id, false);
		}
		if (v == null && top() != null) {
			v = find(top().getWindow().getDecorView(), id, true);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName);
		}
		return v;
	}

	/** The shown view with that id, looking past hidden ones that share it (and into list rows if asked). */
	private static View find(View root, int id, boolean intoLists) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup && (intoLists || !(root instanceof AdapterView))) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), id, intoLists);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	void printScreen() {
		Activity a = top();
		System.out.println("screen: " + (a == null ? "(none)" : a.getClass().getSimpleName()));
		if (a != null) {
			print(a.getWindow().getDecorView(), "  ");
		}
		Dialog d = dialog();
		if (d != null) {
			System.out.println("dialog:");
			print(d.getWindow().getDecorView(), "  ");
		}
		if (popup() != null) {
			System.out.println("popup:");
			print(popup(), "  ");
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("toast: " + toast);
			ShadowToast.reset();
		}
	}

	private void print(View v, String indent) {
		if (!v.isShown()) {
			return;
		}
		String name = name(v);
		if (name != null) {
			StringBuilder sb = new StringBuilder(indent).append(name);
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(": ").append(((TextView) v).getText());
			}
			if (v instanceof Checkable) {
				sb.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
			}
			if (v instanceof TextView || v instanceof Checkable || v instanceof AdapterView || v.hasOnClickListeners()) {
				System.out.println(sb);
			}
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter adapter = list.getAdapter();
			int n = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < Math.min(n, 40); i++) {
				View row = adapter.getView(i, null, (ViewGroup) v);
				System.out.println(indent + "  [" + i + "] " + texts(row));
			}
			if (n > 40) {
				System.out.println(indent + "  ... " + n + " rows");
			}
		} else if (name != null && isRowGroup(v)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				System.out.println(indent + "  [" + i + "] " + texts(g.getChildAt(i)));
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}

	/** A group whose children have no ids of their own (tags, labels, pictures): shown and tapped as rows. */
	private static boolean isRowGroup(View v) {
		if (!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0) {
			return false;
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c.getId() != View.NO_ID || !(c instanceof TextView || c instanceof ImageView)) {
				return false;
			}
		}
		return true;
	}

	private static String name(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() == 0 ? "" : t.toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String t = texts(g.getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? " | " : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	void back() {
		Dialog d = dialog();
		if (d != null) {
			d.onBackPressed();
			return;
		}
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
