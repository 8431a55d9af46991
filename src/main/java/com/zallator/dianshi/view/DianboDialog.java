/*
 * Shows a dialog built from the dialog_dianbo layout, with a description text and a single sure
 * view that only dismisses it. The views are bound in onCreate, so the text is applied when the
 * dialog is first shown.
 */
package com.zallator.dianshi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallator.dianshi.R;

public class DianboDialog extends Dialog implements View.OnClickListener{

	public DianboDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static final int mTheme = R.style.CustomDialog;
	private TextView desc;
	private TextView sure;
	private String descStr;
	public DianboDialog(Context context, int theme) {
		super(context, mTheme);
	}

	public DianboDialog(Context context) {
		super(context);
	}
	/**
	 * Only this constructor stores a description; with the other constructors descStr stays null
	 * when onCreate puts it in the text view.
	 */
	public DianboDialog(Context context,int theme,String str) {
		super(context, theme);
		descStr = str;
		
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dianbo);
        desc = (TextView) findViewById(R.id.dialog_desc);
        sure=(TextView) findViewById(R.id.dialog_sure);
        desc.setText(descStr);
        sure.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	dismiss();
    }
}
