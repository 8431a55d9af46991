package com.zallator.dianshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallator.dianshi.R;

/**
 * A settings row that inflates an image and a text into itself. When built from XML it reads
 * "image" and "text" attributes in the app's resource namespace and shows them; the other
 * constructors leave both unset. init must run first, because it sets that namespace and finds the
 * two views used by the setters.
 */
public class SettingItem extends RelativeLayout {

    private ImageView imgView;
    private TextView textView;
    private String namespace;

    public SettingItem(Context context) {
        super(context);
        init(context);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // A missing image attribute gives resource 0, and a missing text attribute gives null.
        int image = attrs.getAttributeResourceValue(namespace, "image", 0);
        String text = attrs.getAttributeValue(namespace, "text");
        setImage(image);
        setText(text);
    }

    private void setText(String text) {
        textView.setText(text);
    }

    private void setImage(int image) {
        imgView.setImageResource(image);
    }

    private void init(Context context){
        namespace = "http://schemas.android.com/apk/res/com.zallator.dianshi";
        View.inflate(context, R.layout.item_setting, this);
        imgView = (ImageView) findViewById(R.id.item_setting_img);
        textView = (TextView) findViewById(R.id.item_setting_text);
    }

}
