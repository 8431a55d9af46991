/*
 * Checks the title and content locally before any request is made. Both must be non-empty after
 * trimming and must pass the sensitive-word check; each failure shows a toast and returns. Only
 * then does the method show a progress dialog and post the topic through VolleyUtils, parsing the
 * reply as a ResultBean.
 */
package com.zallator.dianshi.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.utils.CheckSensitiveWord;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布话题: posts a title and content to the circle given by the "themeId" extra, then tells
 * CircleDetailActivity (action "refresh data") to reload its list.
 */
public class ReleaseActivity extends BaseActivity {

	private EditText mTitle;
	private EditText mContent;
	/**
	 * Circle id from the caller's themeId extra, sent as topicId; it is null if the extra is
	 * missing.
	 */
	private String mThemeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_release);
		mThemeId = getIntent().getStringExtra("themeId");
		setTitleView(R.id.release_title, "发布话题", true, "发布");
		initView();
	}

	@Override
	protected void initView() {
		mTitle = (EditText) findViewById(R.id.release_edit_title);
		mContent = (EditText) findViewById(R.id.release_edit_content);
		// The title bar's option button, labelled 发布 by setTitleView, starts release through
		// onClick.
		mOption.setOnClickListener(this);
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.baseactivity_option) {
			release();
		}
		super.onClick(v);
	}

	private void release() {
		String title = mTitle.getText().toString().trim();
		String content = mContent.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			ToastUtil.showShortToast(this, "请输入标题和内容！");
			return;
		}
		// 检测标题和内容中的敏感词汇
		if (CheckSensitiveWord.hasSensitiveWord(this, title.replace(" ", ""))
				|| CheckSensitiveWord.hasSensitiveWord(this, content.replace(" ", ""))) {
			ToastUtil.showShortToast(this, "内容包含敏感词汇，请重新输入！");
			return;
		}
		// Spaces are removed only for the word check, so "a b" is tested as "ab"; the title and
		// content posted below keep their spaces.
		showProgressDialog("正在发布....");
		Map<String, String> params = new HashMap<String, String>();
		params.put("uId", baseUserId);
		params.put("topicId", mThemeId);
		params.put("title", title);
		params.put("content", content);
		// userIP is the device's local address as returned by CommonUtil.
		params.put("userIP", CommonUtil.getLocalHostIp());
		VolleyUtils.sendPostRequest(this, ResultBean.class, UrlManager.RELEASE_TIEZI, params, new HttpCallBack<ResultBean>() {

			@Override
			public void onSuccess(ResultBean response) {
				hideProgressDialog();
				// Only statusCode 0 closes the screen and broadcasts the reload. Any other code
				// just hides the dialog, so the text stays for another try but no message is
				// shown.
				if (response.statusCode == 0) {
					ToastUtil.showShortToast(mContext, "发布成功！");
					sendBroadcast(new Intent("refresh data"));
					finish();
				}
			}

			@Override
			public void onFail(String error) {
				hideProgressDialog();
			}
		});
	}
}
