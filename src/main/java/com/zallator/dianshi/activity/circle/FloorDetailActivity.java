/*
 * Shows one floor (a top-level reply) of a post with its nested replies, and lets the user answer
 * either the floor or one of those replies. onCreate reads the post and floor ids from the Intent,
 * initView wires the views, and getData fetches the floor and passes it to setData, which fills
 * the header and builds the reply list adapter. Tapping a reply stores it in mCurrentUser and
 * prefills the input with doubleReplyFlag plus that reply's nickname. replyLandlord later checks
 * for that prefix to decide whether the message targets that reply or the floor. A successful post
 * clears the input and calls getData again to reload the list.
 */
package com.zallator.dianshi.activity.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.circle.FloorDetailAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.bean.circle.FloorDetailBean;
import com.zallator.dianshi.bean.circle.JvBaoHelper;
import com.zallator.dianshi.bean.circle.TieziReplyBean;
import com.zallator.dianshi.utils.CheckSensitiveWord;
import com.zallator.dianshi.utils.CircleDateFormat;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloorDetailActivity extends BaseActivity implements OnItemClickListener {
	
	/**
	 * These come from the Intent extras in onCreate and become path segments of the load request;
	 * mFloorNum is also shown in the title and header as "<n>楼".
	 */
	private String mParentId;
	private String mId;
	private String mFloorNum;
	private String mFlag;
	
	/**
	 * Null until the first successful load; the report button, avatar and name clicks and
	 * replyLandlord all return early while it is null.
	 */
	private TieziReplyBean.FloorInfo mFloorInfo;
	private ArrayList<TieziReplyBean.ReplyInfo> replysData;
	public EditText mReplyContent;
	private ImageView mReplyBtn;
	
	//用于区分回复楼主和回复二级留言
	public TieziReplyBean.ReplyInfo mCurrentUser;
	/**
	 * Written only by the TextWatcher in initView; true while the input box holds any text.
	 */
	private boolean canSendMessage = false;
	/**
	 * Prefix that setEditTextCursorLocation writes into the input box. replyLandlord matches it
	 * with startsWith, so both places must keep using this same value.
	 */
	private final String doubleReplyFlag = "回复 "+'\uF8FF';

	private TextView name;
	private TextView floorNum;
	private ListView replyLv;
	private TextView time;
	private TextView level;
	private TextView content;
	private ImageView portrait;
	private TextView landlord;
	private View line;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_huifu_detail);
		mParentId = getIntent().getStringExtra("parentId");
		mId = getIntent().getStringExtra("id");
		mFloorNum = getIntent().getStringExtra("floorNum");
		mFlag = getIntent().getStringExtra("flag");
		// Defaults to "0" when the caller sends no flag, so the request path never gets the text
		// "null" for that segment.
		if(mFlag==null){
			mFlag = "0";
		}
		setTitleView(R.id.huifu_detail_title, mFloorNum+"楼", true,"举报");
		initView();
		getData();
		mOption.setTextColor(Color.parseColor("#99CC33"));
		mOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Report taps are ignored until the floor has loaded, because the JvBaoHelper is
				// built from mFloorInfo's fields.
				if (mFloorInfo == null) {
					return;
				}
				Intent intent = new Intent(FloorDetailActivity.this,JvBaoActivity.class);
				Bundle bundle = new Bundle();
				JvBaoHelper jvbaoInfo = new JvBaoHelper(mFloorInfo.id, mFloorInfo.nickName, mFloorInfo.message, mFloorInfo.portraitUrl, null);
				bundle.putSerializable("jvbaoInfo", jvbaoInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	
	protected void getData() {
		showProgressDialog();
		// The floor is requested with parentId, the current user id, the floor id and mFlag as
		// path segments, in that order.
		VolleyUtils.sendGetRequest(this, FloorDetailBean.class, "http://api.tvcircle.example:3001/v1/post/getMsgPostById/"+mParentId+"/"+baseUserId+"/"+mId+"/"+mFlag, new HttpCallBack<FloorDetailBean>() {
			@Override
			public void onSuccess(FloorDetailBean response) {
				// Only statusCode 0 replaces mFloorInfo and redraws; any other code or a failure
				// keeps the current display and just closes the progress dialog.
				if(response.statusCode==0){
					mFloorInfo = response.data;
					setData();
				}
				hideProgressDialog();
			}

			@Override
			public void onFail(String error) {
				hideProgressDialog();
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Avatar and name share one case; both open the author's home page with the floor's uId,
		// and do nothing before the floor has loaded.
		case R.id.huifu_detail_touxiang:
		case R.id.huifu_detail_name:{
		   if (mFloorInfo == null) {
			   break;
		   }
		   Intent intent = new Intent(mContext, OtherHomePageActivity.class);
		   intent.putExtra("tagetId", mFloorInfo.uId);
	       mContext.startActivity(intent);
		}
			break;

		case R.id.huifu_detail_send:
			replyLandlord();
			break;
		case R.id.baseactivity_option:
			startActivity(new Intent(this, JvBaoActivity.class));
		default:
			break;
		}
		super.onClick(v);
	}
	
	@Override
	protected void initView() {
		mReplyContent = (EditText) findViewById(R.id.huifu_detail_edit);
		mReplyBtn = (ImageView) findViewById(R.id.huifu_detail_send);
		portrait = (ImageView) findViewById(R.id.huifu_detail_touxiang);
		name = (TextView) findViewById(R.id.huifu_detail_name);
		floorNum = (TextView) findViewById(R.id.huifu_detail_position);
		time = (TextView) findViewById(R.id.huifu_detail_time);
		landlord = (TextView) findViewById(R.id.huifu_detail_landlord);
		level = (TextView) findViewById(R.id.huifu_detail_level);
		content = (TextView) findViewById(R.id.huifu_detail_content);
		replyLv = (ListView) findViewById(R.id.huifu_detail_pinglun);
		line = findViewById(R.id.huifu_detail_xian);
		
		mReplyContent.addTextChangedListener(new TextWatcher() {
		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		      
		    }
		    
		    public void beforeTextChanged(CharSequence s, int start, int count,
		        int after) {
		      
		    }
		    
		    // Keeps canSendMessage and the send icon in step with the input. replyLandlord
		    // refuses to send while the flag is false.
		    public void afterTextChanged(Editable s) {
		            //获取输入框的内容
		            if (!TextUtils.isEmpty(mReplyContent.getText().toString())) {
		            		canSendMessage = true;
		                mReplyBtn.setBackgroundResource(R.drawable.img_tiezi_detail_send_ok);
		            } else {
		            		canSendMessage = false;
		                mReplyBtn.setBackgroundResource(R.drawable.img_tiezi_detail_send);
		            }
		    }
		});
		
		// The activity handles clicks for the send button, avatar and name in onClick, and taps on
		// reply rows in onItemClick.
		mReplyBtn.setOnClickListener(this);
		replyLv.setOnItemClickListener(this);
		portrait.setOnClickListener(this);
		name.setOnClickListener(this);
	}

	private void setData() {
		replysData = mFloorInfo.reply;
		// A missing reply list becomes an empty one, so the adapter always receives a list and
		// simply shows no rows.
		if (replysData == null) {
			replysData = new ArrayList<TieziReplyBean.ReplyInfo>();
		}
		line.setVisibility(View.VISIBLE);
		// portraitUrl is a server-relative path joined to the server base address; both the
		// placeholder and the error image are the default avatar.
		Glide.with(mContext)
				.load("http://api.tvcircle.example:3001/" + mFloorInfo.portraitUrl)
				.placeholder(R.drawable.img_personal_defult)
				.error(R.drawable.img_personal_defult)
				.transform(new CircleTransform(mContext)).into(portrait);
		name.setText(mFloorInfo.nickName);
		floorNum.setText(mFloorNum+"楼");
		time.setText(CircleDateFormat.format(mFloorInfo.createdTime));
		level.setText("LV."+mFloorInfo.level);
		level.setBackgroundResource(R.drawable.shape_tiezi_level);
		content.setText(mFloorInfo.message);
		// The landlord badge shows for any non-zero isOwner.
		landlord.setVisibility(mFloorInfo.isOwner==0?View.GONE:View.VISIBLE);
		
		// A new adapter is built on every load, so the reload after posting replaces the whole
		// list.
		FloorDetailAdapter mAdapter = new FloorDetailAdapter(this, replysData, this);
		replyLv.setAdapter(mAdapter);
	}
	
	/**
	 * 回复楼主
	 */
	private void replyLandlord() {
		// Nothing is sent while the box is empty or before the floor has loaded.
		if (canSendMessage == false || mFloorInfo == null) {
			return;
		}
		String reply = mReplyContent.getText().toString();
		if (TextUtils.isEmpty(reply)) {
			ToastUtil.showShortToast(this, "请输入回复内容！");
			return;
		}
		
		// 检测编辑框中的敏感词汇
		if (CheckSensitiveWord.hasSensitiveWord(this, reply.replace(" ", ""))) {
			ToastUtil.showShortToast(this, "内容包含敏感词汇，请重新输入！");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// A receiver and reply id of "0" addresses the floor itself; it changes only when the text
		// still begins with the prefix for mCurrentUser. Example: after tapping a reply by "Bob"
		// the box holds doubleReplyFlag + "Bob:", and typing "hi" gives doubleReplyFlag +
		// "Bob:hi". replyId then becomes Bob's uId and the message sent is "hi". If the user
		// edited the prefix, the full text goes to the floor with id "0".
		String replyId = "0";
		if (mCurrentUser != null) {
			if (reply.startsWith(doubleReplyFlag + mCurrentUser.nickName
					+ ":")) {
				replyId = mCurrentUser.uId;
				reply = reply.substring(reply.indexOf(":") + 1, reply.length());
			}
		}
		showProgressDialog();
		params.put("uId", baseUserId);
		params.put("parentId", mFloorInfo.parentId);
		params.put("message", reply);
		params.put("receiverId", replyId);
		params.put("replyId", replyId);
		// flag carries the floor's own id.
		params.put("flag", mFloorInfo.id);
		params.put("userIP",CommonUtil.getLocalHostIp());
		
		VolleyUtils.sendPostRequest(this, ResultBean.class, "http://api.tvcircle.example:3001/v1/post/postComment", params, new HttpCallBack<ResultBean>() {

			@Override
			public void onSuccess(ResultBean response) {
				if (response.statusCode == 0) {
					// Clearing the input fires the TextWatcher, which resets canSendMessage and
					// the send icon; getData then reloads the floor so the new reply appears.
					mReplyContent.setText("");
					getData();
					ToastUtil.showShortToast(mContext, "回复成功！");
				} 
				hideProgressDialog();
			}

			@Override
			public void onFail(String error) {
				hideProgressDialog();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembers which reply is being answered and prefills the prefix that replyLandlord
		// checks for.
		mCurrentUser = (TieziReplyBean.ReplyInfo) parent.getItemAtPosition(position);
		setEditTextCursorLocation(mReplyContent,mCurrentUser.nickName);
	}
	
	private void setEditTextCursorLocation(EditText editText,String nickName) {
		// The box is replaced rather than appended to, so any draft is dropped. Setting the text
		// also fires the TextWatcher, which enables sending.
		editText.setText(doubleReplyFlag+nickName+":");
		CharSequence text = editText.getText();
		// Puts the cursor after the colon so typing continues behind the prefix; the instanceof
		// check guards the cast.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
}
