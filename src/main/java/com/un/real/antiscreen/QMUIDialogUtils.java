/*
 * Shows a message dialog with a cancel button and the caller's confirm action, and restyles the
 * two buttons. The operator layout hook lets the parent build the button row, then walks it from
 * the end: the last QMUIButton, which belongs to okAction because it is added second, gets the
 * confirm color, background and centered text, and the one before it, cancel, gets gray text.
 */
package com.un.real.antiscreen;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

public class QMUIDialogUtils {
    public static void showDialog(final Activity activity, String message, QMUIDialogAction okAction) {

        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity) {
            // 手动配置 dialog 底部按钮的布局
            @Override
            protected View onCreateOperatorLayout(QMUIDialog dialog, QMUIDialogView parent, Context context) {
                ViewGroup mActionContainer = (ViewGroup) super.onCreateOperatorLayout(dialog, parent, context);
                boolean right = false;
                int N = mActionContainer.getChildCount();

                // Walking backwards finds the rightmost button first; children that are not a
                // QMUIButton are skipped, and the loop stops after the second button, so any
                // earlier buttons keep their default style.
                for (int i = N - 1; i >= 0; i--) {
                    View child = mActionContainer.getChildAt(i);
                    if (child instanceof QMUIButton) {
                        QMUIButton button = (QMUIButton) child;
                        if (!right) {
                            //最后一个按钮在右边，设置确定按钮的样式
                            right = true;
                            button.setTextColor(activity.getResources().getColor(R.color.color_negative_text));
                            button.setBackgroundResource(R.drawable.qmui_action_bg);
                            button.setGravity(Gravity.CENTER);

                        } else {
                            //倒数第二个按钮在左边，设置取消按钮的样式
                            button.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_4));
                            break;

                        }
                    }
                }
                return mActionContainer;
            }
        };
        builder.setMessage(message);

        // Cancel is added before okAction, which puts it second from the end in the row styled
        // above.
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.cancel();
            }
        }).addAction(okAction).show();
    }
}
