/*
 * Static view helpers: they set a TextView's paint stroke style and width, widen a view's touch
 * area through its parent's TouchDelegate, convert dp to pixels, enable a button only while all
 * given fields are non-empty, add up a view's offset from the root view, and run one-shot layout
 * or pre-draw listeners. Several helpers defer their work to the parent's message queue or to
 * ViewTreeObserver callbacks instead of acting at once.
 */
package com.welsarex.zen.framework.utils;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * viewUtils
 */
public class ViewUtils {

  /**
   * setTexStyleShadow..
   * 设置颜色描边
   * @param view TextView
   */
  public static void setTextShadow(TextView view) {
      // Changes the paint to stroke-only with a 1.5 dp width, so the glyphs are drawn as outlines.
      view.getPaint().setStrokeWidth(YHUtils.dip2px(view.getContext(), 1.5f));
      view.getPaint().setStyle(Paint.Style.STROKE);
  }

  /**
   *  增大描边
   *
   * @param view TextView
   */
  public static void setTexStyleMedium(TextView view) {
      view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
      view.getPaint().setStrokeWidth(0.7f);
  }

  /**
   * 缩小描边
   *
   * @param view TextView
   */
  public static void setTexStyleThin(TextView view) {
      view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
      view.getPaint().setStrokeWidth(0.1f);
  }

  /**
   * 设置Default描边
   *
   * @param view TextView
   */
  public static void setTexStyleSystem(TextView view) {
      view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
      view.getPaint().setStrokeWidth(0);
  }


  public static void increaseHitRectBy(final int padding, final View delegate) {
    increaseHitRectBy(padding, padding, padding, padding, delegate);
  }

  @SuppressWarnings("all")
  public static void increaseHitRectBy(final int top, final int left,
                                       final int bottom, final int right, final View delegate) {
    // The parent must be a View for this cast. If the delegate is detached or has no context,
    // nothing happens.
    final View parent = (View) delegate.getParent();
    if (parent == null || delegate.getContext() == null)
      return;
    // Posting defers the work until after the parent's queued layout, so getHitRect reads laid-out
    // bounds.
    parent.post(new Runnable() {
      @Override
      public void run() {
        final float dm = delegate.getContext().getResources()
                .getDisplayMetrics().density;
        Rect bounds = new Rect();
        delegate.getHitRect(bounds);

        // Each margin is in dp. At density 2, top 10 moves the top edge up by 20 pixels.
        bounds.top -= transformToDensityPixel(top, dm);
        bounds.left -= transformToDensityPixel(left, dm);
        bounds.bottom += transformToDensityPixel(bottom, dm);
        bounds.right += transformToDensityPixel(right, dm);

        // A parent holds a single TouchDelegate, so calling this again for another child under the
        // same parent replaces the earlier one.
        parent.setTouchDelegate(new TouchDelegate(bounds, delegate));
      }
    });
  }

  /**
   * @param dpi 目标dp
   * @param dm  乘数
   * @return dpi 乘以 dm 的像素值
   */
  public static int transformToDensityPixel(final int dpi, final float dm) {
    // The result is truncated toward zero, for example 3 dp at density 1.5 gives 4.5, which
    // becomes 4.
    return (int) (dpi * dm);
  }

  /**
   * @param dp 目标dp
   * @param displayMetrics 取其density作为乘数
   * @return dp 乘以 density 的像素值
   */
  public static int transformToDensityPixel(final int dp, final DisplayMetrics displayMetrics) {
    return transformToDensityPixel(dp, displayMetrics.density);
  }

  /**
   * Returns false at the first empty field; with no fields passed, it returns true.
   */
  public static boolean checkBtnEnable(EditText... editTexts) {
    boolean result = true;
    for (EditText et : editTexts) {
      if (TextUtils.isEmpty(et.getText())) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * The button state changes only when text changes, so the caller must set the initial state. One
   * watcher is shared by all the fields.
   */
  public static void checkNotBlank(Button btn, EditText... editTexts) {
    TextWatcher watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (checkBtnEnable(editTexts)) {
          btn.setEnabled(true);
        } else {
          btn.setEnabled(false);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    for (EditText et : editTexts) {
      et.addTextChangedListener(watcher);
    }
  }


  /**
   * @return 返回该view在整个ui中的位置
   */
  public static Point getRootViewRelativePosition(View view){
    // Recurses up the parents until the direct child of the root view, adding each left and top
    // offset. Scroll and translation are not included.
    if (view.getParent() == view.getRootView()){
      return new Point(view.getLeft(), view.getTop());
    } else {
      Point p = getRootViewRelativePosition((View)view.getParent());
      return new Point(view.getLeft() + p.x, view.getTop() + p.y);
    }
  }

  /**
   * 当view GlobalLayout时，自动释放listener
   */
  public static void onGlobalLayout(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener){
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          listener.onGlobalLayout();
          // The wrapper removes itself after the first callback, so the listener runs only once.
          view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    });
  }

  /**
   * 当view doOnPreDraw时，自动释放listener
   */
  public static void doOnPreDraw(final View view, final ViewTreeObserver.OnPreDrawListener listener){
    view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The listener's result is passed on; returning false cancels the current draw pass.
        boolean ok = listener.onPreDraw();
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return ok;
      }
    });
  }
}
