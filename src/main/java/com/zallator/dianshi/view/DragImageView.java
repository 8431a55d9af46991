/*
 * Floating button that the user drags up and down the screen and taps to open a control screen. It
 * works in raw screen coordinates. ACTION_DOWN records the start point, and ACTION_MOVE shifts the
 * view vertically within limits worked out from the screen height in init. ACTION_UP either treats
 * the gesture as a tap or, after a long drag, stores the position as layout margins. A tap checks
 * the "cardId" preference to choose between a binding prompt and ControlActivity.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallator.dianshi.activity.ControlActivity;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zxing.CaptureActivity;

public class DragImageView extends ImageView {
	private int lastX;// 记录当前X
	private int lastY;// 记录当前Y
	private int screenWidth;// 记录屏幕宽度
	private int screenHeight;// 记录屏幕高度
	private Context context;// 记录上下文
	private int bottomMargin;
	private int topMargin;
	public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

    public DragImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init(context);
	}

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context c) {
		context = c;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		bottomMargin = screenHeight - CommonUtil.dip2px(c,50);
		// Fifty dp converted to pixels; this is the smallest top a drag may reach.
		topMargin =  CommonUtil.dip2px(c,50);
	}
	private int startX,startY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
			lastY = (int) event.getRawY();
			startX =(int) event.getRawX();
			startY =(int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the last applied position. Below 20 px the method returns
			// without updating lastY, so small steps add up until they reach 20.
			int dy = (int) event.getRawY() - lastY;
			
			//只有手指移动的距离达到20个像素才拖动ImageView  
            if(Math.abs(dy)< 20 )    
                return super.onTouchEvent(event);    
			int top = this.getTop() + dy;// 控件顶端的Y坐标
			int left = this.getLeft();
			if (top <= topMargin) {
				top = topMargin;
			}
			// The upper clamp keeps the top at most screenHeight minus twice the view height minus
			// topMargin; a 1920 px screen, a 100 px view and a 150 px margin give a limit of 1570.
			if (top >= screenHeight - this.getHeight() - this.getHeight()-topMargin) {
				top = screenHeight - this.getHeight()-topMargin-this.getHeight();
			}
			
			this.layout(left, top, left + getWidth(),
					top + getHeight());
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			//如果移动距离小于20，则认为是点击，而非移动  
	        int absMoveX = Math.abs((int) event.getRawX() - startX);    
	        int absMoveY =  Math.abs((int) event.getRawY()-startY);    
	        // A tap is measured from the down point, not from the last move, so a drag that ends
	        // near its start still counts as a tap.
	        if (absMoveX < 20 && absMoveY <20) {    
	        	if(TextUtils.isEmpty(SPUtils.getString(context, "cardId"))){
	    			// show() comes first because MyDialog binds its views in onCreate;
	    			// setButtonName called before that would do nothing.
	    			final MyDialog myDialog = new MyDialog(context);    
	    			myDialog.show();
	    			myDialog.setMessage("您还没有绑定机顶盒！");
	    			myDialog.showTwoBtn();
	    			myDialog.setButtonName("取消", "去绑定");
	    			myDialog.OnSure(new MyDialog.DialogSureListener() {
						@Override
						public void OnSureClick(View v) {
							context.startActivity(new Intent(context, CaptureActivity.class));
						}
	    			});
	        	}else{
	        		Intent intent = new Intent();
	        		intent.setClass(context, ControlActivity.class);
	        		context.startActivity(intent);
	        	}
	        }
	        // 调整位置
			if(absMoveY > 120){
				// A position set by layout() alone is undone by the parent's next layout pass, so
				// it is stored as margins in new RelativeLayout params.
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					getLayoutParams());
				margin.setMargins(getLeft(), getTop(), ((View) getParent()).getWidth() - getRight(),
						((View) getParent()).getHeight() - getBottom());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						margin);
				setLayoutParams(layoutParams);
			}
			break;
		default:	
			break;
		}
		// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
		return true;
	}

}
