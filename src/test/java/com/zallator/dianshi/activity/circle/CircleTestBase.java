package com.zallator.dianshi.activity.circle;

import android.app.Dialog;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.view.CustomProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Circle jobs as u1001. Each test ends once no request that shows a progress dialog is still on its way. */
public abstract class CircleTestBase extends AppTestBase {

	@Before
	public void signInU1001() {
		signIn("u1001", "8002004000000001");
	}

	@After
	public void settle() throws Exception {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof CustomProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}
}
