package com.zallator.dianshi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import stubs.backend.BackendServer;

public class NotifyServiceTest extends AppTestBase {
	private ServiceController<NotifyService> service;

	/** Seeds a programme starting this minute on each channel, reserved by u1001; returns the first one's epgId. */
	private String reservationStartingNow(String... chanIds) throws Exception {
		// With fewer than 20 s left in the minute, it sleeps into the next minute: at second 45 it
		// sleeps (61 - 45) * 1000 = 16000 ms, waking at about second 1. This keeps the slot's
		// HH:mm from rolling over before the service checks it.
		if (LocalTime.now().getSecond() > 40) {
			Thread.sleep((61 - LocalTime.now().getSecond()) * 1000L);
		}
		String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		JsonObject seed = JsonParser.parseReader(new FileReader("stubs/backend-seed.json")).getAsJsonObject();
		JsonObject slot = new JsonObject();
		slot.addProperty("time", now);
		slot.addProperty("title", "午夜剧场");
		for (JsonElement c : seed.getAsJsonArray("channels")) {
			String chanId = c.getAsJsonObject().get("id").getAsString();
			if (Arrays.asList(chanIds).contains(chanId)) {
				JsonArray epg = new JsonArray();
				for (JsonElement e : c.getAsJsonObject().getAsJsonArray("epg")) {
					String time = e.getAsJsonObject().get("time").getAsString();
					// The channel's schedule is rebuilt in order: the slot goes before the first
					// entry later than now. Zero-padded HH:mm strings compare in time order.
					if (time.compareTo(now) > 0 && !epg.contains(slot)) {
						epg.add(slot);
					}
					// An entry at exactly this minute is dropped so the slot replaces it. With
					// 08:00, 12:30 and 20:00 at 12:30, the result is 08:00, slot, 20:00.
					if (!time.equals(now)) {
						epg.add(e);
					}
				}
				// When no entry is later than now, the slot is appended at the end.
				if (!epg.contains(slot)) {
					epg.add(slot);
				}
				c.getAsJsonObject().add("epg", epg);
				JsonObject r = new JsonObject();
				// The reservation id embeds the channel id, so reservations on two channels get
				// distinct ids; sTime is a zero-day offset plus this minute.
				r.addProperty("oId", "o9" + chanId);
				r.addProperty("uid", "u1001");
				r.addProperty("chanId", chanId);
				r.addProperty("sTime", "+0d " + now);
				seed.getAsJsonArray("reservations").add(r);
			}
		}
		// The temp file is removed when the JVM exits.
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
		System.setProperty("stubs.backend.seed", file.getPath());
		BackendServer.reset();
		// The returned epg id joins channel id, today's date digits and HHmm with underscores, for
		// example cctv6_<date>_1905 at 19:05.
		return chanIds[0] + "_" + java.time.LocalDate.now().toString().replace("-", "") + "_" + now.replace(":", "");
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
		System.clearProperty("stubs.backend.seed");
	}

	@Test
	public void aReservationWhoseTimeHasComeRaisesTheReminder() throws Exception {
		signIn("u1001", "8002004000000001");
		String epgId = reservationStartingNow("cctv6");
		// Starting MainActivity is expected to start NotifyService; the loop skips any other
		// services started before it.
		Robolectric.setupActivity(MainActivity.class);
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(NotifyService.class.getName()));
		// Robolectric only records the start intent, so the service is built from that intent and
		// driven through create and one start command.
		service = Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您预约的《午夜剧场》即将开播，不要错过哦！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent holds an activity stack: MainActivity first, then the entry carrying
		// the epg id.
		Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
		assertEquals(epgId, stack[1].getStringExtra("epgId"));
	}

	@Test
	public void reservationsDueInTheSameMinuteEachRaiseAReminder() throws Exception {
		signIn("u1001", "8002004000000001");
		reservationStartingNow("cctv6", "cctv5");
		// Here the service is built directly, without MainActivity.
		service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		String[] epgIds = new String[2];
		for (int i = 0; i < 2; i++) {
			epgIds[i] = shadowOf(shadowOf(nm).getAllNotifications().get(i).contentIntent).getSavedIntents()[1].getStringExtra("epgId");
		}
		// Distinct epg ids show that two reminders in the same minute did not replace each other.
		assertNotEquals(epgIds[0], epgIds[1]);
	}
}
