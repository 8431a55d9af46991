/*
 * Builds the customer-service screen: tappable images, question items and text links that each
 * open another screen, plus a button that calls the service line after confirmation. initRootView
 * finds every view and registers the fragment as its click listener, and onClick picks the target
 * by view id. The five question items open the same question activity with the item's title and a
 * fixed number. The two "more" items open the full question list with type 1 for television or 2
 * for broadband.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.FaultEditActivity;
import com.zallator.dianshi.activity.FaultRepairsRecordActivity;
import com.zallator.dianshi.activity.GDKFAllQusetion;
import com.zallator.dianshi.activity.GDKFQusetionActivity;
import com.zallator.dianshi.activity.GDYYTActivity;
import com.zallator.dianshi.activity.ProtocolActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.view.GDKFItem;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.view.RatioImageView;

public class FaultRepairsFragment extends BaseFragment {
	private RatioImageView mCall;
	private RatioImageView mFaultRecord, mFaultRepirs;
	/**
	 * Each of these is registered as a click source in initRootView, so a new one also needs its
	 * own case in onClick.
	 */
	private GDKFItem  faultItemA, faultItemB, faultItemC, faultItemD,
			faultItemE, tv, internet;
	private TextView mYYTList,mRepairsQuestion;
	@Override
	public View initRootView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.activity_gdkf, null);
		mCall = (RatioImageView) v.findViewById(R.id.gdkf_call);
		mFaultRecord = (RatioImageView) v.findViewById(R.id.repairs_title_record);
		mFaultRepirs = (RatioImageView) v.findViewById(R.id.gdkf_fault);
		faultItemA = (GDKFItem) v.findViewById(R.id.gdkf_item_a);
		faultItemB = (GDKFItem) v.findViewById(R.id.gdkf_item_b);
		faultItemC = (GDKFItem) v.findViewById(R.id.gdkf_item_c);
		faultItemD = (GDKFItem) v.findViewById(R.id.gdkf_item_d);
		faultItemE = (GDKFItem) v.findViewById(R.id.gdkf_item_e);
		tv = (GDKFItem) v.findViewById(R.id.gdkf_more_tv);
		internet = (GDKFItem) v.findViewById(R.id.gdkf_more_internet);
		mYYTList = (TextView) v.findViewById(R.id.gdkf_gdyyt);
		mRepairsQuestion = (TextView)v.findViewById(R.id.repairs_title_quertion);
		mCall.setOnClickListener(this);
		mFaultRecord.setOnClickListener(this);
		mFaultRepirs.setOnClickListener(this);
		mYYTList.setOnClickListener(this);
		mRepairsQuestion.setOnClickListener(this);
		faultItemA.setOnClickListener(this);
		faultItemB.setOnClickListener(this);
		faultItemC.setOnClickListener(this);
		faultItemD.setOnClickListener(this);
		faultItemE.setOnClickListener(this);
		tv.setOnClickListener(this);
		internet.setOnClickListener(this);
		return v;
	}

	@Override
	public void getData() {
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the five question-item cases, which each add the
		// item's displayed title and their own number.
		Intent intent = new Intent(mContext, GDKFQusetionActivity.class);
		switch (v.getId()) {
		case R.id.gdkf_fault:
			Intent intent1 = new Intent(mContext, FaultEditActivity.class);
			startActivity(intent1);
			break;
		case R.id.gdkf_call:
			callKefu();
			break;
		case R.id.repairs_title_record:
			Intent intent2 = new Intent(mContext, FaultRepairsRecordActivity.class);
			startActivity(intent2);
			break;
		case R.id.gdkf_item_a:
			intent.putExtra("gd_title", faultItemA.getText());
			intent.putExtra("number", 1);
			startActivity(intent);
			break;
		case R.id.gdkf_item_b:
			intent.putExtra("gd_title", faultItemB.getText());
			intent.putExtra("number", 2);
			startActivity(intent);
			break;
		case R.id.gdkf_item_c:
			intent.putExtra("gd_title", faultItemC.getText());
			intent.putExtra("number", 3);
			startActivity(intent);
			break;
		case R.id.gdkf_item_d:
			intent.putExtra("gd_title", faultItemD.getText());
			// The numbers are not sequential: items a to c send 1 to 3, while d sends 12 and e
			// sends 13.
			intent.putExtra("number", 12);
			startActivity(intent);
			break;
		case R.id.gdkf_item_e:
			intent.putExtra("gd_title", faultItemE.getText());
			intent.putExtra("number", 13);
			startActivity(intent);
			break;
		case R.id.gdkf_more_tv:
			Intent intent3 = new Intent(mContext, GDKFAllQusetion.class);
			intent3.putExtra("type", 1);//电视类
			startActivity(intent3);
			break;
		case R.id.gdkf_more_internet:
			Intent intent4 = new Intent(mContext, GDKFAllQusetion.class);
			intent4.putExtra("type", 2);//宽带类
			startActivity(intent4);
			break;
		case R.id.gdkf_gdyyt:
			Intent intent5 = new Intent(mContext, GDYYTActivity.class);
			startActivity(intent5);
			break;
		case R.id.repairs_title_quertion:
			// This case builds its intent from getActivity(), while the other cases use mContext.
			Intent intent6 = new Intent(getActivity(), ProtocolActivity.class);
			intent6.putExtra("type",5);
			startActivity(intent6);
			break;
		}
		// The base class's onClick runs after the switch for every view, including ids with no
		// case here.
		super.onClick(v);
	}
	/**
	 * 调起一键通话并提示确认拨打
	 */
	private void callKefu() {
		MyDialog myDialog = new MyDialog(mContext);
		// The dialog is shown before its message and two buttons are set, so those changes apply
		// to a dialog that is already visible.
		myDialog.show();
		myDialog.setMessage("拨打客服电话? " + 55501);
		myDialog.showTwoBtn();
		myDialog.OnSure(new MyDialog.DialogSureListener() {

			@Override
			public void OnSureClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer and needs the CALL_PHONE
				// permission; the number matches the one shown in the dialog message.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 55501));
				startActivity(intent);
			}
		});
	}
}
