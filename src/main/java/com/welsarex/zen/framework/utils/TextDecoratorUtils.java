/*
 * Adds, removes, tests or toggles the strike-through bit on a TextView's paint. Every method
 * returns quietly for a null view, and hasStrikethrough reports false in that case.
 */
package com.welsarex.zen.framework.utils;

import android.graphics.Paint;
import android.widget.TextView;

public final class TextDecoratorUtils
{
    private TextDecoratorUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 给orginView的文字加上删除线
     * @param orginView orginView
     */
    public static void addStrikethrough(TextView orginView)
    {
        if (orginView == null)
        {
            return;
        }

        // OR-ing sets only the strike-through bit and keeps other paint flags. invalidate makes
        // the view redraw with the change.
        orginView.getPaint().setFlags(orginView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        orginView.invalidate();
    }

    /**
     * 清除删除线
     * @param orginView orginView
     */
    public static void removeStrikethrough(TextView orginView)
    {
        if (orginView == null)
        {
            return;
        }

        // AND with the inverted bit clears strike-through only; a view without it is left
        // unchanged.
        orginView.getPaint().setFlags(orginView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        orginView.invalidate();
    }

    /**
     * 是否有删除线
     * @param orginView orginView
     * @return true有删除线
     */
    public static boolean hasStrikethrough(TextView orginView)
    {
        return orginView == null ? false : ((orginView.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static void toggleStrikethrough(TextView orginView)
    {
        if (orginView == null)
        {
            return;
        }

        if (hasStrikethrough(orginView))
        {
            removeStrikethrough(orginView);
        }
        else
        {
            addStrikethrough(orginView);
        }
    }
}
