/*
 * Shows a report form for one post or floor and submits the chosen reason. onCreate reads a
 * JvBaoHelper from the "jvbaoInfo" extra, which initView uses for the author's avatar, name and
 * content. The five JvBaoOption views act as a single-choice group: onClick toggles the tapped
 * one, canelChecked unchecks the rest, and changeStatus sets canCommit and the submit color from
 * whether any is checked. Submitting posts the user id, the reported id, the checked option's type
 * and the supplementary text, then resets the form on success.
 */
package com.zallator.dianshi.activity.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.circle.JvBaoHelper;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.view.JvBaoOption;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class JvBaoActivity extends BaseActivity{
	
	private TextView mTijiao;
	private EditText mSupplement;
	private ImageView touxiang;
	private TextView mName;
	private TextView mContent;
	private JvBaoOption gg,sq,zz,yy,qt;
	
	/**
	 * Holds the five reason options in a fixed order; getType and changeStatus scan them in this
	 * order.
	 */
	private ArrayList<JvBaoOption> causes;
	private JvBaoHelper mData;
	/**
	 * True only while an option is checked; written only through setStatus.
	 */
	private boolean canCommit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_circle_jvbao);
		setTitleView(R.id.jvbao_title,"举报");
		// initView dereferences mData, so starting this screen without the "jvbaoInfo" extra fails
		// there.
		mData = (JvBaoHelper) getIntent().getSerializableExtra("jvbaoInfo");
		initView();
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void initView() {
		mSupplement = (EditText) findViewById(R.id.jvbao_edit_bc);
		touxiang = (ImageView) findViewById(R.id.jvbao_touxiang);
		mName = (TextView) findViewById(R.id.jvbao_name);
		mContent = (TextView) findViewById(R.id.jvbao_content);
		
		Glide.with(mContext)
				.load("http://api.tvcircle.example:3001/" + mData.portraitUrl)
				.placeholder(R.drawable.img_personal_defult).transform(new CircleTransform(mContext))
				.error(R.drawable.img_personal_defult)
				.into(touxiang);
		
		mName.setText(mData.name);
		
		String content = mData.cotent;
		// Each image path is appended after the text as "【图片】" plus the server base and the path.
		// With urls ["a.jpg","b.jpg"] the text ends with 【图片】<base>a.jpg【图片】<base>b.jpg.
		if(mData.urls!=null){
			StringBuilder builder = new StringBuilder();
			for(String url:mData.urls){
				builder.append("【图片】");
				builder.append("http://api.tvcircle.example:3001/"+url);
			}
			content = content+builder.toString();
		}
		mContent.setText(content);
		
		gg = (JvBaoOption) findViewById(R.id.jvbao_gg);
		sq = (JvBaoOption) findViewById(R.id.jvbao_sq);
		zz = (JvBaoOption) findViewById(R.id.jvbao_zz);
		yy = (JvBaoOption) findViewById(R.id.jvbao_yy);
		qt = (JvBaoOption) findViewById(R.id.jvbao_qt);
		mTijiao = (TextView)findViewById(R.id.jvbao_tijiao);
		
		causes = new ArrayList<JvBaoOption>();
		causes.add(gg);
		causes.add(sq);
		causes.add(zz);
		causes.add(yy);
		causes.add(qt);
		
		gg.setOnClickListener(this);
		sq.setOnClickListener(this);
		zz.setOnClickListener(this);
		yy.setOnClickListener(this);
		qt.setOnClickListener(this);
		mTijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.jvbao_gg:
			// Toggling and then clearing the others leaves at most one option checked; tapping the
			// checked one again leaves none checked.
			gg.toggle();
			canelChecked(gg);
			break;
		case R.id.jvbao_sq:
			sq.toggle();
			canelChecked(sq);
			break;
		case R.id.jvbao_zz:
			zz.toggle();
			canelChecked(zz);
			break;
		case R.id.jvbao_yy:
			yy.toggle();
			canelChecked(yy);
			break;
		case R.id.jvbao_qt:
			qt.toggle();
			canelChecked(qt);
			break;
		case R.id.jvbao_tijiao:
			// Without a checked reason the submit button only shows a toast.
			if(canCommit){
				commitJvbao();
			}else{
				ToastUtil.showShortToast(this, "请选择举报类型！");
			}
			break;
		}
		if(id!=R.id.jvbao_tijiao||id!=R.id.baseactivity_goback){
			changeStatus();
		}
		super.onClick(v);
	}

	private void commitJvbao() {
		showProgressDialog("提交中....");
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uId", baseUserId);
		params.put("postId", mData.id);
		params.put("type", getType());
		params.put("info", mSupplement.getText().toString());
		VolleyUtils.sendPostRequest(this, "http://api.tvcircle.example:3001/v1/post/report", params, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				// On success the options and text are cleared and the button is disabled before
				// the confirmation dialog appears.
				if(ResultUtil.isSuccess(response)){
					canelChecked(null);
					mSupplement.setText("");
					setStatus(false);
					MyDialog dialog = new MyDialog(JvBaoActivity.this);
					dialog.show();
					dialog.setTitle("提交成功");
					dialog.setMessage("我们将在圈子的【消息中心】告知您处理结果");
				}
				hideProgressDialog();
			}

			@Override
			public void onFail(String error) {
				hideProgressDialog();
			}
		});
	}
	
	/**
	 * Unchecks every option other than the given one; passing null unchecks all five.
	 */
	private void canelChecked(JvBaoOption option){
		for(int i=0;i<causes.size();i++){
			if(option!=causes.get(i)){
				causes.get(i).setUnChecked();			}
		}
	}
	
	/**
	 * Returns the type of the first checked option in list order, or null when none is checked.
	 */
	private String getType(){
		String type = null;
		for(int i=0;i<causes.size();i++){
			if(causes.get(i).isChecked()){
				type = causes.get(i).getType();
				return type;
			}
		}
		return type;
	}
	
	/**
	 * Stops with true at the first checked option; each unchecked option before it sets false. The
	 * final state is therefore true only if some option is checked. Example: with only the third
	 * option checked, the calls go false, false, true.
	 */
	private void changeStatus(){
		for(int i=0;i<causes.size();i++){
			if(causes.get(i).isChecked()){
				setStatus(true);
				break;
			}else{
				setStatus(false);
			}
		}
	}
	
	private void setStatus(boolean can){
		canCommit = can;
		// Blue when submitting is allowed, grey otherwise.
		mTijiao.setBackgroundColor(can?Color.parseColor("#0099ff"):Color.parseColor("#cccccc"));
	}

}
