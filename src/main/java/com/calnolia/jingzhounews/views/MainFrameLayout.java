/*
 * Slides the whole frame sideways to reveal or hide a left navigation strip, by scrolling the
 * content to a negative X offset between minus the navigation width and zero. A touch that starts
 * in an edge zone is claimed in onInterceptTouchEvent; onTouchEvent then drags the offset on each
 * move. On release, needShowLeftNavigationView picks the end state from fling speed or drag
 * distance. A Scroller animates to that end, and computeScroll steps it frame by frame.
 * doLeftClickedEvent toggles the same animation without a gesture.
 */
package com.calnolia.jingzhounews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.R;

public class MainFrameLayout extends FrameLayout {

    private int mScreenW, mScreenH;
    private int mTouchSlop;
    private float mStartRawX;
    private float mStartRawY;
    /**
     * Scroll X when the gesture began; each move adds the finger's drag to this rather than to the
     * current offset.
     */
    private int mStartOffsetX;
    private Scroller mScroller;
    private VelocityTracker mTracker;

    private final int DURATION = 300;
    private boolean mSliding = false;
    private int mLeftNavigationWidth = 0;
    private boolean mIsShowingLeftNavigation = false;
    private int mTopHeight = 0;
    private int mBottomHeight = 0;
    /**
     * Stays true until the finger moves past the touch slop on either axis, so a release without
     * movement counts as a tap.
     */
    private boolean mIsClicked = true;

    public MainFrameLayout(Context context) {
        super(context);
        init();
    }

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads the screen size, slop, navigation width and bar heights once at construction; all
     * later hit tests and thresholds use these cached values.
     */
    private void init() {
        mScreenW = getContext().getResources()
                .getDisplayMetrics().widthPixels;
        mScreenH = getContext().getResources()
                .getDisplayMetrics().heightPixels;
        mTouchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
        mLeftNavigationWidth = NewsApplication.getInstance()
                .getLeftNavigationWidth();
        mTopHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_height);
        mBottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_tabs_height);
        mScroller = new Scroller(getContext());
    }

    /**
     * Clears per-gesture state and recycles the velocity tracker, so the next gesture starts
     * fresh.
     */
    private void reset() {
        mStartRawX = 0;
        mStartRawY = 0;
        mStartOffsetX = 0;
        mIsClicked = true;
        mSliding = false;
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }
    
    public boolean isShowingLeftNavigation() {
    	return mIsShowingLeftNavigation;
    }
    
    public void doLeftClickedEvent() {
    	if(mIsShowingLeftNavigation) {
    		hideLeftNavigation();
    	} else {
    		showLeftNavigation();
    	}
    }
    
    private void showLeftNavigation() {
    	mIsShowingLeftNavigation = true;
    	// The offset is negative because scrolling left by a negative amount pushes the content
    	// right, uncovering the navigation on the left.
    	int endPos = -mLeftNavigationWidth;
    	mScroller.startScroll(getScrollX(), 0,
        		endPos - getScrollX(), 0, DURATION);
    	invalidate();
    }

    public void hideLeftNavigation() {
    	mIsShowingLeftNavigation = false;
    	int endPos = 0;
    	mScroller.startScroll(getScrollX(), 0,
    			endPos - getScrollX(), 0, DURATION);
    	invalidate();
    }

    /**
     * Opens only from the leftmost tenth of the screen (for example x < 108 on a 1080-pixel
     * screen), and only between the title bar and the bottom tabs.
     */
    private boolean isInLeftSide(MotionEvent ev) {
        return ev.getX() < mScreenW / 10
        		&& !mIsShowingLeftNavigation
        		&& mTopHeight < ev.getY() 
        		&& ev.getY() < getHeight() - mBottomHeight;
    }

    /**
     * While open, a touch on the content to the right of the navigation starts a close gesture.
     */
    private boolean isInRightSide(float rawX) {
        return rawX > mLeftNavigationWidth
        		&& mIsShowingLeftNavigation;
    }

    private boolean needShowLeftNavigationView() {
        boolean maxVelocityXFlag = mTracker != null;
        if (maxVelocityXFlag) {
            // Units of 1000 give pixels per second; above 900 in either direction the fling sign
            // decides: rightward shows, leftward hides.
            mTracker.computeCurrentVelocity(1000);
            int velocityX = (int) mTracker.getXVelocity();
            // a fast fling decides the direction on its own
            if (Math.abs(velocityX) > 900) {
                return velocityX > 900;
            }
        }

        boolean screenPosFlag;
        // A tap on the content while it is open always closes it.
        if (this.mIsShowingLeftNavigation && mIsClicked) {
        	screenPosFlag = false;
        } else if (awaysShowWhenMovePassedHalfScreen()) {
        	// Otherwise the navigation shows only if more than a third of the screen is revealed,
        	// for example a 400-pixel drag on a 1080-pixel screen, since 400 > 360.
        	screenPosFlag = -getScrollX() > mScreenW / 3;
        } else {
           	screenPosFlag = false;
        }
        return screenPosFlag;
    }

    private boolean awaysShowWhenMovePassedHalfScreen() {
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else {
            super.computeScroll();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
            if (isInLeftSide(ev) || isInRightSide(ev.getRawX())) {
                mStartRawX = ev.getRawX();
                mStartRawY = ev.getRawY();
                mStartOffsetX = getScrollX();
                mSliding = true;
                // Claiming the down event keeps later moves of this gesture away from the
                // children.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	reset();
        	break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInLeftSide(ev) || isInRightSide(ev.getRawX())) {
                    mStartRawX = ev.getRawX();
                    mStartRawY = ev.getRawY();
                    mStartOffsetX = getScrollX();
                    mSliding = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tracker is created only on the first move, so a tap has none and falls
                // through to the position rule.
                if (mTracker != null) {
                    mTracker.addMovement(ev);
                }

                int endPos = 0;
                // update offset
                if (needShowLeftNavigationView()) {
                	endPos = -mLeftNavigationWidth;
                	mIsShowingLeftNavigation = true;
                } else {
                	endPos = 0;
                	mIsShowingLeftNavigation = false;
                }
                mScroller.startScroll(getScrollX(), 0,
                		endPos - getScrollX(), 0, DURATION);
                invalidate();
                // Reset runs after the decision, because the decision still needs the tracker and
                // the click flag.
                reset();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mSliding) {
                    break;
                }

                if (mTracker == null) {
                    mTracker = VelocityTracker.obtain();
                }
                mTracker.addMovement(ev);
                float rawX = ev.getRawX();
                float distance = rawX - mStartRawX;
                // Clamping the drag to one direction stops an open panel from being dragged
                // further open, or a closed one further closed.
                if (this.mIsShowingLeftNavigation) {
                    distance = distance > 0 ? 0 : distance;
                } else {
                    distance = distance < 0 ? 0 : distance;
                }
                // With offset 0 and a drag of 200 pixels right, this scrolls to -200; the result
                // is always kept between minus the navigation width and zero.
                scrollTo(Math.max(-mLeftNavigationWidth, Math.min(0, mStartOffsetX + (int) (-distance))), 0);
                
                float rawY = ev.getRawY();
                if (Math.abs(rawY - mStartRawY) > mTouchSlop
                		|| Math.abs(rawX - mStartRawX) > mTouchSlop) {
                	mIsClicked = false;
                }
                return true;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
