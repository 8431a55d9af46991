/*
 * Checkbox row for a report reason, inflated from view_jvbao_xuanxiang. The XML attributes "cause"
 * and "type" give the label and a type string, and callers toggle, clear or read the box.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallator.dianshi.R;

public class JvBaoOption extends LinearLayout {

    private TextView mCauseTv;
    private CheckBox mBox;
    private String mCause;
    private String mType;
    private String namespace;

    public JvBaoOption(Context context) {
        super(context);
    }

    public JvBaoOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // These are read after init because init sets the namespace; each value is null when its
        // attribute is absent.
        mCause = attrs.getAttributeValue(namespace,"cause");
        mType = attrs.getAttributeValue(namespace,"type");
        setText(mCause);
    }

    public JvBaoOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        namespace="http://schemas.android.com/apk/res/com.zallator.dianshi";
        View.inflate(context, R.layout.view_jvbao_xuanxiang,this);
        mCauseTv = (TextView) findViewById(R.id.view_jvbao_text);
        mBox = (CheckBox) findViewById(R.id.view_jvbao_chb);
    }

    /**
     * Changes only the label; getCause still returns the value read from XML.
     */
    public void setText(String text){
        mCauseTv.setText(text) ;
    }

    /**
     * Replaces the type read from XML; getType returns the latest value.
     */
    public void setType(String text){
        mType = text;
    }

    public void toggle(){
        mBox.setChecked(!mBox.isChecked());
    }

    public void setUnChecked(){
        mBox.setChecked(false);
    }

    public boolean isChecked(){
        return mBox.isChecked();
    }

    public String getCause(){
        return mCause;
    }

    public String getType(){
        return mType;
    }
}
