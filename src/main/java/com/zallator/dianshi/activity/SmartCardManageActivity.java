/*
 * Lists the user's bound cards, lets them make a non-default card the default and opens the
 * scanner to add one while fewer than three are bound. When started with "updata_alias" true, it
 * asks for an alias for the card whose id came in "cardId". onCreate builds the views and calls
 * getData, whose success fills mData and mAliasData, shows the alias dialog at most once and
 * rebuilds the adapter. Switching the default, saving the alias and unbinding from the adapter
 * each refresh the list through getData. If the activity is destroyed while mCardId is still set,
 * an unbind request is sent for that card.
 */
package com.zallator.dianshi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.SmartCardAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.SmartCardBean;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.SmartCardDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartCardManageActivity extends BaseActivity {

	private ListView mListView;
	private ArrayList<SmartCardBean.SmartCardInfo> mData;
	private TextView mAddCard;
	private SmartCardDialog mDialog;
	/**
	 * Cleared after the first successful load that shows the dialog, so later reloads don't reopen
	 * it.
	 */
	private boolean showUpdataAlias;
	/**
	 * Aliases from the server's list, read to suggest an alias and to reject duplicates; filled in
	 * getData before showDialog runs.
	 */
	private ArrayList<String> mAliasData;
	/**
	 * Id of the newly scanned card still waiting for an alias; set to null once the alias is
	 * saved, which stops onDestroy from unbinding it.
	 */
	private String mCardId;
	private DialogInterface.OnKeyListener keylistener;
	private TextView mNoBindCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_card_manage);
		setTitleView(R.id.card_manage_title, "绑定机顶盒");
		mCardId=getIntent().getStringExtra("cardId");
		showUpdataAlias = getIntent().getBooleanExtra("updata_alias", false);
		mAliasData=new ArrayList<String>(3);
		initView();
		getData();
	}
	
	private void showDialog(){
		// Consumes the first back press (repeat count 0) so the back key does not close the
		// dialog.
		keylistener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		};
		mDialog=new SmartCardDialog(this);
		mDialog.setOnKeyListener(keylistener);
		mDialog.setCancelable(false);
		mDialog.setClickListener(new SmartCardDialog.ClickListener() {
			
			@Override
			public void onSure() {
				updataCardAlias();
			}
		});
		mDialog.show();
		// Suggests the first free name among "客厅", "卧室1" and "卧室2". For example, {"客厅"} gives
		// "卧室1", {"卧室1","卧室2"} gives "客厅", and an empty list gives "客厅". With only "卧室1" taken,
		// the chain falls through to "客厅".
		if(mAliasData.contains("客厅") && mAliasData.contains("卧室1")){
			mDialog.setAlias("卧室2");
		}else if(mAliasData.contains("卧室1") && mAliasData.contains("卧室2")){
			mDialog.setAlias("客厅");
		}else if(mAliasData.contains("客厅") && mAliasData.contains("卧室2")){
			mDialog.setAlias("卧室1");
		}else if(mAliasData.contains("客厅")){
			mDialog.setAlias("卧室1");
		}else{
			mDialog.setAlias("客厅");
		}
	}

	@Override
	protected void initView() {
		mAddCard=(TextView)findViewById(R.id.card_manage_add);
		mNoBindCard=(TextView)findViewById(R.id.card_manage_unbind_card);
		mListView=(ListView)findViewById(R.id.card_manage_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SmartCardBean.SmartCardInfo info= (SmartCardBean.SmartCardInfo) parent.getItemAtPosition(position);
				// Tapping the current default (isDefault not 0) does nothing.
				if(info.isDefault==0){
					changeDefultCard(info);
				}
				
			}
		});
		mAddCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mData stays null until a load succeeds, so taps before then are ignored.
				if(mData!=null){
					// Three bound cards is the limit; otherwise the scanner opens and this screen
					// finishes.
					if(mData.size()==3){
						ToastUtil.showShortToast(SmartCardManageActivity.this, "最多支持3台机顶盒绑定，新增请先解绑");
					}else{
						startActivity(new Intent(SmartCardManageActivity.this,CaptureActivity.class));
						finish();
					}
				}
			}
		});
	}
	
	protected void changeDefultCard(SmartCardBean.SmartCardInfo info) {
		HashMap<String, String> param = new HashMap<String, String>(2);
		// uid comes from the "id" stored in SPUtils; id is the tapped card's id. Failures are
		// ignored silently.
		param.put("uid", SPUtils.getString(mContext, "id"));
		param.put("id", info.id);
		VolleyUtils.sendPostRequest(mContext, "https://api.example:1443/v1/user/updDefCard", param, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				if(ResultUtil.isSuccess(response)){
					getData();
					ToastUtil.showShortToast(SmartCardManageActivity.this, "切换成功");
				}
			}

			@Override
			public void onFail(String error) {
				
			}
		});
	}

	@Override
	protected void getData() {
		VolleyUtils.sendGetRequest(this, SmartCardBean.class, "https://api.example:1443/v1/user/myCards/"+baseUserId, new HttpCallBack<SmartCardBean>() {

			@Override
			public void onSuccess(SmartCardBean response) {
				// statusCode 0 means success. Any other code shows the empty view and hides the
				// list. The adapter is rebuilt in both cases.
				if(response.statusCode==0){
					mData = response.data;
					for (SmartCardBean.SmartCardInfo info : mData) {
						mAliasData.add(info.alias);
					}
					if(showUpdataAlias){
						showDialog();
						showUpdataAlias=false;
					}
					mNoBindCard.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}else{
					mNoBindCard.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				setAdapter();
			}

			@Override
			public void onFail(String error) {
				
			}
		});
	}

	private void setAdapter(){
		// With no loaded data the adapter gets an empty list rather than null.
		if(mData==null){
			mData=new ArrayList<SmartCardBean.SmartCardInfo>();
		}
		SmartCardAdapter adapter=new SmartCardAdapter(this, mData);
		adapter.setUnbindListener(new SmartCardAdapter.UnbindListener() {
			
			@Override
			public void onUnbindSuccess() {
				getData();
			}
		});
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 修改智能卡的别名,并绑定到用户下面
	 */
	private void updataCardAlias(){
		String alias = mDialog.getAlias();
		if(TextUtils.isEmpty(alias)){
			ToastUtil.showShortToast(this, "智能卡别名不能为空");
			return;
		}
		// On an empty or already-used alias the dialog stays open so the user can edit it.
		if(mAliasData.contains(alias)){
			ToastUtil.showShortToast(this, "已存在的智能卡别名，请重新输入");
			return;
		}
		mDialog.dismiss();
		HashMap<String, String> param = new HashMap<String, String>(3);
		param.put("uid", SPUtils.getString(mContext, "id"));
		param.put("id", mCardId);
		param.put("alias", alias);
		VolleyUtils.sendPostRequest(mContext, "https://api.example:1443/v1/user/updCardAlias", param, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				if(ResultUtil.isSuccess(response)){
					mCardId=null;
					getData();
					ToastUtil.showShortToast(SmartCardManageActivity.this, "绑定成功");
				}
			}

			@Override
			public void onFail(String error) {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Result code 100 is reported to the caller.
		setResult(100);
		if(mCardId!=null){
			unbindSmartCard();
		}
	}
	
	private void unbindSmartCard() {
		// Fire-and-forget: both callbacks are empty, so the outcome is never checked.
		HashMap<String, String> param = new HashMap<String, String>(2);
		param.put("uid", SPUtils.getString(mContext, "id"));
		param.put("id", mCardId);
		VolleyUtils.sendPostRequest(mContext, "https://api.example:1443/v1/user/unBindCard", param, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				
			}

			@Override
			public void onFail(String error) {
				
			}
		});
	}
	
	
}
