/*
 * Row view inflated from view_gdkf_xuanxiang that shows one title. The title can come from a
 * "title" XML attribute, and a title starting with "更多" is drawn in a blue accent colour.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallator.dianshi.R;

public class GDKFItem extends LinearLayout {

    private TextView mTitle;
    private String mTitleString;
    private String namespace;

    public GDKFItem(Context context) {
        super(context);
    }

    public GDKFItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // init must run first because it sets the namespace used to read the attribute.
        mTitleString = attrs.getAttributeValue(namespace,"title");
        if (mTitleString != null) {
            setText(mTitleString);
        }
    }

    public GDKFItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        namespace="http://schemas.android.com/apk/res/com.zallator.dianshi";
        View.inflate(context, R.layout.view_gdkf_xuanxiang,this);
        mTitle = (TextView) findViewById(R.id.gdkf_title);
    }

    public void setText(String text){
        mTitle.setText(text) ;
        // The colour only ever changes to blue; a later title without the prefix keeps whatever
        // colour was set last.
        if(text.startsWith("更多")){
            mTitle.setTextColor(Color.parseColor("#0099FF"));
        }
    }

    public String getText(){
        // The one-argument constructor skips init, so mTitle can be null; in that case an empty
        // string is returned.
        if(mTitle != null){
            return mTitle.getText().toString();
        }else{
            return "";
        }
    }

}
