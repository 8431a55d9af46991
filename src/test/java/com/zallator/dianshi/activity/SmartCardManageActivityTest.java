/*
 * Covers the smart-card screen for a signed-in user. The first test names a card being bound: an
 * alias already in use keeps the naming dialog open until a free one is entered. The second
 * switches the default card and then unbinds the other one. It checks the switch on screen, in the
 * stored cardId and card_alias preferences, and in the static MyApplication.toUser.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.view.SmartCardDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SmartCardManageActivityTest extends AppTestBase {

	@Test
	public void aTakenAliasLeavesTheNamingDialogOpen() throws Exception {
		signIn("u1001", "8002004000000001");
		// Opening with a cardId and updata_alias set shows the naming dialog as soon as the card
		// list has loaded.
		Robolectric.buildActivity(SmartCardManageActivity.class, new Intent(app, SmartCardManageActivity.class)
				.putExtra("cardId", "8002004000000009").putExtra("updata_alias", true)).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmartCardDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_alias)).setText("客厅");
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The duplicate alias is refused straight away, since the toast is read without waiting,
		// and the dialog stays open for another try.
		assertEquals("已存在的智能卡别名，请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_alias)).setText("书房");
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void switchTheDefaultCardThenUnbindOne() throws Exception {
		signIn("u1001", "8002004000000001");
		SmartCardManageActivity activity = Robolectric.setupActivity(SmartCardManageActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.card_manage_list);
		// The signed-in user starts with two bound cards.
		waitFor(() -> list.getChildCount() == 2);

		// Clicking the second row makes that card the default, and its checkbox becomes checked.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "8002004000000002".equals(SPUtils.getString(app, "cardId")));
		assertEquals("卧室1", SPUtils.getString(app, "card_alias"));
		assertEquals("8002004000000002", MyApplication.toUser);
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.card_chx)).isChecked());

		// The first row's unbind asks for confirmation; once confirmed, only the new default card
		// remains in the list.
		list.getChildAt(0).findViewById(R.id.card_unbind).performClick();
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "解绑成功！".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("卧室1", ((TextView) list.getChildAt(0).findViewById(R.id.card_alias)).getText().toString());
	}
}
