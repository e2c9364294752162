/*
 * Lists the given GiocoObject entries as icon-and-title items in a centred, full-width dialog.
 * onCreate inflates one gioco_item per entry into giocos_container and maps each entry's icon
 * through GiocoResMap.getIconResId. Every item dismisses the dialog when tapped, as does a touch
 * outside. The container's horizontal gravity depends on how many entries there are.
 */
package com.un.real.antiscreen.vip;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.un.real.antiscreen.R;
import com.un.real.antiscreen.launcher.GiocoObject;
import com.un.real.antiscreen.launcher.GiocoResMap;

import java.util.ArrayList;

public class ToastGiocosDialog extends Dialog {
    public final static String TAG = "ToastGiocosDialog";
    private TextView button_ok;
    private Activity mActivity;
    private ArrayList<GiocoObject> mGiocos;

    /**
     * The list reference is stored as given and read only in onCreate, so changes made to it
     * before the dialog is first shown appear in the items.
     */
    public ToastGiocosDialog(Activity context, ArrayList<GiocoObject> giocos) {
        super(context, R.style.TransparentDialog);
        mActivity = context;
        mGiocos = giocos;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast_giocos);
        configWindow();
        LinearLayout giocos_container = findViewById(R.id.giocos_container);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // An empty list leaves the container empty, and a null list throws here.
        for (int i = 0; i < mGiocos.size(); i++){
            GiocoObject giocoObject = mGiocos.get(i);
            // Inflated without a parent, so the item root's layout attributes are dropped and
            // addView applies the container's defaults.
            View gioco = inflater.inflate(R.layout.gioco_item,null);
            ImageView icon = gioco.findViewById(R.id.icon);
            TextView text = gioco.findViewById(R.id.text);
            icon.setImageResource(GiocoResMap.getIconResId(giocoObject.icon));
            text.setText(giocoObject.title);
            giocos_container.addView(gioco);
            // Each item only dismisses the dialog and does not report which one was tapped.
            gioco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        //设置对齐方式
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)giocos_container.getLayoutParams();
        // Needs a FrameLayout parent for the cast above. Up to four entries are centred, and five
        // or more start at the left: four give CENTER_HORIZONTAL, five give LEFT.
        layoutParams.gravity = mGiocos.size() > 4 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL;
        giocos_container.setLayoutParams(layoutParams);
    }

    /**
     * Runs after setContentView. It centres the window, clears its margins and sets screen width
     * with content height.
     */
    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        getWindow().setAttributes(lp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
