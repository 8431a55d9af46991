package com.zallator.dianshi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zallator.dianshi.R;

/**
 * 智能卡别名对话框
 *
 */
public class SmartCardDialog extends Dialog implements View.OnClickListener {

    private EditText mAlias;
    private TextView mOK;
    private ClickListener mListener;

    public SmartCardDialog(Context context) {
        super(context, R.style.card_dialog);
    }

    public SmartCardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform refuses window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.smart_card__dialog);
        mAlias = (EditText) findViewById(R.id.dialog_alias);
        mOK = (TextView) findViewById(R.id.dialog_ok);
        mOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            if (mListener != null)
                mListener.onSure();
        }
    }

    public void setAlias(String s) {
        if (mAlias != null)
            mAlias.setText(s);
    }

    public String getAlias() {
        // Leading and trailing spaces are removed, so an alias of only spaces comes back empty.
        return mAlias.getText().toString().trim();
    }

    public void setClickListener(ClickListener listener) {
        this.mListener = listener;
    }

    public interface ClickListener {
        void onSure();
    }

}
