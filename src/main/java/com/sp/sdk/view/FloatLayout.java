/*
 * Implements a draggable floating ball that lives in its own window, added through the
 * WindowManager params passed to the constructor. The constructor restores the saved position and
 * side from preferences and starts a countdown, after which the main-thread handler plays a
 * half-hide animation; the next touch reverses it. onTouchEvent moves the window directly while
 * dragging; on release it either treats the gesture as a click or snaps to the nearer screen edge.
 * The snap runs through MOVE_SLOWLY messages that step the window x and then call FloatManager to
 * remove and recreate the view. Dragging into a bottom hide zone shows a dimmed overlay, and
 * releasing there asks for confirmation before calling FloatManager removeView.
 */
package com.sp.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.NoDuplicateClickListener;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.PreferenceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 控制小红点的切换与手势的处理
 */
@SuppressLint({ "NewApi", "WrongViewCall", "ClickableViewAccessibility" })
public class FloatLayout extends FrameLayout {

	/**
	 * touch point recorded on ACTION_DOWN
	 */
	private float mTouchX;
	// Finger offset inside the view, taken on ACTION_DOWN; subtracting it from raw coordinates
	// keeps the grabbed point under the finger.
	private float mTouchY;
	/**
	 * left-up point of the view
	 */
	private float x;
	// Holds the raw screen coordinates of the latest event; on ACTION_UP x is overwritten with the
	// snap target.
	private float y;
	// Set once the finger moves more than 5 px, so ACTION_UP can tell a drag from a click.
	private boolean isMove = false;
	// Edge the ball sits on; restored from preferences and used to choose the hide and reveal
	// animations.
	boolean isRight = false;
	// True during a gesture; the countdown task checks it and skips HIDE while the ball is held.
	boolean isTouch=false;
	/**
	 * parent activity object
	 */
	Activity context;
	private static final int KEEP_TO_SIDE = 0;
	private static final int HIDE =1;
	private static final int MOVE_SLOWLY = 2;
	/**
	 * step of move 
	 */
	int step;
	
	// Status bar height from getStatusHeight, or -1 when the reflective lookup fails.
	private int statusBarHeight;
	// Read once in the constructor; its half is the snap midpoint and it scales the frame count in
	// MOVE_SLOWLY.
	int screenWidth;
	
	FrameLayout mainBtn;
	
	WindowManager windowManager;
	WindowManager.LayoutParams windowManagerParams;
	
	private Timer timer;
	private TimerTask timerTask;
	private static final int FREQUENCY = 3;// delay between animation steps, ms
	boolean isCancel;//cancel count
	boolean isHide; //marker is hide
	
	// Refers to this view itself; its width is part of the right-edge snap target.
	private View image;
	private View contentView;
	Animation animleft;
	private Animation animreleft;
	Animation animRight;
	private Animation animreRight;
	// Last window position written by the snap animation, passed to createView when the animation
	// ends.
	int lastX;//last position  x
	int lastY;//last position  y
	private static final int HAVENEW=3;
	private boolean isUp;
	private boolean isNew;
	// True while the latest move event lies inside the bottom hide zone; checked and cleared on
	// ACTION_UP.
	private boolean isDismissFloat=false;
	private NoDuplicateClickListener mClickListener;
	// Cleared when a snap animation starts and set again when the frame counter passes count, so
	// taps during the slide are ignored.
	boolean canClick=true;
	private PreferenceManager mPreferenceManager = null;
	private PopupWindow popupWindow;
	// Set when a half-hide animation plays, so the next touch first plays the matching reverse
	// animation.
	boolean isReAnim=false;
	private TextView mTextView = null;
	private LinearLayout mHideFloatLayout = null;
	private FrameLayout mRootLayout = null;
	private String tag="tag";
	private ImageView mIvRedTip;
	
	/**
	 * the constructor for floatLayout
	 */
	public FloatLayout(Activity context, WindowManager.LayoutParams wmParams,
			WindowManager mWindowManager) {
		super(context);
		this.context = context;
		// image is this view, so image.getWidth() is the ball's own width.
		this.image = this;
		this.windowManager = mWindowManager;
		int layoutId = XResourceUtil.getLayoutId(context, "sp_float_window");
		// Passing this as root attaches the inflated layout directly to this FrameLayout.
		contentView = LayoutInflater.from(context).inflate(layoutId, this);
		mainBtn = 
				(FrameLayout) contentView.findViewById(XResourceUtil.getId(context, "ll_float_main_btn"));
		ImageView imgv=(ImageView) contentView.findViewById(XResourceUtil.getId(context, "iv_float_main_btn"));
		// The image drawable must be an AnimationDrawable, otherwise this cast throws; its frame
		// animation starts at once.
		AnimationDrawable frameAnim=(AnimationDrawable)imgv.getDrawable();
		frameAnim.start();
		mIvRedTip=(ImageView) contentView.findViewById(XResourceUtil.getId(context, "iv_red_tip"));
		
		this.windowManagerParams=wmParams;
		isMove=false; 
		// step scales how many frames a snap uses: 20 in landscape, 12 in portrait, and it stays 0
		// for any other orientation value.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			step=20;
		}else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			step=12;
		}
		statusBarHeight=getStatusHeight(context);
		screenWidth=context.getResources().getDisplayMetrics().widthPixels;
		mPreferenceManager = new PreferenceManager(context);
		// Not focusable lets key input go to the window behind, and not touch-modal passes touches
		// outside the ball through.
		wmParams.type=WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParams.format=PixelFormat.RGBA_8888;
		wmParams.flags|=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_FULLSCREEN;
		
		// LEFT|TOP gravity makes x and y plain offsets from the top-left corner, the same frame as
		// the raw touch coordinates.
		wmParams.gravity=Gravity.LEFT|Gravity.TOP; 
		// These values are written on ACTION_UP, so the ball reappears where it was last snapped.
		wmParams.x=(int) mPreferenceManager.getFloatX();
		wmParams.y=(int) mPreferenceManager.getFloatY();
		
		wmParams.width=LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		animleft = AnimationUtils.loadAnimation(context,XResourceUtil.getAnimId(context, "sp_widget_half_left"));
		animreleft = AnimationUtils.loadAnimation(context,XResourceUtil.getAnimId(context, "sp_widget_re_half_left"));
		animRight = AnimationUtils.loadAnimation(context,XResourceUtil.getAnimId(context, "sp_widget_half_right"));
		animreRight = AnimationUtils.loadAnimation(context,XResourceUtil.getAnimId(context, "sp_widget_re_half_right"));
		isRight=mPreferenceManager.isDisplayRight();
		setShowRedPoint();
		// Starts the hide countdown immediately, so an untouched ball half-hides soon after it is
		// shown.
		startTimerCount();
		
    }
	
	
    /**
	 * set the leftbar right image
	 */
	public void setLeftRightResource(){
		// Persists the new flag before setting the background; every branch here sets the same
		// drawable.
		XPreferenceUtil.setParam(context, "isnew", true);
		isNew=true;
		if(isHide){
			if(isRight){
				mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
			}else {
				mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
			}
		}else{
			mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
		}
	}
	/**
	 * set a new point will show
	 */
	public void setShowNewPoint(){
		if(isRight){
			mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
			}else {
			mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
				}
	}
	/**
	 * set a new point has hidden
	 */
	public void setHideNewPoint(){
		mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
	}
	/**
	 * set all new point has hidden
	 */
	public void setAllHideNewPoint(){
		// Clears the new flag both in memory and in preferences, so onTouchEvent falls back to the
		// hide-zone drag path.
		isNew=false;
		XPreferenceUtil.setParam(context, "isnew", false);
	}
	public void startReLeftAnimation(){
		mainBtn.startAnimation(animreleft);
	}
	
	 // Bound to the main looper because the countdown TimerTask runs on a Timer thread, and the
	 // view may only be animated or moved on the UI thread.
	 Handler handler = new Handler(Looper.getMainLooper()) {
	        @Override
	        public void handleMessage(android.os.Message msg) {
	        	switch (msg.what) {
	            // Marks the ball hidden and sets isReAnim so the next touch reverses this
	            // animation.
	            case HIDE:
	            	isHide=true;
	            	if(isRight){
	            		isReAnim=true;
						mainBtn.startAnimation(animRight);
					}else{
	            	isReAnim=true;
					mainBtn.startAnimation(animleft);
					
					}
	            	break;
	            case MOVE_SLOWLY:
	            	//move smoothly
	            	if(animIndex==count+1){
	            		//Animation has stopped
	            		canClick=true;
	            	}
	            	// count is recomputed on every frame. Example: step 12, distance 540,
	            	// screenWidth 1080 gives 2*12*540/1080 = 12 frames.
	            	count=(int) (2* step*Math.abs(distance)/screenWidth);
	            	// Past the last frame, the countdown restarts and the view is recreated at
	            	// lastX, lastY with mRight.
	            	if(animIndex>count){
	            		//Start the timing of status hidden, destroy the previous floating ball, and create a new floating ball
	            		startTimerCount();
		            	 FloatManager.getInstance(MasterAPI.getInstance().mActivity).removeView();
		            	 FloatManager.getInstance(MasterAPI.getInstance().mActivity).createView(lastX, lastY,mRight);
	            	}else{
	            		// Because distance is xStart minus the target, the frame at animIndex ==
	            		// count lands on the target. Example: xStart 300, target 0, count 10 puts
	            		// frame 5 at 300-5*30 = 150.
	            		windowManagerParams.x=(int) (xStart-animIndex*distance/count);
						windowManager.updateViewLayout(FloatLayout.this, windowManagerParams);
						animIndex++;
						// Each frame posts the next one after FREQUENCY ms, looping until
						// animIndex passes count.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(MOVE_SLOWLY);
							}
						}, FREQUENCY);
						//save the last coordinates
						lastX=windowManagerParams.x;
						lastY=windowManagerParams.y;
						XPreferenceUtil.savePreference(getContext(),"isRight", isRight);
	            	}
	                break;
	            case HAVENEW:
	           
	            	// HAVENEW messages only set the new flag and background; this case does no
	            	// moving.
	            	setLeftRightResource();
	            
	            break;
	            
	        }
	        }
	 };
	 // Shared between onTouchEvent, updateViewPosition and the handler: start x, total signed
	 // distance, frame index and frame count of the snap.
	 float xStart;
		float distance;
	private float mX;
	int animIndex;
	boolean mRight;
	 

	int count;
	
	/**
	 * Handles dragging, snapping to the nearest side and clicks
	 * @param event
	 * @return
	 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// isTouch blocks the countdown for the whole gesture; xStart is reset on every event and
    	// only set again on ACTION_UP.
    	isTouch=true;
    	isUp=false;
    	xStart=0;
        x = event.getRawX();
        y = event.getRawY();
        // Any touch after the half-hide animation first plays the reverse animation of its side to
        // bring the ball back out.
        if(isReAnim){
        	isReAnim=false;
        	mainBtn.startAnimation(isRight?animreRight:animreleft);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// Records the grab offset and cancels the countdown and any pending handler
            	// messages, which also stops a snap that is still running.
            	isMove=false;
                mTouchX=event.getX();
                mTouchY=event.getY();
                cancelTimerCount();
                break;
            case MotionEvent.ACTION_MOVE:
            	// The 5 px threshold uses view-local coordinates, so small jitter on a tap does
            	// not count as a drag.
            	int dx =Math.abs((int)( event.getX() - mTouchX));
                int dy =Math.abs((int)( event.getY() - mTouchY));
            	if (dx>5||dy>5) {
                	isMove=true;
            		// With the new flag set, the ball just follows the finger and no hide zone is
            		// offered.
            		if(isNew){
            			setShowNewPoint();
            			updateViewPosition();
            		}else{
            			// The hint overlay is rebuilt on every move event, but the popup is
            			// created only while popupWindow is null, so only the first overlay of a
            			// drag is shown.
            			mTextView = new TextView(context);
            			FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						mTextView.setLayoutParams(vParams);
						mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						mTextView.setTextColor(Color.WHITE);
						mTextView.setText("拖到此处隐藏");
            			mHideFloatLayout = new LinearLayout(context);
            			FrameLayout.LayoutParams vParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            			vParams2.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            			vParams2.bottomMargin=CommonUtil.getDip(context, 10);
            			mHideFloatLayout.setLayoutParams(vParams2);
            			mHideFloatLayout.setOrientation(LinearLayout.VERTICAL);
            			mHideFloatLayout.setGravity(Gravity.CENTER);
            	        mHideFloatLayout.addView(mTextView);

            			mRootLayout=new FrameLayout(context);
            			 int color = Color.parseColor("#A0000000");//前两位表示透明度
            			 GradientDrawable colors = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
            			          color, 0});
            			mRootLayout.setBackgroundDrawable(colors);
		            	mRootLayout.addView(mHideFloatLayout);
		           
						
		            	if(popupWindow==null){
		            		popupWindow=new PopupWindow(mRootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		            		popupWindow.setFocusable(true);
		            		popupWindow.setTouchable(true);
		            		popupWindow.setClippingEnabled(false);
		            		
		            		popupWindow.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
		            	}
		            	
		            	WindowManager wm=context.getWindowManager();
		            	int width=wm.getDefaultDisplay().getWidth();
		            	int height=wm.getDefaultDisplay().getHeight();
		            	// The hide zone is the bottom 100 px between width/2.8 and width/1.6.
		            	// Example: 1080 x 1920 gives y >= 1820 and x from about 385.7 to 675.
		            	int hideZoneHeight=100;
		            	
		        		if (y >= height - hideZoneHeight) {
		        			 if (x >= width / 2.8&&x <= width / 1.6) { isDismissFloat = true; }else{
			                		isDismissFloat = false;
		        			 }
		        		}else{
		            		isDismissFloat = false;
		            	}
		        		Log.i(tag,"isDismissFloat-------"+isDismissFloat);
		        		 updateViewPosition();
            		}
            	}
                break;
            case MotionEvent.ACTION_UP:
            	
        		isTouch=false;
            	// Dismissing the overlay on every release ensures it never outlives a gesture.
            	if(popupWindow!=null){
            		popupWindow.dismiss();
            		popupWindow=null;
            	}
            	
            	// Releasing inside the hide zone asks for confirmation; only the confirm button
            	// calls FloatManager removeView.
            	if (isDismissFloat) {
	            		isDismissFloat=false;
	            		final MainDialog dialog=new MainDialog(context);
	    				dialog.setCancelIsGone(true);
	    				dialog.setTipText("是否隐藏悬浮窗(摇晃手机可再次打开)");
	    				dialog.setCancelText("取消");
	    				dialog.setOtherText("取消");
	    				dialog.setConfirmText("隐藏");
	    				dialog.setOnCancelListener(new OnClickListener() {

            				@Override
            				public void onClick(View v) {
		    				dialog.dismiss();
            				}
            			});
            			dialog.setOnOtherListener(new OnClickListener() {
				
						@Override
            				public void onClick(View v) { dialog.dismiss(); }
            			});
            			dialog.setOnConfirmListener(new OnClickListener() {
				
						@Override
            				public void onClick(View arg0) {
            				dialog.dismiss();
            				 FloatManager.getInstance(context).removeView();
            				}
            			});
            			
            			dialog.setCancelable(true);
            			dialog.show();
	            	}

                // Picks the nearer edge. Example: screenWidth 1080, ball width 100, release at raw
                // x 800 with mTouchX 40 gives xStart 800, target 1220 and distance -420, so the
                // window slides right.
                int middle =screenWidth/ 2;
                if (isMove) {
                	isUp=true;
                	mX=mTouchX;
                    isMove=false;
                    
                    if (x <= middle) {
                    	
                    	xStart=x-mTouchX;
                        x = 0;
                        isRight=false;
                    } else {
                    	xStart=x;
                        x = screenWidth + mTouchX+image.getWidth();
                        isRight=true;
                    }
                    //save the snapped position and side of the float ball
                    mPreferenceManager.setFloatX(x);
        			mPreferenceManager.setFloatY(y-mTouchY);
        			mPreferenceManager.setDisplayRight(isRight);
                   
                    // isUp is true here, so updateViewPosition starts the stepped slide instead of
                    // a direct move.
                    updateViewPosition();
                    
                } else {
                	// A release without a drag is a click, ignored while canClick is false during
                	// a slide; a delivered click also hides the red tip.
                	if(isNew){
                		
                		setShowNewPoint();
                	}
                	if(mClickListener!=null&&canClick){
                		 mClickListener.onClick(FloatLayout.this);
                		 mIvRedTip.setVisibility(View.GONE);
                	}
                }
                
                // Clearing the offsets leaves no stale grab point for the next gesture.
                mTouchY = 0;
                mTouchX = 0;
                break;
			default:
				break;
        }
        // Returning true consumes ACTION_DOWN, which is needed to keep receiving the MOVE and UP
        // events of the same gesture.
        return true;
    }
    public boolean isHide(){
    	return isHide;
    }
    
    public void setNoDuplicateClickListener(NoDuplicateClickListener onClickListener) {
        mClickListener = onClickListener;
    }
    /**
     * Update the view position, scroll to the left, right
     */
    private void updateViewPosition() {
    	// isUp is set only on a drag release and cleared at the start of each touch, so this
    	// branch runs once per release; y is fixed here for the whole slide.
    	if(isUp){
    		canClick=false;
    		 distance=xStart-x;
    		 animIndex=0;
    		 windowManagerParams.y= (int) (y-mTouchY);
    		 handler.postDelayed(new Runnable() {
 				
 				@Override
 				public void run() {
 					handler.sendEmptyMessage(MOVE_SLOWLY);
 				}
 			}, FREQUENCY);
    	}else{
    		// While dragging, the window's top-left corner follows the finger minus the grab
    		// offset.
    		windowManagerParams.x=(int) (x-mTouchX);
            windowManagerParams.y=(int) (y-mTouchY);
            
            windowManager.updateViewLayout(this, windowManagerParams);
    	}
        setShowRedPoint();
        
    }

    /**
     * Status Countdown
     */
    public void startTimerCount(){
    	
    	// Each call makes a new Timer; cancelTimerCount sets isCancel and discards it, and the
    	// task checks that flag before posting HIDE.
    	isCancel=false;
    	timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
            	if(!isTouch&&!isCancel){
            	handler.sendEmptyMessage(HIDE);
            	}
            }

        };
        // One-shot schedule: HIDE is posted once, 20 ms later, unless a touch or cancel comes
        // first.
        timer.schedule(timerTask, 20);
    }

    /**
     * cancel the count
     */
    public void cancelTimerCount() {
    	isCancel=true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if(handler!=null){
        // Passing null removes every pending message and runnable, so queued HIDE and MOVE_SLOWLY
        // frames are dropped too.
        handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The solution gets the status bar height
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {

        // Reads the platform's internal status_bar_height dimension by reflection; any failure is
        // logged and -1 is returned.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

	public View getView() {

        // Returns the inner button container, not this layout.
        return mainBtn;
    }
	/**
	 * show mIvRedTip or not
	 */
	public void setShowRedPoint() {
		// The red tip follows a stored boolean that defaults to false, so it stays hidden until
		// that preference is set.
		if(XPreferenceUtil.getPreference(context, "is_new_red_packe", false)){
			mIvRedTip.setVisibility(View.VISIBLE);
		}else{
			mIvRedTip.setVisibility(View.GONE);
		}
	}
}
