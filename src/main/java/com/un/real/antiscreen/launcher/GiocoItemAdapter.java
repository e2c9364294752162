/*
 * Shows each GiocoObject as a draggable grid cell, built on the drag list library's adapter. The
 * constructor stores the layout, grab handle and drag mode, which each ViewHolder passes to its
 * base class. onBindViewHolder sets the icon, name, lock marker and badge for the item, then hides
 * every part of the cell if the item's id is in the disappear set. The cell's root view is tagged
 * with its GiocoObject, so the single click listener can tell which item was tapped.
 */
package com.un.real.antiscreen.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.un.real.antiscreen.R;
import com.un.real.antiscreen.view.HuaweiItemView;
import com.woxthebox.draglistview.DragItemAdapter;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.ArrayList;
import java.util.Set;

public class GiocoItemAdapter
        extends DragItemAdapter<GiocoObject, GiocoItemAdapter.ViewHolder> {

    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private boolean mItemNameVisible;
    /**
     * Ids of items whose cell keeps its place in the grid but shows nothing. The set is held by
     * reference, not copied.
     */
    private Set<Integer> mDisappearGiocos;

    public GiocoItemAdapter(ArrayList<GiocoObject> list, int layoutId, int grabHandleId,
                            boolean itemNameVisible, boolean dragOnLongPress,
                            Set<Integer> disappearGiocos) {
        super();
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mItemNameVisible = itemNameVisible;
        mDragOnLongPress = dragOnLongPress;
        mDisappearGiocos = disappearGiocos;
        // The drag library owns this list and reorders it as items are dragged.
        setItemList(list);
    }

    @Override
    public GiocoItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new GiocoItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiocoItemAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The icon resource comes from GiocoResMap, so GiocoResMap.install needs to have run
        // before the first bind.
        GiocoObject giocoObject = mItemList.get(position);
        holder.icon.setImageResource(GiocoResMap.getIconResId(giocoObject.icon));
        holder.icon.setVisibility(View.VISIBLE);
        if (mItemNameVisible) {
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setVisibility(View.INVISIBLE);
        }

        // The lock marker shows only when all four checks pass: not the advance app, item locked,
        // unlock expired, and ads set to show video. If any one fails, the marker is GONE.
        if (!YHUtils.isAdvanceApp(holder.is_lock.getContext())
                && giocoObject.isLock && GiocoDataManager.isUnlockExpiry(giocoObject)
                && AdProxyManager.isShouldShowVideo()) {
            holder.is_lock.setVisibility(View.VISIBLE);
        } else {
            holder.is_lock.setVisibility(View.GONE);
        }

        if (giocoObject.isNew) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        holder.text.setText(giocoObject.title);
        // The click listener set below only gets the cell view, so it reads the tapped GiocoObject
        // back from this tag.
        holder.itemView.setTag(mItemList.get(position));

        // Runs last so that it overrides the visibility chosen above. INVISIBLE keeps the cell's
        // space, so the grid layout does not shift.
        if (mDisappearGiocos.contains(giocoObject.id)) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.is_lock.setVisibility(View.INVISIBLE);
            holder.text.setVisibility(View.INVISIBLE);
            holder.badge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getUniqueItemId(int position) {
        // The drag list uses this as the item's stable id while moving it, so two items with the
        // same id would not be told apart.
        return mItemList.get(position).id;
    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public ImageView icon;
        public TextView text;
        public TextView badge;
        public ImageView is_lock;
        public HuaweiItemView grabView;

        public ViewHolder(final View itemView) {
            // The base class uses the grab handle id and drag mode to decide whether a long press
            // or a touch on the handle starts a drag.
            super(itemView, mGrabHandleId, mDragOnLongPress);

            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text);
            badge = itemView.findViewById(R.id.badge);
            is_lock = itemView.findViewById(R.id.is_lock);
            grabView = itemView.findViewById(R.id.item_layout);
            // Clicks land on the item_layout view, but the listener is given the whole cell
            // (itemView), whose tag holds the GiocoObject.
            grabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(itemView);
                }
            });
        }

        /**
         * Resets the pressed look before a long press starts a drag. The board's drag item calls
         * it from onBindDragView, before the drag view is drawn from the item.
         */
        public void beforeItemLongClicked(View v) {
            // Views of any other type are left as they are.
            if (v instanceof HuaweiItemView) {
                ((HuaweiItemView) v).setNormalState();
            }
        }
    }
}
