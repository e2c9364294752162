/*
 * Shows one page of games as a grid, leaving out games marked hidden, and lets a long press pin a
 * game to the front. newInstance hands over the page's list; onViewCreated copies its non-hidden
 * games into noHiddenData, and bindListener builds the grid with the column count stored in
 * GiocoDataManager3. The adapter reads noHiddenData by reference, so the popup's reorder of that
 * list and of the full list shows once reloadList rebuilds the layout manager and adapter. Taps,
 * long presses and scrolls call into the host NewAntistressActivity, so the fragment must be
 * attached to that activity.
 */
package com.un.real.antiscreen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.un.real.antiscreen.launcher.GiocoDataManager3;
import com.un.real.antiscreen.launcher.GiocoObject;
import com.un.real.antiscreen.launcher.GiocoResMap;
import com.un.real.antiscreen.view.WechatPopup;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.utils.FastClickUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.ArrayList;
import java.util.List;

public class NewGiocoListFragment extends Fragment {

    /**
     * Set in onViewCreated, so reloadList only works once the view exists.
     */
    private RecyclerView mRecyclerView;
    /**
     * Full list from newInstance, hidden games included; it must be non-null before onViewCreated
     * iterates it.
     */
    private List<GiocoObject> data;
    private GiocoDataManager3 mGiocoDataManager;
    /**
     * Visible subset of data in display order; the same list object is handed to each adapter, so
     * reordering it changes what the adapter binds.
     */
    private List<GiocoObject> noHiddenData;
    private GiocoListAdapter myAdapter;

    /**
     * The list is kept by reference, not put into the arguments Bundle. Moving a game in the popup
     * therefore reorders the caller's list object too. The activity does not let the system
     * restore these fragments, as a restored one would have no list.
     */
    public static NewGiocoListFragment newInstance(List<GiocoObject> _data) {
        NewGiocoListFragment fragment = new NewGiocoListFragment();
        fragment.data = _data;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gioco_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mGiocoDataManager = GiocoDataManager3.getInstance(getActivity().getApplicationContext());
        noHiddenData = new ArrayList<>();
        // Keeps the relative order of data, e.g. [A, H, B] with H hidden gives [A, B].
        for (GiocoObject gio: data) {
            if (!gio.isHidden) {
                noHiddenData.add(gio);
            }
        }
        bindListener();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindListener() {
        // The column count is read from the manager each time the grid is built, so a new span
        // count applies only on the next build.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mGiocoDataManager.getSpanCount());
        mRecyclerView.setLayoutManager(layoutManager);
        myAdapter = new GiocoListAdapter(noHiddenData);
        mRecyclerView.setAdapter(myAdapter);

        // Scroll hooks are added after the first layout pass; the listener removes itself on
        // entry, so this block runs once per bindListener call.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    float scrolledDistance = 0;

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        scrolledDistance += dy;
                    }
                });

                // View.setOnScrollChangeListener was added in API level 23, which is why it sits
                // behind this check; each scroll change asks the activity to refresh its blur
                // view.
                if (YHUtils.isMOrHigher()) {
                    mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            ((NewAntistressActivity)getActivity()).updateBlurView();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the grid: a new GridLayoutManager picks up the current span count, and a new
     * adapter over noHiddenData makes cells inflate again through onCreateViewHolder, which picks
     * the layout by span count.
     */
    public void reloadList() {
        Log.e("@@@", "reloadList: ");
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mGiocoDataManager.getSpanCount());
        mRecyclerView.setLayoutManager(layoutManager);
        myAdapter = new GiocoListAdapter(noHiddenData);
        mRecyclerView.setAdapter(myAdapter);
    }

    // 显示popup menu
    private void showPopupMenu(View v, int itemPosition) {
        // Builds a one-entry popup (置顶, pin to top); choosing it moves the game at itemPosition to
        // the front of both noHiddenData and data, then rebuilds the grid.
        final List<String> data = new ArrayList<>();
        data.add("置顶");
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.simple_list_item, data);
        final WechatPopup listPopup = new WechatPopup(getContext(), adapter);

        // Width and height are 180 and 160 dp, converted to pixels for this device.
        listPopup.create(QMUIDisplayHelper.dp2px(getContext(), 180), QMUIDisplayHelper.dp2px(getContext(), 160), new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                    // Example: noHiddenData [A, B, C] with a press on C at position 2 becomes [C,
                    // A, B].
                    GiocoObject gioco = noHiddenData.remove(itemPosition);
                    noHiddenData.add(0, gioco);

                    // data is moved by object, not by index, because hidden games shift its
                    // indexes; [A, H, B, C] becomes [C, A, H, B].
                    NewGiocoListFragment.this.data.remove(gioco);
                    NewGiocoListFragment.this.data.add(0, gioco);
                    // Without the rebuild the grid would keep showing the old order.
                    reloadList();
                }

                // Dismissed for any choice, not only position 0.
                listPopup.dismiss();
            }
        });
        listPopup.setAnimStyle(4);
        NewAntistressActivity activity = (NewAntistressActivity) getActivity();
        // Placed at the touch point reported by NewAntistressActivity, so the host must be that
        // activity.
        listPopup.show(v, activity.getTouchPoint());
    }

    // 定义一个RecyclerView的ViewHolder类，用来存放每个item的界面元素
    private class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one cell; the same holder serves the grid_item_2, 3 and 4 layouts, so each
         * needs these ids.
         */
        ImageView icon;
        TextView text;
        TextView badge;
        ImageView is_lock;
        View itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text);
            badge = itemView.findViewById(R.id.badge);
            is_lock = itemView.findViewById(R.id.is_lock);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    // 定义一个RecyclerView的Adapter类，用来适配数据和视图
    private class GiocoListAdapter extends RecyclerView.Adapter<MyViewHolder> {

        // 定义一个数据列表
        List<GiocoObject> giocoObjectList;
        LayoutInflater inflater;

        /**
         * The inflater comes from the fragment's context, so the adapter must be made while the
         * fragment is attached.
         */
        public GiocoListAdapter(List<GiocoObject> _giocoObjectList) {
            inflater = LayoutInflater.from(getContext());
            giocoObjectList = _giocoObjectList;
        }

        // 重写onCreateViewHolder方法，在其中创建视图并返回ViewHolder对象
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only span counts 2, 3 and 4 map to a cell layout; any other value leaves layoutId at
            // 0.
            int sc = mGiocoDataManager.getSpanCount();
            int layoutId = 0;
            switch (sc) {
                case 2:
                    layoutId = R.layout.grid_item_2;
                    break;
                case 3:
                    layoutId = R.layout.grid_item_3;
                    break;
                case 4:
                    layoutId = R.layout.grid_item_4;
                    break;
            }
            // 使用LayoutInflater加载布局文件
            View view = inflater.inflate(layoutId, parent, false);
            // 返回MyViewHolder对象
            return new MyViewHolder(view);
        }

        // 重写onBindViewHolder方法，在其中为每个item绑定数据和事件
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // 从数据列表中根据位置获取对应的数据项
            GiocoObject gioco = giocoObjectList.get(position);

            // Holders are recycled, so each view is reset to visible before the per-game rules
            // below set it again.
            holder.icon.setVisibility(View.VISIBLE);
            holder.is_lock.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.VISIBLE);

            // 设置item的点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is told only when isFastClick returns true for the key
                    // playGioco; other taps are dropped.
                    if (FastClickUtils.isFastClick("playGioco")) {
                        NewAntistressActivity activity = (NewAntistressActivity) getActivity();
                        activity.onGiocoItemClicked(gioco);
                    }
                }
            });

            // view 实现长按功能
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // position indexes noHiddenData, the list showPopupMenu reorders.
                    showPopupMenu(holder.itemView, position);
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
            });

            // 设置item的图标
            holder.icon.setImageResource(GiocoResMap.getIconResId(gioco.icon));

            // 设置游戏名是否可见
            if (mGiocoDataManager.isGiocoNameVisible()) {
                // Reads, on every bind, the setting written by the name switch in SettingActivity.
                holder.text.setVisibility(View.VISIBLE);
            } else {
                holder.text.setVisibility(View.INVISIBLE);
            }

            // 设置是否显示锁定图标
            if (!YHUtils.isAdvanceApp(holder.is_lock.getContext()) && gioco.isLock && GiocoDataManager3.isUnlockExpiry(gioco) && AdProxyManager.isShouldShowVideo()) {
                // Shown only when all four checks pass: not the advanced app, game locked,
                // isUnlockExpiry true and isShouldShowVideo true; any false check hides it with
                // GONE.
                holder.is_lock.setVisibility(View.VISIBLE);
            } else {
                holder.is_lock.setVisibility(View.GONE);
            }

            // 设置是否显示新游戏图标
            if (gioco.isNew) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }

            // 设置游戏名
            holder.text.setText(gioco.title);
        }

        // 重写getItemCount方法，返回数据列表的长度
        @Override
        public int getItemCount() {
            return giocoObjectList.size();
        }
    }


}
