/*
 * Collects a contact name, phone, a location chosen from a wheel popup and a free-text address
 * detail, and hands them back to the caller as intent extras. The location list is a JSON string
 * array held in a string resource, parsed with Gson each time the address field is tapped. The
 * popup callback shows the chosen location after a fixed prefix and keeps the bare location in
 * mCompanyName. Commit copies the current field texts into the result intent, sets result code 400
 * and finishes.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.interfaces.PopWheelViewSelectListener;
import com.zallator.dianshi.view.FaultRepairsAddressPop;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FaultAddressActivity extends BaseActivity {

	private TextView mAddress;
	private EditText mDescAddress;
	private EditText mPhone;
	private EditText mName;
	private TextView mCommit;

	private Type type;
	private Gson mGson;

	private FaultRepairsAddressPop pop;
	private ArrayList<String> mSelectItems;

	private String mCompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_address);
		setTitleView(R.id.fault_address_title, "我的地址");
		// Gson needs a TypeToken to keep the ArrayList<String> element type, since a plain class
		// literal loses it through erasure.
		type = new TypeToken<ArrayList<String>>(){}.getType();
		mGson = new Gson();
		initView();

	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void initView() {
		mName = (EditText) findViewById(R.id.fault_address_name);
		mPhone = (EditText) findViewById(R.id.fault_address_phone);
		mDescAddress = (EditText) findViewById(R.id.fault_address_desc_address);
		mAddress = (TextView) findViewById(R.id.fault_address_address);
		mCommit = (TextView) findViewById(R.id.fault_address_commit);

		mCommit.setOnClickListener(this);
		mAddress.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fault_address_address:
			String jsonLocaltions = getResources()
					.getString(R.string.fault_locations);
			// The list is parsed again on every tap, and the empty-selection fallback below needs
			// it to hold at least one entry.
			mSelectItems = mGson.fromJson(jsonLocaltions, type);
			pop = new FaultRepairsAddressPop(this, mSelectItems,
					new PopWheelViewSelectListener() {
						@Override
						public void onSelect(String string) {
							// No selection falls back to the first location
							if (TextUtils.isEmpty(string)) {
								mAddress.setText("四川省成都市"
										+ mSelectItems.get(0));
								// Only the bare location is kept, so commit can add the company
								// suffix to it without the display prefix.
								mCompanyName = mSelectItems.get(0);
							} else {
								mAddress.setText("四川省成都市" + string);
								mCompanyName = string;
							}

						}
					});
			pop.showAtLocation((View) findViewById(R.id.fault_address_layout),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.fault_address_commit:
			Intent intent = new Intent();
			intent.putExtra("name", mName.getText().toString());
			intent.putExtra("phone", mPhone.getText().toString());
			intent.putExtra("address", mAddress.getText().toString()
					+ mDescAddress.getText().toString());
			// If no location was picked, mCompanyName is still null and no company is passed on.
			intent.putExtra("CompanyName", mCompanyName == null ? null : mCompanyName+"分公司");
			// Result code 400 is what FaultEditActivity.onActivityResult checks for, together with
			// its own request code 400.
			setResult(400, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
