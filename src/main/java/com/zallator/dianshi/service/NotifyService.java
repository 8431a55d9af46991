package com.zallator.dianshi.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.activity.MainActivity;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.bean.SearchAndTvPlan;
import com.zallator.dianshi.bean.YuYueDB;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reminds the user of programmes they booked. onStartCommand loads the user id and calls getOrder,
 * which fetches the booked list from the server. A successful response clears the local YuYueDao
 * table, and fillData refills it. check then starts one MyRunnable thread, which wakes every
 * minute and asks the DAO for this user's entries at the current time. Each due entry is posted to
 * the main-thread handler and deleted so it fires once. The handler builds notifyIntent, then
 * shows a system-alert dialog if one of the app's activities is on top, or a status-bar
 * notification otherwise. startLoop is shared between the main thread and the worker and stops the
 * loop.
 */
public class NotifyService extends Service {
	private YuYueDao dao;
	private String userId;
	private Context mContext;
	private List<ProgramInfo> mOrders;
	/**
	 * Written by onStartCommand, fillData and onDestroy on the main thread and read by the worker;
	 * clearing it ends the loop after its current sleep.
	 */
	private boolean startLoop;
	private Thread thread;
	private String programName;
	private Intent notifyIntent;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// programName and notifyIntent must be set here before either notify method runs,
			// because both read these fields.
			programName = ((YuYueDB) msg.obj).name;
			createIntent((YuYueDB) msg.obj);
			if (isAppOnForeground()) {
				notifyForDialog();
			} else {
				notifyForNotification();
			}
			super.handleMessage(msg);
		};
	};

	public void createIntent(YuYueDB yuYueDB) {
		notifyIntent = new Intent(this, EntranceActivity.class);
		notifyIntent.putExtra("chanId", yuYueDB.chanId);
		// 标题名称
		notifyIntent.putExtra("title", yuYueDB.name);
		// 日期(点播有用)
		notifyIntent.putExtra("date", yuYueDB.date.split(" ")[0]);
		// 节目ID
		notifyIntent.putExtra("epgId", yuYueDB.epgId);

		// 频道名称(直播有用)
		notifyIntent.putExtra("chanName", yuYueDB.chanName);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** 通知用更新 */
	private void notifyForNotification() {
		NotificationManager sm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// MainActivity sits under EntranceActivity, so pressing back from the opened programme
		// lands in the main screen.
		Intent intent1 = new Intent(this, MainActivity.class);
		Intent intents[] = new Intent[] { intent1, notifyIntent };
		// The epgId hash serves as both the PendingIntent request code and the notification id.
		// Each programme therefore gets its own notification, and a repeat for the same epgId
		// replaces it with refreshed extras under FLAG_UPDATE_CURRENT.
		int id = notifyIntent.getStringExtra("epgId").hashCode();

		PendingIntent contentIntent = PendingIntent.getActivities(this, id,
				intents, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("<好看TV>节目播出提示").setContentInfo("好看TV")
				.setContentTitle("预约提醒")
				.setContentText("您预约的《" + programName + "》即将开播，不要错过哦！")
				.setContentIntent(contentIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();
		sm.notify(id, notification);

	}

	/** 对话框用更新对话框 */
	private void notifyForDialog() {
		// Copied into a final local because a later message overwrites the notifyIntent field; the
		// button keeps opening the programme this dialog announced.
		final Intent intent = notifyIntent;
		MyDialog myDialog = new MyDialog(this);
		// The system-alert window type lets a dialog owned by a service appear on top of other
		// windows.
		myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		myDialog.show();
		myDialog.setTitle("预约提醒");
		myDialog.setMessage("您预约的<<" + programName + ">>正在播出！");
		myDialog.setButtonName("知道了", "去看看");
		myDialog.showTwoBtn();
		myDialog.OnSure(new MyDialog.DialogSureListener() {

			@Override
			public void OnSureClick(View v) {
				startActivity(intent);
			}
		});

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("notify", "service start");
		mContext = this;
		startLoop = true;
		// The stored user id keys both the server request and every DAO row and query.
		userId = SPUtils.getString(mContext, "id");
		dao = new YuYueDao(this);
		// A fresh list on each start, so a repeat start does not add the previous fetch's orders a
		// second time.
		mOrders = new ArrayList<ProgramInfo>();
		getOrder();
		check();
		return super.onStartCommand(intent, flags, startId);
	}

	private void getOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", userId);
		VolleyUtils.sendPostRequest(mContext, SearchAndTvPlan.class,
				"http://tvplusapi.example:3001/v1/order/getOrder", params,
				new HttpCallBack<SearchAndTvPlan>() {

					@Override
					public void onSuccess(SearchAndTvPlan response) {
						// The local table is cleared on every successful reply, even a non-zero
						// status, before any new rows are added.
						dao.delAll();
						if (response.statusCode == 0) {
							SearchAndTvPlan.SearchResult data =response.data;
							// The three lists jin, ming and hou are merged in that order into one
							// list of orders to store.
							mOrders.addAll(data.jin);
							mOrders.addAll(data.ming);
							mOrders.addAll(data.hou);
							fillData();
						} else {
							check();
						}
					}

					@Override
					public void onFail(String error) {

					}
				});
	}

	/**
	 * Returns true only when this app's process is listed with IMPORTANCE_BACKGROUND; it returns
	 * false if the process is not listed.
	 */
	public boolean isBackground(Context context) {
		boolean isBackground = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
			if (processInfo.processName.equals(context.getPackageName())) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {

					Log.i("后台", processInfo.processName);
					isBackground = true;
				} else {
					Log.i("前台", processInfo.processName);
				}
				break;
			}
		}
		return isBackground;
	}

	private void fillData() {
		if (mOrders.size() != 0) {
			for (int i = 0; i < mOrders.size(); i++) {
				ProgramInfo info = mOrders.get(i);
				Log.d("notify", info.toString());
				dao.add(userId, info.channelId, info.chanName, info.id,
						info.title, info.sTime);
			}
			check();
		} else {
			// No orders means nothing to watch, so an existing worker exits after its current
			// sleep.
			startLoop = false;
		}

	}

	private void check() {
		// At most one worker runs: a new thread starts only when rows exist and no earlier thread
		// is still alive.
		if (dao.getCount() != 0 && (thread == null || !thread.isAlive())) {
			thread = new Thread(new MyRunnable());
			thread.start();
		}
	}

	@Override
	public void onDestroy() {
		startLoop = false;
		super.onDestroy();
	}

	/** 判断当前应用程序处于前台还是后台 */
	private boolean isAppOnForeground() {
		String packageName = getPackageName();
		String topActivityClassName = getTopActivityName(this);
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	/** 获取栈顶Activity类名 */
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	private class MyRunnable implements Runnable {

		@Override
		public void run() {
			while (startLoop) {
				String time = DateUtils.getCurrentTime();
				Log.d("time", time + "   " + dao.getCount());
				// An empty table clears the flag, but this pass still queries and sleeps once
				// before the loop exits.
				if (dao.getCount() == 0) {
					startLoop = false;
				}
				List<YuYueDB> list = dao.query(userId, time);
				if (list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						// The message is built on this worker thread but handled on the main
						// thread, where the handler was created; the row is deleted right after
						// posting so the next minute's query does not return it again.
						handler.obtainMessage(1, list.get(i)).sendToTarget();
						dao.del(userId, list.get(i).epgId);
					}
				}
				try {
					// Polls once a minute, so a reminder can fire up to about a minute after the
					// entry's time becomes due.
					Thread.sleep(1000 * 60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}
}
