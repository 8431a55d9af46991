/*
 * Reusable confirm dialog with a title, a message and sure and cancel buttons, styled with
 * add_dialog by default. Its views are bound in onCreate, which runs on the first show(), so
 * callers show it before using the setters. Sure runs the DialogSureListener and then closes the
 * dialog unless it was created with canDismiss false. Cancel runs the DialogEditListener and
 * always closes.
 */
package com.zallator.dianshi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallator.dianshi.R;

public class MyDialog extends Dialog implements View.OnClickListener{
	private DialogSureListener listener;
	private DialogEditListener editListener;
	private TextView title;
	private TextView message;
	private Button mCancel;
	private Button mSure;
	private RelativeLayout divider;
	/**
	 * When false, the sure button leaves the dialog open after its listener runs.
	 */
	private boolean mCanDismiss = true;

	public MyDialog(Context context) {
		super(context, R.style.add_dialog);
	}
	
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyDialog(Context context, boolean canDismiss) {
		super(context, R.style.add_dialog);
		mCanDismiss = canDismiss;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be turned off before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_dialog);
		
		title = (TextView) findViewById(R.id.title);
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mSure = (Button) findViewById(R.id.btn_sure);
		divider = (RelativeLayout) findViewById(R.id.mydialog_xian);
		message = (TextView) findViewById(R.id.mydialog_alert_message);
		mCancel.setOnClickListener(this);
		mSure.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.btn_sure:
			if (listener != null) {
				listener.OnSureClick(v);
			}

			if(mCanDismiss)
				dismiss();
			break;
			
		case R.id.btn_cancel:
			if(editListener!=null){
				editListener.onEitdClick(v);
			}
			dismiss();
			break;

		default:
			break;
			
		}
		
	}
	public void setButtonName(String left,String right){
		if(mCancel !=null && mSure != null){
			mCancel.setText(left);
			mSure.setText(right);
		}
	}
	public void changessTextPosition(){
		message.setGravity(Gravity.LEFT);
	}
	/**
	 * Makes the cancel button and the divider visible for a two-button dialog.
	 */
	public void showTwoBtn(){
		if(mCancel == null){
			mCancel = (Button) findViewById(R.id.btn_cancel);
		}
		if(divider == null){
		    divider = (RelativeLayout) findViewById(R.id.mydialog_xian);
		}
		mCancel.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
	}

	public void setMessage(String msg){
		if(message == null){
			message = (TextView) findViewById(R.id.mydialog_alert_message);
		}
		message.setText(msg);
	}
	/**
	 * Sets the text of the layout's title view, not the window title, which onCreate turns off.
	 */
	public void setTitle(String titleStr){
		if(title == null)
			title = (TextView) findViewById(R.id.title);

		title.setText(titleStr);
	}
	public void OnSure(DialogSureListener listener) {
		this.listener = listener;
	}
	
	public void onEdit(DialogEditListener editListener) {
		this.editListener = editListener;
	}
	
	public void setRightBtnStr(String str){
		mSure.setText(str);
	}

	public interface DialogSureListener{
		void OnSureClick(View v);
	}

	public interface DialogEditListener {
		void onEitdClick(View v);
	}

	/**
	 * Hides the sure button and the divider, leaving only cancel; the null checks make this a
	 * no-op before onCreate.
	 */
	public void disMissRightBtn() {
		if (mSure != null) {
			mSure.setVisibility(View.GONE);
		}

		if (divider != null) {
			divider.setVisibility(View.GONE);
		}
	}
}
