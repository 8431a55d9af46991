/*
 * onCreate sets the layout, titles the screen and goes straight to getData, which grabs one frame
 * from FileCamera and decodes it with ZXing. When no code is found, a toast shows and the activity
 * ends; otherwise the text either goes back to the caller as the result or, on a plain start, is
 * sent as a card id to the binding service through VolleyUtils. A successful bind stores the XMPP
 * connection settings in SPUtils before starting XMPP and the card screen, and every outcome
 * finishes this activity.
 */
package com.zxing;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.SmartCardManageActivity;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.UserCardBean;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import stubs.camera.FileCamera;

/**
 * 扫一扫：读取机顶盒智能卡的二维码。
 * Started for a result (or with checkResult=false) it hands the text back under "result"; started
 * plainly it binds the scanned card to the user and opens the card list to name it.
 */
public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first, since initView passes an id from it to setTitleView.
		setContentView(R.layout.activity_capture);
		initView();
		getData();
	}

	@Override
	protected void initView() {
		setTitleView(R.id.capture_title, "扫一扫");
	}

	@Override
	protected void getData() {
		String text = decode(FileCamera.takeFrame());
		if (text == null) {
			ToastUtil.showShortToast(this, "未识别到二维码");
			finish();
		} else if (getCallingActivity() != null || !getIntent().getBooleanExtra("checkResult", true)) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} else {
			bindCard(text);
		}
	}

	private String decode(FileCamera frame) {
		if (frame == null) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			// Reads the frame's luminance plane as a source over the whole frame, with no crop and
			// no mirroring, and tries every supported format with TRY_HARDER for a slower, more
			// thorough search.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					frame.luminance, frame.width, frame.height, 0, 0, frame.width, frame.height, false))), hints).getText();
		} catch (NotFoundException e) {
			// No code in the frame and no frame at all both give null to getData.
			return null;
		}
	}

	/**
	 * 绑定智能卡，保存 xmpp 信息，注册 xmpp 账号并连接机顶盒
	 */
	private void bindCard(final String cardNo) {
		HashMap<String, String> param = new HashMap<String, String>(2);
		// The server gets the user id as uid and the scanned text as id.
		param.put("uid", baseUserId);
		param.put("id", cardNo);
		showProgressDialog("正在绑定...");
		VolleyUtils.sendPostRequest(mContext, UserCardBean.class, UrlManager.BINDING_CARD, param, new HttpCallBack<UserCardBean>() {

			@Override
			public void onSuccess(UserCardBean response) {
				hideProgressDialog();
				// statusCode 0 is success; any other code shows the server's statusMsg.
				if (response.statusCode == 0) {
					UserCardBean.Data data = response.data;
					SPUtils.putString(mContext, "xmpp_host", data.host);
					SPUtils.putInt(mContext, "xmpp_port", data.port);
					SPUtils.putString(mContext, "xmpp_toDomain", data.toDomain);
					SPUtils.putString(mContext, "xmpp_resource", data.resource);
					// Only a card the server marks as default (isDefault 1) becomes the stored
					// cardId.
					if (data.isDefault == 1) {
						SPUtils.putString(mContext, "cardId", data.cardId);
					}
					// The connection settings are written first, then the account is registered
					// with the user id and the returned password.
					XmppUtil.registerAndStart(mContext, baseUserId, data.xmppPwd);
					// Passes the scanned text, not data.cardId, as cardId.
					startActivity(new Intent(mContext, SmartCardManageActivity.class).putExtra("cardId", cardNo)
							.putExtra("updata_alias", true));
				} else {
					ToastUtil.showShortToast(mContext, response.statusMsg);
				}
				// Finishes after a refused bind as well as after a successful one; the card screen
				// started above stays open.
				finish();
			}

			@Override
			public void onFail(String error) {
				hideProgressDialog();
				ToastUtil.showShortToast(mContext, "绑定失败");
				finish();
			}
		});
	}
}
