/*
 * A repair form that, once created, fetches the user's contact info for the stored card with a GET
 * request and fills in the name, phone and address views. Fault type and fault question are picked
 * from wheel popups built from JSON string resources, and the type text chooses which question
 * list is used. Tapping the info row opens FaultAddressActivity for a result, which replaces the
 * contact fields and the company name. Commit checks the fields, posts them as a form, and on
 * success shows a dialog that either opens the repair records screen or just closes. Both popups
 * share mSelectItems, and commit reads the fetched info and mCompanyName.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.FaultRepiarsSmartCardInfo;
import com.zallator.dianshi.interfaces.PopWheelViewSelectListener;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.FaultRepairsPopupWindow;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FaultEditActivity extends BaseActivity {

	private Type type;
	private Gson mGson;
	/**
	 * Stays null until the GET request succeeds with statusCode 0, which is why commit checks it
	 * before use.
	 */
	private FaultRepiarsSmartCardInfo.CardInfo info;

	private EditText mFaultDesc;
	private TextView mUserName;
	private TextView mPhone;
	private TextView mAddress;
	private TextView mFaultType;
	private TextView mFaultQuestion;
	private TextView mCounter;
	private TextView mCommit;
	private RelativeLayout mInfoLayout;

	private FaultRepairsPopupWindow pop;
	private ArrayList<String> mSelectItems;

	/**
	 * Comes from the address screen's result, may be null, and in commit is replaced by
	 * info.companyName when that is non-empty.
	 */
	private String mCompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_edit);
		setTitleView(R.id.fault_edit_title, "故障填写");
		type = new TypeToken<ArrayList<String>>(){}.getType();
		mGson = new Gson();
		initView();
		// Runs after initView because setData writes into the views found there.
		getData();

	}

	@Override
	protected void initView() {
		mInfoLayout = (RelativeLayout) findViewById(R.id.fault_edit_infos);

		mFaultDesc = (EditText) findViewById(R.id.fault_edit_desc);
		mUserName = (TextView) findViewById(R.id.fault_edit_name);
		mPhone = (TextView) findViewById(R.id.fault_edit_phone);
		mAddress = (TextView) findViewById(R.id.fault_edit_address);
		mFaultType = (TextView) findViewById(R.id.fault_edit_type);
		mFaultQuestion = (TextView) findViewById(R.id.fault_edit_question);
		mCounter = (TextView) findViewById(R.id.fault_edit_counter);
		mCommit = (TextView) findViewById(R.id.fault_edit_commit);

		mInfoLayout.setOnClickListener(this);
		mFaultType.setOnClickListener(this);
		mFaultQuestion.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mFaultDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over a fixed 100, for example 37 characters gives
				// "37/100". The watcher itself does not cap the input.
				mCounter.setText(String.valueOf(s.length())+"/100");
			}

		});
	}

	@Override
	protected void getData() {
		// The card id saved under "cardId" and baseUserId together form the request path.
		String cardId = SPUtils.getString(this, "cardId");
		VolleyUtils.sendGetRequest(FaultEditActivity.this,
				FaultRepiarsSmartCardInfo.class,
				"http://api.example:3001/v1/custService/contactInfo/"+baseUserId+"/"+cardId,
				new HttpCallBack<FaultRepiarsSmartCardInfo>() {
					@Override
					public void onSuccess(FaultRepiarsSmartCardInfo info) {
						// A non-zero status, or a call to onFail, leaves the fields as they are
						// and info null.
						if (info.statusCode == 0) {
							FaultEditActivity.this.info = info.data;
							setData();
						}
					}

					@Override
					public void onFail(String error) {
					}
				});
	}

	protected void setData() {
		// Each field uses the contact value and falls back to the account value when the contact
		// value is null or empty. For example, an empty contactName and a nickName of "A" shows
		// "A".
		mUserName.setText(TextUtils.isEmpty(info.contactName) ? info.nickName
				: info.contactName);
		mPhone.setText(TextUtils.isEmpty(info.contactTel) ? info.phoneNum
				: info.contactTel);
		mAddress.setText(TextUtils.isEmpty(info.contactAdd) ? info.address
				: info.contactAdd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fault_edit_infos:
			Intent intent = new Intent(this, FaultAddressActivity.class);
			// Request code 400 is matched in onActivityResult.
			startActivityForResult(intent, 400);
			break;
		case R.id.fault_edit_type:
			// The question is cleared because its list depends on the type chosen here.
			mFaultQuestion.setText("");
			String jsonType = getResources().getString(R.string.fault_type);
			// Both popup callbacks read mSelectItems.get(0) when they fire, so the fallback uses
			// whichever list was parsed last.
			mSelectItems = mGson.fromJson(jsonType, type);
			pop = new FaultRepairsPopupWindow(this, mSelectItems,
					new PopWheelViewSelectListener() {
						@Override
						public void onSelect(String string) {
							if (TextUtils.isEmpty(string)) {
								mFaultType
										.setText(mSelectItems.get(0));
							} else {
								mFaultType.setText(string);
							}
						}
					});
			pop.showAtLocation((View) findViewById(R.id.fault_edit_layout),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.fault_edit_question:
			// The type is checked first because the question list can only be chosen once a type
			// exists.
			String typeStr = mFaultType.getText().toString();
			if (TextUtils.isEmpty(typeStr)) {
				ToastUtil.showShortToast(FaultEditActivity.this, "请选择报修类型");
				return;
			}
			// The question list depends on the chosen fault type
			if (typeStr.endsWith("观看")) {
				String jsonTV = getResources().getString(R.string.fault_by_tv);
				mSelectItems = mGson.fromJson(jsonTV, type);
			} else if (typeStr.endsWith("上网")) {
				String jsonNet = getResources().getString(
						R.string.fault_by_internet);
				mSelectItems = mGson.fromJson(jsonNet, type);
			} else if (typeStr.endsWith("使用")) {
				String jsonTVAndNet = getResources().getString(
						R.string.fault_by_tv_and_internet);
				mSelectItems = mGson.fromJson(jsonTVAndNet, type);
			}
			// If the type ends with none of the three suffixes, mSelectItems still holds the list
			// from the previous parse.
			pop = new FaultRepairsPopupWindow(this, mSelectItems,
					new PopWheelViewSelectListener() {
						@Override
						public void onSelect(String string) {
							if (TextUtils.isEmpty(string)) {
								mFaultQuestion.setText(mSelectItems.get(0));
							} else {
								mFaultQuestion.setText(string);
							}
						}
					});
			pop.showAtLocation((View) findViewById(R.id.fault_edit_layout),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.fault_edit_commit:
			String type = mFaultType.getText().toString();
			String question = mFaultQuestion.getText().toString();
			String desc = mFaultDesc.getText().toString();
			String name = mUserName.getText().toString();
			String phone = mPhone.getText().toString();
			String address = mAddress.getText().toString();
			// A question equal to this fixed literal needs a description, and this check runs
			// before the empty-field checks below.
			if("其他故障".equals(question)&&TextUtils.isEmpty(desc)){
				ToastUtil.showShortToast(FaultEditActivity.this, "请描述您的故障问题");
				return;
			}
			if (TextUtils.isEmpty(type)) {
				ToastUtil.showShortToast(FaultEditActivity.this, "请选择故障类型");
				return;
			}
			if (TextUtils.isEmpty(question)) {
				ToastUtil.showShortToast(FaultEditActivity.this, "请选择故障问题");
				return;
			}
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showShortToast(FaultEditActivity.this, "请填写联系人");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showShortToast(FaultEditActivity.this, "请填写联系电话");
				return;
			}
			if (TextUtils.isEmpty(address)) {
				ToastUtil.showShortToast(FaultEditActivity.this, "请填写地址");
				return;
			}
			// Each check above returns early, so commit is only reached when every required field
			// is non-empty.
			commit(type, question, desc, name, phone, address);
			break;
		default:
			break;
		}
		// Only reached when no case returned early, so a failed check never calls the base
		// handler.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 400. Leaving the address screen without committing gives a different
		// result code, so the fields stay unchanged.
		if (requestCode == 400 && resultCode == 400) {
			mUserName.setText(data.getStringExtra("name"));
			mPhone.setText(data.getStringExtra("phone"));
			mAddress.setText(data.getStringExtra("address"));
			// Null when no location was picked on the address screen.
			mCompanyName = data.getStringExtra("CompanyName");
		}
	}

	private void commit(String type, String question, String desc,
			String name, String phone, String address) {
		// The initial capacity of 9 matches the nine keys put below.
		HashMap<String, String> params = new HashMap<String, String>(9);
		params.put("uid", baseUserId);
		params.put("cardId", SPUtils.getString(this, "cardId"));
		params.put("contactTel", phone);
		params.put("contactName", name);
		params.put("address", address);
		params.put("productName", type);
		params.put("contentDetail", question);
		// The company from the card info takes precedence over the selected one
		if (null != info) {
			if (!TextUtils.isEmpty(info.companyName)) {
				mCompanyName = info.companyName;
			}
		}
		// Can still be null when neither the card info nor the address screen supplied a company.
		params.put("companyName", mCompanyName);
		params.put("memo", desc);
		showProgressDialog("正在提交...");
		VolleyUtils.sendPostRequest(FaultEditActivity.this,
				"http://api.example:3001/v1/custService/addSheet", params, new HttpCallBack<String>() {
					@Override
					public void onSuccess(String info) {
						// The success dialog appears only when ResultUtil accepts the response,
						// and the progress dialog is hidden in either case.
						if (ResultUtil.isSuccess(info)) {
							MyDialog dialog = new MyDialog(
									FaultEditActivity.this);
							dialog.show();
							dialog.setTitle("提交成功");
							dialog.setMessage("请在报修记录中查看最新进度");
							dialog.showTwoBtn();
							dialog.OnSure(new MyDialog.DialogSureListener() {
								@Override
								public void OnSureClick(View view) {
									// Confirming closes this form and then opens the repair
									// records list.
									FaultEditActivity.this.finish();
									startActivity(new Intent(
											FaultEditActivity.this,
											FaultRepairsRecordActivity.class));
								}
							});
							dialog.onEdit(new MyDialog.DialogEditListener() {

								@Override
								public void onEitdClick(View view) {
									// The other button only closes this form.
									FaultEditActivity.this.finish();
								}
							});
						}
						hideProgressDialog();
					}

					@Override
					public void onFail(String error) {
						// A failed request hides the progress dialog but leaves the form open for
						// another try.
						hideProgressDialog();
					}
				});
	}
}
