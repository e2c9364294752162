/*
 * Shows the adapter's rows as a white, rounded list in a popup at a screen point. create builds
 * and measures the ListView and must run before show, which uses mPopupWindow without a null
 * check. setAnimStyle can be called any time before show. The listener given to create decides
 * what a tap does, and dismiss does nothing until create has run.
 */
package com.un.real.antiscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 长按菜单：在手指按下的位置弹出 adapter 各项的列表，点一项后由调用方处理并 dismiss。
 */
public class WechatPopup {
    private final Context mContext;
    private final ListAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private int mAnimStyle;

    public WechatPopup(Context context, ListAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    /**
     * width 为菜单宽度，maxHeight 为最大高度（列表更短时按内容高度）。
     */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setVerticalScrollBarEnabled(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * mContext.getResources().getDisplayMetrics().density);
        listView.setBackground(background);
        // The width is forced exactly and the height only capped, so a list shorter than maxHeight
        // measures to its own rows.
        listView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        // The last argument makes the window focusable, so it takes key input and Back closes it.
        mPopupWindow = new PopupWindow(listView, width, Math.min(listView.getMeasuredHeight(), maxHeight), true);
        // 有背景时点外部才能关闭
        mPopupWindow.setBackgroundDrawable(new GradientDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setElevation(4 * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * 0 为无动画，其余用系统对话框的弹出动画。
     */
    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    /**
     * 以屏幕坐标 touchPoint 为一角弹出，放不下时翻到手指的另一侧。
     */
    public void show(View anchor, Point touchPoint) {
        // Any non-zero value picks the dialog animation, so 1 and 5 behave alike.
        mPopupWindow.setAnimationStyle(mAnimStyle == 0 ? 0 : android.R.style.Animation_Dialog);
        View root = anchor.getRootView();
        int x = touchPoint.x;
        int y = touchPoint.y;
        // Example: on a 1080px-wide root, a 400px popup touched at x=800 would reach 1200, so it
        // moves to start at 400 and ends at the finger. The y check does the same against the
        // height.
        if (x + mPopupWindow.getWidth() > root.getWidth()) {
            x -= mPopupWindow.getWidth();
        }
        if (y + mPopupWindow.getHeight() > root.getHeight()) {
            y -= mPopupWindow.getHeight();
        }
        // A flip can go negative on a small root: x=300 with width 400 on a 600px root becomes
        // -100, which is clamped to 0.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
