package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixtalin.engine.util.LogUtil;

/**
 * Horizontal pager. Each page is one layout width wide; pages come from the listener on demand and
 * are cached by index.
 */
public class NewPageLayout extends ViewGroup {

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mDefaultScreen = 0;
	public static int SNAP_VELOCITY = 600; // 手势速度界限
	private SparseArray<View> views = new SparseArray<View>();// 缓存所有view
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionY = 0; // 最后动作y
	private int mTouchSlop; // touches this distance are considered as a scroll
	private float mLastionMotionX = 0; // 最后动作x
	// if specified,screen will be snapScreen to it when this pad show.
	// note the snap could be invalidate by users' gesture immediatelly
	public int defaultScreen = -1;
	// disable gesture interaction
	public boolean enableTouch = true;
	private NewPageLayoutListener listener;
	private int maxScreen;

	public NewPageLayout(Context context, int _maxScreen,
			NewPageLayoutListener _listener) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		maxScreen = _maxScreen;
		listener = _listener;
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mCurScreen = mDefaultScreen;
		initView();
	}

	public int curScreen() {
		return this.mCurScreen;
	}

	public int maxScreen() {
		return this.maxScreen;
	}

	protected void setMaxScreen(int _maxScreen) {
		maxScreen = _maxScreen;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				// Children are placed side by side at the running left offset, each as wide as its
				// measured width.
				childView.layout(childLeft + this.getPaddingLeft(),
						this.getPaddingTop(),
						childLeft + this.getPaddingLeft() + childWidth
								- this.getPaddingRight(),
						childView.getMeasuredHeight() - this.getPaddingBottom());
				childLeft += childWidth;
			}
		}
	}

	public View getViewByScreen(int screen) {
		View view = null;
		// Fetches and caches every page from 0 up to screen, so asking for page n also builds all
		// the pages before it. A negative screen returns null.
		for (int i = 0; i <= screen; i++) {
			view = views.get(i);
			if (view == null && listener != null) {
				view = listener.getPageView(this, i);
				if (view != null) {
					views.put(i, view);
				}
			}
		}
		return view;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// ensure call measure every time
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// A pending defaultScreen is applied on the next draw, when getWidth() is known. Resetting
		// it to -1 means it is applied only once.
		if (this.defaultScreen != -1) {
			View v = this.getViewByScreen(this.defaultScreen);
			scrollTo(this.defaultScreen * this.getWidth(),0);
			mCurScreen = this.defaultScreen;
			if (listener != null) {
				listener.pageChange(this.defaultScreen);
			}
			this.defaultScreen = -1;
			this.postInvalidate();
		}

		super.draw(canvas);
	}

	// Scroll to the given screen, clamped to the available screens.
	public void snapToScreen(int whichScreen) {
		if (whichScreen < 0) {
			whichScreen = 0;
		}
		if (whichScreen >= maxScreen) {
			whichScreen = maxScreen - 1;
		}
		// Loads the page after the target before the child-count clamp below.
		View v = getViewByScreen(whichScreen + 1);
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			mCurScreen = whichScreen;
			// The listener is used without a null check here, so any layout that snaps needs a
			// listener.
			listener.pageChange(whichScreen);
			final int delta = whichScreen * getWidth() - getScrollX();
			// Duration is twice the distance in milliseconds: a 480 px move takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);

			invalidate();
		}
	}
	/**
	 * Removes the children but keeps the page cache, so getViewByScreen returns the earlier views.
	 */
	public void update(int _maxScreen) {
		this.removeAllViews();
		maxScreen = _maxScreen;
		initView();
	}

	private void initView() {
		View v = getViewByScreen(1);
	}

	public View getCurrentView() {
		return mCurScreen >= 0 && mCurScreen < views.size() ? views
				.get(mCurScreen) : null;
	}

	public void snapToLeft() {
		snapToScreen(mCurScreen - 1);
	}

	public void snapToRight() {
		snapToScreen(mCurScreen + 1);
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page: with width 480, scrollX 250 gives 490 / 480 = page 1, and
		// scrollX 230 gives page 0. A width of 0 would divide by zero.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		final int action = ev.getAction();
		// Once dragging, moves are taken at once so children never see them.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {

		case MotionEvent.ACTION_MOVE:
			/*
			 * Locally do absolute value. mLastMotionX is set to the x value of
			 * the down event.
			 */
			final int xDiff = (int) Math.abs(mLastionMotionX - x);

			// Horizontal movement beyond the system touch slop in mTouchSlop starts a drag.
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// Remember location of down touch
			mLastionMotionX = x;
			mLastMotionY = y;

			/*
			 * If being flinged and user touches the screen, initiate drag;
			 * otherwise don't. mScroller.isFinished should be false when being
			 * flinged.
			 */
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag.
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		LogUtil.error((mTouchState != TOUCH_STATE_REST) + "");

		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, false leaves the events unconsumed.
		if (!this.enableTouch)
			return false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mScroller != null) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
			}
			mLastionMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta and scrolls toward later pages. Moves
			// that would go before page 0, or reach the last page's start, are refused.
			int detaX = (int) (mLastionMotionX - x);
			if (getScrollX() + detaX < 0
					|| getScrollX() + detaX >= getWidth() * (maxScreen - 1)) {
				return false;
			}
			scrollBy(detaX, 0);
			mLastionMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// 1000 gives velocity in pixels per second, the unit of SNAP_VELOCITY. Positive means
			// the finger moved right, toward the previous page.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// Fling enough to move left
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				// Fling enough to move right
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}
}
