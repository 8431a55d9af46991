/*
 * Runs pull to refresh as a state machine driven by touch. onInterceptTouchEvent decides when a
 * vertical drag at a ready end starts a pull, onTouchEvent follows it through pullTo, and release
 * either starts a refresh or snaps back. mState moves from RESET through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH to REFRESHING, and each change relabels the layout being pulled. While
 * REFRESHING no pull is intercepted, so the caller must call onRefreshComplete. Subclasses supply
 * the inner view and both readiness checks.
 */
package com.zallator.dianshi.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallator.dianshi.R;

/**
 * A vertical layout of a header, the refreshable view and a footer. The header and footer sit
 * outside the bounds (negative padding); dragging at an end of the refreshable view scrolls one of
 * them in, and letting go once it is fully shown starts a refresh that lasts until
 * onRefreshComplete. The mode comes from the app:ptrMode attribute or setMode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

  public static enum Mode {
    DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

    boolean showStart() {
      return this == PULL_FROM_START || this == BOTH;
    }

    boolean showEnd() {
      return this == PULL_FROM_END || this == BOTH;
    }
  }

  public static enum State {
    RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
  }

  public interface OnRefreshListener<V extends View> {
    void onRefresh(PullToRefreshBase<V> refreshView);
  }

  public interface OnRefreshListener2<V extends View> {
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
  }

  public interface OnPullEventListener<V extends View> {
    void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
  }

  /** Finger distance per pixel of header shown. */
  private static final float FRICTION = 2f;

  private final T mRefreshableView;
  private final LoadingLayout mHeader;
  private final LoadingLayout mFooter;
  /**
   * Height of header and footer in pixels; it is also the distance that must be shown before a
   * release triggers a refresh.
   */
  private final int mLoadingSize;
  private final int mTouchSlop;
  private Mode mMode;
  private State mState = State.RESET;
  /** The header or footer being pulled or refreshing, else null. */
  private LoadingLayout mPulling;
  private boolean mDragging;
  private float mInitialX, mInitialY;
  private OnRefreshListener<T> mOnRefreshListener;
  private OnRefreshListener2<T> mOnRefreshListener2;

  public PullToRefreshBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
    // The attribute's integer is used as an index into Mode.values(), so it must be 0 to 3. It
    // defaults to PULL_FROM_START.
    mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
    a.recycle();

    // 50dp in pixels, for example 100 at density 2.
    mLoadingSize = (int) (50 * getResources().getDisplayMetrics().density);
    mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
    mFooter = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载...");
    // Called from this constructor, so a subclass's createRefreshableView runs before that
    // subclass's own fields are initialised.
    mRefreshableView = createRefreshableView(context, attrs);
    // The attributes are shared with the outer view: the id and visibility stay with it.
    mRefreshableView.setId(View.NO_ID);
    mRefreshableView.setVisibility(View.VISIBLE);
    addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
    addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
    // Negative padding of one loading size at top and bottom keeps header and footer just outside
    // the visible area. Scrolling by up to mLoadingSize brings one of them in.
    setPadding(0, -mLoadingSize, 0, -mLoadingSize);
  }

  protected abstract T createRefreshableView(Context context, AttributeSet attrs);

  protected abstract boolean isReadyForPullStart();

  protected abstract boolean isReadyForPullEnd();

  public final T getRefreshableView() {
    return mRefreshableView;
  }

  public final void setMode(Mode mode) {
    mMode = mode;
  }

  public final void setOnRefreshListener(OnRefreshListener<T> listener) {
    // Setting either kind of listener clears the other, so callRefreshListener calls at most one.
    mOnRefreshListener = listener;
    mOnRefreshListener2 = null;
  }

  public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
    mOnRefreshListener2 = listener;
    mOnRefreshListener = null;
  }

  /** Hides the header or footer again and allows the next pull. */
  public final void onRefreshComplete() {
    // The state is set while mPulling still points at the pulled layout, so that layout is
    // relabelled back to its pull text before it is forgotten.
    setState(State.RESET);
    mPulling = null;
    scrollTo(0, 0);
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
      return false;
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mInitialX = ev.getX();
        mInitialY = ev.getY();
        mDragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        float dy = ev.getY() - mInitialY;
        // A pull starts only once the finger has moved more than the touch slop and more
        // vertically than horizontally. For example, with a 16 px slop, 20 px down and 5 px across
        // qualifies. If the end is not ready, later moves are checked again.
        if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
          if (dy > 0 && mMode.showStart() && isReadyForPullStart()) {
            mPulling = mHeader;
          } else if (dy < 0 && mMode.showEnd() && isReadyForPullEnd()) {
            mPulling = mFooter;
          }
          mDragging = mPulling != null;
          if (mDragging) {
            pullTo(ev.getY());
          }
        }
        break;
    }
    return mDragging;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent ev) {
    if (!mDragging) {
      return false;
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        pullTo(ev.getY());
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // The release position is applied first, so the state reflects how far the finger got.
        pullTo(ev.getY());
        mDragging = false;
        // Only a pull that showed the whole header or footer refreshes; anything shorter is
        // scrolled back by onRefreshComplete.
        if (mState == State.RELEASE_TO_REFRESH) {
          setState(State.REFRESHING);
          callRefreshListener();
        } else {
          onRefreshComplete();
        }
        break;
    }
    return true;
  }

  /** Shows as much of the header or footer as the finger has travelled, within its size. */
  private void pullTo(float y) {
    // Finger travel is divided by FRICTION and measured downward for the header and upward for the
    // footer. For example, a 150 px drag gives 75, which is then clamped to between 0 and
    // mLoadingSize.
    float travelled = (mPulling == mHeader ? y - mInitialY : mInitialY - y) / FRICTION;
    int shown = (int) Math.max(0, Math.min(mLoadingSize, travelled));
    scrollTo(0, mPulling == mHeader ? -shown : shown);
    // Only the full size switches to release, so 99 of 100 px still counts as a pull.
    setState(shown >= mLoadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
  }

  private void setState(State state) {
    mState = state;
    if (mPulling != null) {
      mPulling.show(state);
    }
  }

  private void callRefreshListener() {
    // With no listener set, the view stays REFRESHING until onRefreshComplete is called.
    if (mOnRefreshListener != null) {
      mOnRefreshListener.onRefresh(this);
    } else if (mOnRefreshListener2 != null) {
      if (mPulling == mHeader) {
        mOnRefreshListener2.onPullDownToRefresh(this);
      } else {
        mOnRefreshListener2.onPullUpToRefresh(this);
      }
    }
  }

  /** The text shown in the header or footer for each state of a pull. */
  static class LoadingLayout extends TextView implements ILoadingLayout {
    private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel, mLastUpdated;

    LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
      super(context);
      setGravity(Gravity.CENTER);
      setTextColor(Color.parseColor("#666666"));
      mPullLabel = pull;
      mReleaseLabel = release;
      mRefreshingLabel = refreshing;
      show(State.RESET);
    }

    /**
     * RESET and PULL_TO_REFRESH share the pull label. A last-updated text, once set, goes on a
     * second line.
     */
    void show(State state) {
      CharSequence label = state == State.REFRESHING ? mRefreshingLabel
          : state == State.RELEASE_TO_REFRESH ? mReleaseLabel : mPullLabel;
      setText(mLastUpdated == null ? label : label + "\n" + mLastUpdated);
    }

    /**
     * The label setters take effect at the next show call, not at once.
     */
    public void setPullLabel(CharSequence pullLabel) {
      mPullLabel = pullLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
      mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
      mReleaseLabel = releaseLabel;
    }

    public void setLastUpdatedLabel(CharSequence label) {
      mLastUpdated = label;
    }

    public void setLoadingDrawable(Drawable drawable) {
      setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setTextTypeface(Typeface tf) {
      setTypeface(tf);
    }
  }
}
