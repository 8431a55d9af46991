/*
 * Tests the business hall screen, with the tab chosen by the currentItem extra, and the screens it
 * starts, against the backend. Robolectric only records the screens a tap starts, so next() and
 * payUnpaid() take the recorded intent, build the target activity by hand, and hand results back
 * with receiveResult. Lists filled from replies are awaited with waitFor or rows(). Wheel popups
 * are worked by pick() with synthetic drags, and pull() drives the pull-to-refresh lists.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.libone.PayActivity;
import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.fragments.EventRecommendFragment;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.view.NotSlipViewpager;
import com.zxing.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The business hall: points mall, bill payment, records, help pages, points exchange, fault repair and events. */
public class BusinessHallTest extends AppTestBase {

	/**
	 * As the tests use it, tab 0 is payment, 1 points, 2 repair and 3 events. The idle runs work
	 * the screen posted during setup.
	 */
	private GDYYTHomeActivity hall(int tab) {
		signIn("u1001", "8002004000000001");
		GDYYTHomeActivity a = Robolectric.buildActivity(GDYYTHomeActivity.class,
				new Intent().putExtra("currentItem", tab)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Opens the screen the last tap started. */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails unless the last tap started the expected class. The intent is consumed, so each
		// call takes the next started screen in turn.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The billing stand-in answers the bill handed to it; its answer goes back to the hall. */
	private JSONObject payUnpaid(Activity from) throws Exception {
		// The pay screen must be started with request code 100. Its result goes back unchanged, so
		// the test sees how the hall handles that answer.
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
		shadowOf(from).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// The bill travels as a JSON string in the "bill" extra of the pay request.
		return new JSONObject(request.intent.getStringExtra("bill"));
	}

	@Test
	public void pointsMallShowsItsTips() {
		ShoppingActivity a = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
		View tips = a.findViewById(R.id.shopping_tips_bg);
		a.findViewById(R.id.shopping_bg).performClick();
		// A tap on the background shows the tips, and a tap on the tips hides them again.
		assertEquals(View.VISIBLE, tips.getVisibility());
		tips.performClick();
		assertEquals(View.GONE, tips.getVisibility());
	}

	@Test
	public void payingTheBillComesBackUnpaid() throws Exception {
		GDYYTHomeActivity a = hall(0);
		assertEquals("8002004000000001", text(a, R.id.payment_number));
		a.findViewById(R.id.payment_pay).performClick();
		assertEquals("请选择充值金额！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.payment_money)).setText(".");
		a.findViewById(R.id.payment_pay).performClick();
		assertEquals("请输入正确的充值金额！", ShadowToast.getTextOfLatestToast());
		// The preset button fills in the amount. The bill's amount is in hundredths, so this
		// preset shows up as 10000.
		a.findViewById(R.id.payment_yibai).performClick();
		// The default SSL factory is kept so the test can see that paying replaced it.
		SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		a.findViewById(R.id.payment_pay).performClick();
		// The raw trust store opens, and HTTPS goes through the factory built on it.
		assertNotSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
		JSONObject bill = payUnpaid(a);
		assertEquals(10000, bill.getInt("amount"));
		assertEquals("8002004000000001", bill.getJSONObject("extras").getString("cardId"));
		// This toast comes from the hall handling the unpaid result that payUnpaid delivered.
		assertEquals("取消订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutACardTheNumberIsScanned() {
		// An empty card id leaves the hall showing its unbound views.
		signIn("u1004", "");
		GDYYTHomeActivity a = Robolectric.buildActivity(GDYYTHomeActivity.class).setup().get();
		// Each pair is a view to tap and the field that must show the scanned number.
		int[][] views = { { R.id.payment_number_unbind, R.id.payment_number }, { R.id.integral_unbind, R.id.integral_number } };
		for (int[] v : views) {
			a.findViewById(v[0]).performClick();
			IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
			// Passing true as the default means the test fails unless the hall explicitly sends
			// checkResult as false.
			assertEquals(false, scan.intent.getBooleanExtra("checkResult", true));
			shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "8002004000000009"));
			assertEquals("8002004000000009", text(a, v[1]));
		}
	}

	@Test
	public void paymentRecordsListAndPage() throws Exception {
		GDYYTHomeActivity a = hall(0);
		a.findViewById(R.id.payment_title_record).performClick();
		ExchangeRecordActivity r = next(a, ExchangeRecordActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) r.findViewById(R.id.recharge_record_list);
		final ListView rows = list.getRefreshableView();
		// The seed data gives exactly one payment record.
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
		assertEquals("电视+ 有线电视缴费", ((TextView) rows.getChildAt(0).findViewById(R.id.item_recharge_record_content)).getText());
		// the next page is past the end: the list stays; a pull down reloads the first page in place
		pull(list, -300);
		assertTrue(list.getScrollY() > 0);
		waitFor(() -> list.getScrollY() == 0);
		// A drag of +300 starts near the top and pulls down. The scroll is negative until the
		// first page reloads, and the list still has its single row.
		pull(list, 300);
		assertTrue(list.getScrollY() < 0);
		waitFor(() -> list.getScrollY() == 0);
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void rulesAndHelpPagesOpen() throws Exception {
		GDYYTHomeActivity a = hall(0);
		int[] links = { R.id.payment_quertion, R.id.integral_exchange_help, R.id.repairs_title_quertion };
		// Each link is paired with the title and the asset page it must open, and the asset must
		// exist in the app.
		String[][] pages = { { "缴费规则", "help_pay.html" }, { "兑换须知", "help_yidong.html" }, { "故障报修", "fault_repairs.html" } };
		for (int i = 0; i < links.length; i++) {
			a.findViewById(links[i]).performClick();
			ProtocolActivity p = next(a, ProtocolActivity.class);
			assertEquals(pages[i][0], text(p, R.id.baseactivity_name));
			assertEquals("file:///android_asset/" + pages[i][1], shadowOf((WebView) p.findViewById(R.id.protocol)).getLastLoadedUrl());
			assertNotNull(app.getAssets().open(pages[i][1]));
		}
	}

	@Test
	public void mobilePointsAreExchangedOnlyWithAllFields() throws Exception {
		GDYYTHomeActivity a = hall(1);
		a.findViewById(R.id.integral_query).performClick();
		// The query sends "JF" by text message; choosing the 25 amount sends "JFYL25".
		assertEquals("JF", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		a.findViewById(R.id.integral_exchange).performClick();
		assertEquals("请选择兑换金额", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.integral_exchange_erwu).performClick();
		assertEquals("JFYL25", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		a.findViewById(R.id.integral_exchange).performClick();
		assertEquals("请输入短信兑换码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.integral_cdkey)).setText("CM12345678");
		a.findViewById(R.id.integral_exchange).performClick();
		// The first exchange with the code succeeds and the second is refused, so the backend must
		// remember used codes.
		waitFor(() -> "0000--兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.integral_exchange).performClick();
		waitFor(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.integral_exchange_record).performClick();
		ExchangeRecordActivity r = next(a, ExchangeRecordActivity.class);
		final ListView rows = ((PullToRefreshListView) r.findViewById(R.id.recharge_record_list)).getRefreshableView();
		// Row 0 holds the exchange just made.
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("移动积分兑换25元", ((TextView) rows.getChildAt(0).findViewById(R.id.item_recharge_record_content)).getText());
	}

	@Test
	public void eventsPagePaysThroughItsBridgeAndIsToldWhenDone() throws Exception {
		GDYYTHomeActivity a = hall(3);
		WebView web = (WebView) a.findViewById(R.id.event_content);
		assertEquals("https://app-api.example:1443/activity/index.html", shadowOf(web).getLastLoadedUrl());
		// The page reaches the app through the object registered as "app_pay". The test calls its
		// methods directly, as the page's script would.
		EventRecommendFragment.PayInterface bridge = (EventRecommendFragment.PayInterface) shadowOf(web).getJavascriptInterface("app_pay");
		assertEquals("u1001", bridge.combo_uid());
		// An amount of "10" becomes 1000 in the bill, the same ×100 as the payment tab.
		bridge.combo_pay("电视+ 活动套餐", "10", "A001");
		JSONObject bill = payUnpaid(a);
		assertEquals(1000, bill.getInt("amount"));
		assertEquals("2", bill.getJSONObject("extras").getString("ownerFrom"));
		// Once the pay result is back, the page is told by loading a javascript: URL.
		assertEquals("javascript:combo_pay_complete()", shadowOf(web).getLastLoadedUrl());
		// a link to another site opens in the browser, away from the bridge
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a.html"));
		assertEquals("http://other.example/a.html", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals("javascript:combo_pay_complete()", shadowOf(web).getLastLoadedUrl());
	}

	/** Taps OK on the open wheel popup after dragging it down to item n. */
	private void pick(int n) {
		shadowOf(Looper.getMainLooper()).idle();
		View ok = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_repairs_ok);
		View wheel = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_repairs_wheelview);
		if (n > 0) {
			long t = SystemClock.uptimeMillis();
			float y = wheel.getHeight() - 5;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
			for (int i = 1; i <= 4; i++) {
				wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, y - (n * 40 + 8) * i / 4f, 0));
			}
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - n * 40 - 8, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		ok.performClick();
	}

	private ListView rows(Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		// Rows come from a reply, so this waits until the list has laid out at least one.
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	private String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void repairHelpAnswersCallsAndHalls() throws Exception {
		GDYYTHomeActivity a = hall(2);
		a.findViewById(R.id.gdkf_item_a).performClick();
		GDKFQusetionActivity q = next(a, GDKFQusetionActivity.class);
		assertEquals("如何自动搜台？", text(q, R.id.gd_qusetion_title));
		// The answer text comes from the app's string resources.
		assertEquals(q.getString(R.string.fault_question_tv_serach), text(q, R.id.gd_qusetion_content));

		a.findViewById(R.id.gdkf_more_internet).performClick();
		GDKFAllQusetion all = next(a, GDKFAllQusetion.class);
		// The all-questions screen opened from the broadband link hides its TV list.
		assertEquals(View.GONE, all.findViewById(R.id.all_qusetion_tv_list).getVisibility());
		all.findViewById(R.id.all_qusetion_item_r).performClick();
		q = next(all, GDKFQusetionActivity.class);
		assertEquals("其他宽带问题？", text(q, R.id.gd_qusetion_title));
		assertEquals(q.getString(R.string.fault_question_intenet_seven), text(q, R.id.gd_qusetion_content));

		a.findViewById(R.id.gdkf_call).performClick();
		// The call is only started after the confirm button in the dialog is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55501", call.getDataString());

		a.findViewById(R.id.gdkf_gdyyt).performClick();
		assertEquals("营业厅", text(next(a, GDYYTActivity.class), R.id.baseactivity_name));
	}

	@Test
	public void filedTicketShowsInTheRecordsWithItsFirstLog() throws Exception {
		GDYYTHomeActivity a = hall(2);
		a.findViewById(R.id.gdkf_fault).performClick();
		final FaultEditActivity e = next(a, FaultEditActivity.class);
		// The name is filled in from a reply before the form is used.
		waitFor(() -> "张伟".equals(text(e, R.id.fault_edit_name)));
		e.findViewById(R.id.fault_edit_commit).performClick();
		assertEquals("请选择故障类型", ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.fault_edit_type).performClick();
		pick(0);
		assertEquals("电视无法观看", text(e, R.id.fault_edit_type));
		e.findViewById(R.id.fault_edit_question).performClick();
		pick(4);
		assertEquals("其他故障", text(e, R.id.fault_edit_question));
		e.findViewById(R.id.fault_edit_commit).performClick();
		assertEquals("请描述您的故障问题", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.fault_edit_desc)).setText("遥控器失灵");

		e.findViewById(R.id.fault_edit_infos).performClick();
		IntentForResult toAddress = shadowOf(e).getNextStartedActivityForResult();
		FaultAddressActivity f = Robolectric.buildActivity(FaultAddressActivity.class, toAddress.intent).setup().get();
		((EditText) f.findViewById(R.id.fault_address_name)).setText("李雷");
		((EditText) f.findViewById(R.id.fault_address_phone)).setText("13900000009");
		f.findViewById(R.id.fault_address_address).performClick();
		pick(0);
		((EditText) f.findViewById(R.id.fault_address_desc_address)).setText("东大街1号");
		f.findViewById(R.id.fault_address_commit).performClick();
		// The address screen's result goes back to the edit screen, which combines the picked
		// region with the street typed in.
		shadowOf(e).receiveResult(toAddress.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("四川省成都市锦江区东大街1号", text(e, R.id.fault_edit_address));

		e.findViewById(R.id.fault_edit_commit).performClick();
		// The test waits for a showing MyDialog specifically, because another dialog may be the
		// latest one before the confirmation appears.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		FaultRepairsRecordActivity r = next(e, FaultRepairsRecordActivity.class);
		ListView list = rows(r, R.id.fault_record_list);
		assertEquals("其他故障", row(list, 0, R.id.item_recrod_content));
		assertEquals("处理中", row(list, 0, R.id.item_recrod_status));
		assertEquals("李雷 13900000009 四川省成都市锦江区东大街1号", row(list, 0, R.id.item_recrod_info));
		list.getChildAt(0).findViewById(R.id.item_recrod_option).performClick();
		FaultRepairsScheduleActivity s = next(r, FaultRepairsScheduleActivity.class);
		// The ticket number is the schedule header with its label prefix removed.
		String id = text(s, R.id.fault_schedule_bianhao).replace("报修编号: ", "");
		assertEquals("工单已受理，报修编号" + id, row(rows(s, R.id.fault_schedule_list), 0, R.id.item_schedule_content));
	}

	@Test
	public void anAddressWithoutAPickedLocationNamesNoCompany() {
		FaultAddressActivity f = Robolectric.setupActivity(FaultAddressActivity.class);
		((EditText) f.findViewById(R.id.fault_address_name)).setText("李雷");
		f.findViewById(R.id.fault_address_commit).performClick();
		// With no location picked, the result carries no CompanyName extra.
		assertEquals(null, shadowOf(f).getResultIntent().getStringExtra("CompanyName"));
	}

	@Test
	public void ticketProgressIsUrged() throws Exception {
		GDYYTHomeActivity a = hall(2);
		a.findViewById(R.id.repairs_title_record).performClick();
		FaultRepairsRecordActivity r = next(a, FaultRepairsRecordActivity.class);
		rows(r, R.id.fault_record_list).getChildAt(0).findViewById(R.id.item_recrod_option).performClick();
		Intent toSchedule = shadowOf(r).getNextStartedActivity();
		FaultRepairsScheduleActivity s = Robolectric.buildActivity(FaultRepairsScheduleActivity.class, toSchedule).setup().get();
		assertEquals("维修中心已指派给维修人员： 陈师傅13900000002", row(rows(s, R.id.fault_schedule_list), 0, R.id.item_schedule_content));
		s.findViewById(R.id.fault_schedule_cuidan).performClick();
		waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
		// A new screen built from the same intent reloads the schedule, which must now begin with
		// the urge step.
		s = Robolectric.buildActivity(FaultRepairsScheduleActivity.class, toSchedule).setup().get();
		ListView steps = rows(s, R.id.fault_schedule_list);
		assertEquals("您发出的催单请求已成功响应", row(steps, 0, R.id.item_schedule_content));
		// The current step's row, reused for an earlier step, loses its marker.
		View earlier = steps.getAdapter().getView(1, steps.getChildAt(0), steps);
		assertEquals(View.GONE, earlier.findViewById(R.id.item_schedule_zezao).getVisibility());
	}

	@Test
	public void ratingSendsEachRatingUnderItsOwnName() throws Exception {
		GDYYTHomeActivity a = hall(2);
		a.findViewById(R.id.repairs_title_record).performClick();
		FaultRepairsRecordActivity r = next(a, FaultRepairsRecordActivity.class);
		ListView list = rows(r, R.id.fault_record_list);
		// In the seed data, the second ticket is the one that can be rated.
		assertEquals("评价服务", row(list, 1, R.id.item_recrod_option));
		list.getChildAt(1).findViewById(R.id.item_recrod_option).performClick();
		FaultEvaluateActivity v = next(r, FaultEvaluateActivity.class);
		v.findViewById(R.id.fault_evaluate_commit).performClick();
		assertEquals("请完善评价信息后再提交", ShadowToast.getTextOfLatestToast());
		// The choices c, e and b are stored as 3, 5 and 2, their places in the alphabet, and the
		// "nice" choice as 0, as the assertions below check.
		for (int id : new int[] { R.id.fault_evaluate_speed_c, R.id.fault_evaluate_manner_e, R.id.fault_evaluate_result_b, R.id.fault_evaluate_nice }) {
			v.findViewById(id).performClick();
		}
		((EditText) v.findViewById(R.id.fault_evaluate_desc)).setText("师傅很专业");
		v.findViewById(R.id.fault_evaluate_commit).performClick();
		waitFor(() -> "评价完成".equals(ShadowToast.getTextOfLatestToast()));
		// After rating, the app opens the records list, and next() checks that.
		next(v, FaultRepairsRecordActivity.class);

		JsonObject sheet = null;
		// Reads the user's tickets straight from the backend's API to see what was stored under
		// each field name.
		for (JsonElement s : JsonParser.parseString(get("http://api.example:3001/v1/custService/sheet/u1001"))
				.getAsJsonObject().getAsJsonArray("data")) {
			if (s.getAsJsonObject().get("id").getAsString().equals("GD0001")) {
				sheet = s.getAsJsonObject();
			}
		}
		// A rated ticket must have status 3.
		assertEquals(3, sheet.get("status").getAsInt());
		JsonObject rating = sheet.getAsJsonObject("evaluation");
		assertEquals("0", rating.get("evaluate").getAsString());
		assertEquals("3", rating.get("doorAging").getAsString());
		assertEquals("5", rating.get("attitude").getAsString());
		assertEquals("2", rating.get("repairResult").getAsString());
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter makes the whole body a single token; an empty body would make
			// next() throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void aSwipeDoesNotTurnTheHallsTab() throws Exception {
		GDYYTHomeActivity a = hall(3);
		View pager = a.findViewById(R.id.gdyyt_home_viewpager);
		// from the events page's progress bar at its top, most of the way across
		int x = 2, y = 1;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Each of the ten moves adds a twelfth of the width, so the finger ends 10/12 of the
			// way across.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + i * pager.getWidth() / 12, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + 10 * pager.getWidth() / 12, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The pager must still show tab 3.
		assertEquals(3, ((NotSlipViewpager) pager).getCurrentItem());
	}
}
