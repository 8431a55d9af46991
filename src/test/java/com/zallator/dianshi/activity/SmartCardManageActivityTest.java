package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SmartCardManageActivityTest extends AppTestBase {

	@Test
	public void switchTheDefaultCardThenUnbindOne() throws Exception {
		signIn("u1001", "8002004000000001");
		SmartCardManageActivity activity = Robolectric.setupActivity(SmartCardManageActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.card_manage_list);
		waitFor(() -> list.getChildCount() == 2);

		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "8002004000000002".equals(SPUtils.getString(app, "cardId")));
		assertEquals("卧室1", SPUtils.getString(app, "card_alias"));
		assertEquals("8002004000000002", MyApplication.toUser);
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.card_chx)).isChecked());

		list.getChildAt(0).findViewById(R.id.card_unbind).performClick();
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "解绑成功！".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("卧室1", ((TextView) list.getChildAt(0).findViewById(R.id.card_alias)).getText().toString());
	}
}
