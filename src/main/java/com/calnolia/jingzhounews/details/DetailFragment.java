/*
 * Shows one article in a WebView. Once the host activity is created, it forces portrait, builds a
 * key from the "from" and "article_id" arguments, registers mHandler under that key in the
 * application's handler pool, and sends the detail request. The success message then fills the
 * WebView and the comment count. A touch listener on the WebView turns finger movement into zoom
 * steps and slides the comment bar away on upward drags and back on downward drags. onDestroyView
 * removes the handler under the same key.
 */
package com.calnolia.jingzhounews.details;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.Detail0Logic;
import com.calnolia.jingzhounews.logic.LogicRequest;
import com.calnolia.jingzhounews.logic.LogicUtil;
import com.calnolia.jingzhounews.model.Detail0Data;

public class DetailFragment extends Fragment {
	
	private RelativeLayout mRlComment;
	private WebView mWebView;
	
	/**
	 * Vertical distance in pixels a finger must move before a drag hides or shows the comment bar.
	 * It is read from ViewConfiguration in onActivityCreated and is 0 before then.
	 */
	private int mTouchSlop;
	
	/**
	 * The host activity itself, cast in onActivityCreated. A host that does not implement
	 * FragmentListener fails there with a ClassCastException.
	 */
	private FragmentListener mFragmentListener;
	/**
	 * Handler-pool key for this article. The same value is used to register in onActivityCreated
	 * and to unregister in onDestroyView.
	 */
	private String mKey;
	
	/**
	 * Callbacks the host activity must implement. VideoDetailFragment calls onChangeOrientation
	 * when it switches between portrait and landscape full screen, and both fragments call
	 * onComment when the comment bar is tapped.
	 */
	public interface FragmentListener {
		public void onChangeOrientation(boolean isPortrait);
		public void onComment(String title);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = View.inflate(getActivity(), R.layout.view_details, null);
    	return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Setup happens here because it needs both getView() and the host activity, and both are
    	// available at this point.
    	super.onActivityCreated(savedInstanceState);
    	
    	ViewConfiguration configuration = ViewConfiguration.get(getActivity());  
        mTouchSlop = configuration.getScaledTouchSlop();
    	
    	mFragmentListener = (FragmentListener) getActivity();
    	mWebView = (WebView) getView().findViewById(R.id.wv);
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	
        // Links clicked inside the article load in this same WebView instead of leaving the app.
        mWebView.setWebViewClient(new WebViewClient() {     
            public boolean shouldOverrideUrlLoading(WebView view, String url) {     
                view.loadUrl(url);     
                return true;     
            }     
        });
        mWebView.setOnTouchListener(mWebviewOnTouchListener);
        
    	mRlComment = (RelativeLayout) getView().findViewById(R.id.rl_action);
    	mRlComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes an empty title, so the listener gets no article title from here.
				mFragmentListener.onComment("");
			}
		});

    	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Both arguments are required, because a missing "from" throws a NullPointerException at
		// from.equals. A "from" equal to "banner" selects the banner form of the key.
		String from = getArguments().getString("from");
		String id = getArguments().getString("article_id");
		mKey = LogicUtil.generateDetail0Key(false, from.equals("banner"), id);
        // The handler is registered before the request is sent, so a result delivered under this
        // key has a handler waiting for it.
        NewsApplication.getInstance().getMainUIHandlerPool().registerDetailHandler(mKey, mHandler);
        
		Detail0Logic.Detail0Args logicArgs = new Detail0Logic.Detail0Args();
		logicArgs.key = mKey;
		logicArgs.article = id;
		logicArgs.from = from;
		LogicRequest.requestDetail0Logic(logicArgs);
    }
    
    @Override
    public void onDestroyView(){
    	super.onDestroyView();
    	// Uses the same key as the registration, so the pool no longer holds this handler once the
    	// view is gone.
    	NewsApplication.getInstance().getMainUIHandlerPool().unregisterDetailHandler(mKey);
    }
    
    
    /**
     * Watches WebView touches without consuming them: it always returns false, so the WebView
     * still scrolls and handles taps. Pointer positions and the bar state persist in this object
     * from one event to the next.
     */
    private View.OnTouchListener mWebviewOnTouchListener = new View.OnTouchListener() {
        
    	// Old* holds the previous positions of the first and second pointer in view coordinates,
    	// and New* holds the current ones.
    	private float OldX1 = 0;
    	private float NewX1 = 0;
    	private float OldX2 = 0;
    	private float NewX2 = 0;
    	private float OldY1 = 0;
    	private float NewY1 = 0;
    	private float OldY2 = 0;
    	private float NewY2 = 0;
    	// Raw screen Y of the reference point for the comment-bar drag test. It is reset to 0 on
    	// up or cancel.
    	private float mPreRawY;
    	// True while the comment bar is slid away, or made invisible on older versions. It stops
    	// the animation from repeating on every move event.
    	private boolean mIsHide = false;

    	@Override
    	@SuppressLint("NewApi")
    	public boolean onTouch(View v, MotionEvent ev) {
    	
    		switch(ev.getAction()){
    		
    		    case MotionEvent.ACTION_DOWN:
    				mPreRawY = ev.getRawY();
    				break;
    			case MotionEvent.ACTION_UP:
    			case MotionEvent.ACTION_CANCEL:
    				mPreRawY = 0f;
    				break;
    			// Stores start positions only when exactly one pointer is down. Index 1 is not
    			// reached then, so only the first pointer is recorded.
    			case MotionEvent.ACTION_POINTER_1_DOWN:
                	//手指分别记住当前触摸位置
                	if(ev.getPointerCount() == 1){
                		for (int i=0; i<ev.getPointerCount(); i++){
                			if (i==0){
                				OldX1 = ev.getX(i);
                				OldY1 = ev.getY(i);
                			}else if(i==1){
                				OldX2 = ev.getX(i);
                				OldY2 = ev.getY(i);
                			}
                		}
                	}
                	
                	break;
                // When exactly two pointers are down, both positions become the baseline for the
                // pinch distance.
                case MotionEvent.ACTION_POINTER_2_DOWN:
                	if(ev.getPointerCount() == 2){
                		for (int i=0; i<ev.getPointerCount(); i++){
                			if (i==0){
                				OldX1 = ev.getX(i);
                				OldY1 = ev.getY(i);
                			}else if(i==1){
                				OldX2 = ev.getX(i);
                				OldY2 = ev.getY(i);
                			}
                		}
                	}
                	
                	break;
                	
                case MotionEvent.ACTION_MOVE:
                	 
                	//已经记住了先前时刻两个手指的位置之后，等待用户进行移动的操作，然后记住新位置 
                     if (ev.getPointerCount() == 2)
                     {
                       //move
                    	for (int i=0; i<ev.getPointerCount(); i++){
                    		if (i==0){
                				NewX1 = ev.getX(i);
                				NewY1 = ev.getY(i);
                    		}else if (i==1){
                				NewX2 = ev.getX(i);
                				NewY2 = ev.getY(i);              					
                    		}
                    	}
                      
                        //两点滑动距离
                      float DistanceOld = (float) Math.sqrt((Math.pow((OldX2 - OldX1), 2) + Math.pow((OldY2 - OldY1), 2)));                      
                  	  float DistanceNew = (float) Math.sqrt((Math.pow((NewX2 - NewX1), 2) + Math.pow((NewY2 - NewY1), 2))); 
                  	                      
                      // Example: if the fingers go from 200 px apart to 170 px apart, the change
                      // is 30, which is at least 25, so one zoomOut step follows. A change under
                      // 25 px in either direction does nothing.
                      if (DistanceOld - DistanceNew >= 25) {  //缩小
                    	  mWebView.zoomOut();
                      } else if (DistanceNew - DistanceOld >= 25) {  //放大 
                    	  mWebView.zoomIn();
                      }
                      
                      // The baseline moves on every two-finger move event, so the 25 px change
                      // must happen between consecutive events.
                      OldX1 = NewX1;
                      OldX2 = NewX2;
                      OldY1 = NewY1;
                      OldY2 = NewY2;
                     }
                     
                     if (ev.getPointerCount() == 1)
                     {
                       //move
                    	for (int i=0; i<ev.getPointerCount(); i++){
                    		if (i==0){
                				NewX1 = ev.getX(i);
                				NewY1 = ev.getY(i);
                    		}else if (i==1){
                				NewX2 = ev.getX(i);
                				NewY2 = ev.getY(i);              					
                    		}
                    	}
                      
                        //两点滑动距离
                      float DistanceOld = (float) Math.sqrt((Math.pow((OldX2 - OldX1), 1) + Math.pow((OldY2 - OldY1), 1)));                      
                  	  float DistanceNew = (float) Math.sqrt((Math.pow((NewX2 - NewX1), 1) + Math.pow((NewY2 - NewY1), 1))); 
                  	                      
                      if (DistanceOld - DistanceNew >= 25) {  //缩小
                    	  mWebView.zoomOut();
                      } else if (DistanceNew - DistanceOld >= 25) {  //放大 
                    	  mWebView.zoomIn();
                      }
                      
                      OldX1 = NewX1;
                      OldX2 = NewX2;
                      OldY1 = NewY1;
                      OldY2 = NewY2;
                     }
                     
                     // A downward drag past the slop brings the bar back. Above API 10 it animates
                     // translationY to 0 over 300 ms, since ObjectAnimator exists only from API
                     // 11; older versions just make the bar visible.
                     if (ev.getRawY() - mPreRawY > mTouchSlop) {
                 		if (mIsHide) {
                 			mIsHide = false;
                 			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
                 		    	ObjectAnimator oa = ObjectAnimator.ofFloat(mRlComment, "translationY", 0f);
                 		    	oa.setDuration(300);
                 		    	oa.start();
                 			}else{
	                 			mRlComment.setVisibility(View.VISIBLE);
	                 		}
                 		}
                 	
                 		mPreRawY = ev.getRawY();
                 	} else if (ev.getRawY() - mPreRawY < -mTouchSlop) {
                 		if (!mIsHide) {
                 			mIsHide = true;
                 			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
                 		    	ObjectAnimator oa = ObjectAnimator.ofFloat(mRlComment, "translationY", (int)(mRlComment.getHeight()*1.3));
                 		    	oa.setDuration(300);
                 		    	oa.start();
                 			}else{
                 				mRlComment.setVisibility(View.INVISIBLE);
                 			}
                 		}
                 	}
                     
                 	// The reference point is reset on every move event, so the slop must be
                 	// exceeded between two consecutive move events, not over the whole gesture.
                 	mPreRawY = ev.getRawY(); 
                     break;
                     
                      
    		}
    		
    		return false;
    	}
 
    };
    
    /**
     * Bound to the looper of the thread that creates the fragment. On success it puts a CSS rule
     * in front of the article HTML that limits images to the view's width and keeps their
     * proportions, then shows the comment count and the comment bar.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		if (msg.what == InteractiveMessage.WHAT_DETAIL_SUCCESS){
    			InteractiveMessage im = (InteractiveMessage) msg.obj;
    			Detail0Data data = (Detail0Data) im.obj;
    				
    			// Below API 11 it uses loadDataWithBaseURL with a separate encoding; from API 11
    			// it uses loadData with the charset inside the MIME type.
    			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    	        	mWebView.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + data.content, "text/html", "UTF-8", null);
    	        else
    	        	mWebView.loadData("<style>img{display: inline;height: auto;max-width: 100%;}</style>" + data.content, "text/html; charset=UTF-8", null);
    			
				TextView tv = (TextView) getView().findViewById(R.id.tv_comment);
				// The comment_nums format string receives comments_num as its argument.
				String count = String.format(getResources().getString(R.string.comment_nums), data.comments_num);
				tv.setText(count);
				
    			// The bar is made visible here, after the content has arrived.
    			mRlComment.setVisibility(View.VISIBLE);
    		} else if (msg.what == InteractiveMessage.WHAT_DETAIL_FAILURE){
    		}
    	}

    };
}
