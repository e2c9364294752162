/*
 * Hosts a launcher menu as native overlays on top of the Unity player view and tells Unity which
 * scene to play. Scene loading waits on the ad-config task, whose run step calls initGioco; that
 * creates the data manager and builds a paged BoardView with one grid column per pack. A tap on an
 * item goes through the lock and reward-video checks and then reaches loadUnityScene, which swaps
 * the overlay for a back button and messages Unity. myPacks and myPackNames are index-aligned
 * lists shared by the board callbacks, header editing and saves. The needResetBoardView flag keeps
 * the activity's own saves from rebuilding the board it is showing.
 */
package com.un.real.antiscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.hjq.xtoast.XToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.un.real.antiscreen.launcher.GiocoDataManager;
import com.un.real.antiscreen.launcher.GiocoItemAdapter;
import com.un.real.antiscreen.launcher.GiocoObject;
import com.un.real.antiscreen.launcher.GiocoResMap;
import com.un.real.antiscreen.vip.NeedVipDialog;
import com.un.real.antiscreen.vip.ShowRewardVideoTask;
import com.un.real.antiscreen.vip.ToastGiocosDialog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.ColumnProperties;
import com.woxthebox.draglistview.DragItem;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdVideoRewardListener;
import com.welsarex.zen.ad.WaitForRunTask;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.relex.circleindicator.CircleIndicator;

public class AntiscreenLauncherActivity extends UnityPlayerActivity {
    /**
     * Holds the name of the scene last sent to Unity; it starts on the menu, and back handling
     * compares it with MENU_SCENE_NAME to decide between returning to the menu and exiting.
     */
    private String currentScene = "MENU";
    private LayoutInflater layoutInflater;
    private View addon_view;
    private View backView;
    private BoardView mBoardView;
    private BlurView mBlurView;
    private CircleIndicator mCircleIndicator;
    /**
     * One list of items per board column, in column order; it must stay the same length and order
     * as myPackNames, because the column-drag handler moves entries in both lists by the same
     * indices.
     */
    private ArrayList<ArrayList<GiocoObject>> myPacks;
    private List<String> myPackNames;
    private GiocoDataManager mGiocoDataManager;
    /**
     * Read once in onCreate; it changes the random-pick toast length, selects the entry for the
     * hidden-item set on one channel, and gates rateUs to exactly the fourth count.
     */
    private int appLoadCount;

    public static final int DEFAULT_BLUR_RADIUS = 10;
    public static final String MENU_SCENE_NAME = "MENU";

    private int columnDragStartPosition;
    private int focusedColumn;
    /**
     * Set to false just before this activity saves a reordering, so the next non-name data change
     * skips the rebuild and sets the flag back to true.
     */
    private boolean needResetBoardView;
    /**
     * Item ids whose taps do nothing and which a random pick will not load; the set stays empty
     * unless the channel check in initGioco fills it.
     */
    private Set<Integer> disappearGiocos;

    public static String PERSONAL_INFO_LIST_URL ="https://legal.example/personal_info_list.html" + "?p0=demo&p1=0005";

    private int showInterstitialFlag;

    public static final String PRIVACY_POLICY_URL ="https://legal.example/default_privacy_policy.html" + "?p0=demo&p1=0005";

    public static final String USER_AGREEMENT_URL ="https://legal.example/user_agreement.html";

    public static String SDK_INFO_LIST_URL = "https://legal.example/sdk_info_list.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it happens before the Unity player activity sets itself
        // up.
        YHApplication.closeAndroidPDialog();
        super.onCreate(savedInstanceState);
        appLoadCount = YHUtils.getAppLoadCount(this, false);
        layoutInflater = LayoutInflater.from(this);
        // The full-screen menu overlay is added over the Unity content with addContentView, so the
        // game view stays underneath and the overlay only needs hiding to reveal it.
        addon_view = layoutInflater.inflate(R.layout.launcher_unity_antiscreen_addon, null);
        addContentView(addon_view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The back button overlay starts hidden and sits at the top-left, with margins of 11dp and
        // 20dp converted to pixels for the screen density.
        backView = LayoutInflater.from(this).inflate(R.layout.back_button_addon, null);
        backView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = QMUIDisplayHelper.dp2px(this,11);
        layoutParams.leftMargin = QMUIDisplayHelper.dp2px(this,20);
        addContentView(backView, layoutParams);

        mBoardView = findViewById(R.id.board_view);
        mBlurView = findViewById(R.id.blur_view);
        mCircleIndicator = findViewById(R.id.indicator);

        // Starts the wait for the ad config; the board is built later in its run step, so the data
        // manager and lists stay null until then, and the null checks elsewhere depend on this.
        initConfigAndAD();

        // The blur view samples the board behind it at radius 10; the transformation matrix is not
        // treated as fixed, so updateBlur is called on every scroll and drag to redraw it.
        mBlurView.setupWith(mBoardView)
                .setFrameClearDrawable(null)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(DEFAULT_BLUR_RADIUS)
                .setHasFixedTransformationMatrix(false);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.random_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRandomScene();
            }
        });
        findViewById(R.id.setting_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AntiscreenLauncherActivity.this, SettingActivity.class));
            }
        });
    }

    /**
     * Chooses the hidden-item set, loads data with it, and registers the change listener before
     * the first build; the flag is set to true first so later external changes rebuild the board.
     */
    private void initGioco() {
        Log.e("@@@", "initGioco: ");
        mGiocoDataManager = GiocoDataManager.getInstance(getApplicationContext());
        if (YHUtils.isHuaweiChannel(this)) {
            // On this channel the data manager picks the hidden ids from the launch count; on
            // every other channel an empty set hides nothing.
            disappearGiocos = mGiocoDataManager.getDisappearGiocos(appLoadCount);
        } else {
            disappearGiocos = new HashSet<>();
        }
        mGiocoDataManager.initData(disappearGiocos);
        mGiocoDataManager.registerOnDataChangeListener(new GiocoDataManager.OnDataChangeListener() {
            @Override
            public void onDataChange(String key) {
                // Pack-name saves are ignored here; renames and column moves already update the
                // headers in place, so rebuilding for them is not needed.
                if (!"pref_key_pack_name".equals(key)) {
                    if (needResetBoardView) {
                        resetBoardView();
                    }
                    needResetBoardView = true;
                }
            }
        });
        needResetBoardView = true;
        resetBoardView();
    }

    /**
     * Returns a new empty list on every call.
     */
    public List<String> getPermissionList() {
        return new ArrayList<String>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGiocoDataManager != null) {
            // Guarded because the manager is only assigned once the ad-config wait reaches
            // initGioco; destroying the activity before that would otherwise throw.
            mGiocoDataManager.unregisterOnDataChangeListener();
        }
    }

    /**
     * Rebuilds the whole board from the data manager: it clears the columns, reapplies snapping
     * and a one-screen column width, installs the board listener, then adds one column per pack
     * with its own adapter, header and scroll listener, and ends with the indicator and blur. It
     * needs mGiocoDataManager to be set, so it only runs from initGioco and from the change
     * listener.
     */
    public void resetBoardView() {
        Log.e("@@@", "resetBoardView: ");
        mBoardView.setBackground(mGiocoDataManager.loadBackgroundDrawable());
        mBoardView.clearBoard();
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        mBoardView.setSnapToColumnInLandscape(false);
        mBoardView.setColumnSnapPosition(BoardView.ColumnSnapPosition.CENTER);
        // Each column is as wide as the screen, so with center snapping each pack becomes one
        // swipe page, and the indicator dots match the columns one to one.
        mBoardView.setColumnWidth(getResources().getDisplayMetrics().widthPixels);
        int spanCount = mGiocoDataManager.getSpanCount();
        // Span count picks the cell layout: 3 gives grid_item_3, 2 gives grid_item_2, and any
        // other value falls back to the four-column layout; the same id is used for the drag
        // shadow and for every adapter.
        int layoutId = R.layout.grid_item_4;
        if (spanCount == 3) {
            layoutId = R.layout.grid_item_3;
        } else if (spanCount == 2) {
            layoutId = R.layout.grid_item_2;
        }
        mBoardView.setCustomDragItem(new MyDragItem(this, layoutId));
        mBoardView.setCustomColumnDragItem(new MyColumnDragItem(this, R.layout.my_drag_column_view));

        mBoardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int column, int row) {
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                // A drop at its start cell changes nothing, so no save happens; any real move
                // saves all packs and clears the flag so the resulting change notice does not
                // rebuild the board mid-use.
                if ((fromColumn != toColumn || fromRow != toRow)) {
                    needResetBoardView = false;
                    mGiocoDataManager.saveAllPackGiocos(myPacks);
                }
                updateBlurView();
            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
                updateBlurView();
            }

            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
            }

            @Override
            public void onFocusedColumnChanged(int oldColumn, int finalNewColumn) {
                focusedColumn = finalNewColumn;
                mCircleIndicator.animatePageSelected(finalNewColumn);
                if (appLoadCount > 2) {
                    new SafeHandler(AntiscreenLauncherActivity.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                }
            }

            @Override
            public void onColumnDragStarted(int position) {
                columnDragStartPosition = position;
            }

            @Override
            public void onColumnDragChangedPosition(int oldPosition, int newPosition) {
                updateBlurView();
            }

            @Override
            public void onColumnDragEnded(int fromPosition, int position) {
                // Uses the position recorded at drag start and moves the pack name and the pack
                // list by the same indices to keep them aligned; for example, names A, B, C
                // dragged from 0 to 2 become B, C, A.
                if (columnDragStartPosition != position) {
                    String packName = myPackNames.remove(columnDragStartPosition);
                    myPackNames.add(position, packName);
                    // Headers are relabeled by index because default names are derived from the
                    // column position and would otherwise show stale numbers after the move.
                    updateHeaderView();
                    mGiocoDataManager.savePackName(myPackNames);
                    ArrayList<GiocoObject> packs = myPacks.remove(columnDragStartPosition);
                    myPacks.add(position, packs);
                    needResetBoardView = false;
                    mGiocoDataManager.saveAllPackGiocos(myPacks);
                }
                updateBlurView();
            }
        });

        // View.OnScrollChangeListener exists only from API 23, so on older devices the blur is
        // refreshed only by the drag and list-scroll callbacks.
        if (YHUtils.isMOrHigher()) {
            mBoardView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateBlurView();
                }
            });
        }

        myPacks = mGiocoDataManager.getAllPackGiocos();
        myPackNames = mGiocoDataManager.getPackNames();

        // Resource mapping is installed from the freshly loaded packs before any adapter is
        // created, so icon lookups during binding and random picks can resolve.
        GiocoResMap.install(myPacks);
        for (int i = 0; i < myPacks.size(); i++) {
            final GiocoItemAdapter listAdapter = new GiocoItemAdapter(myPacks.get(i), layoutId, R.id.item_layout,
                    mGiocoDataManager.isGiocoNameVisible(), true, disappearGiocos);
            listAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final GiocoObject giocoObject = (GiocoObject) v.getTag();
                    // Hidden items stop here, before the lock check, so they never prompt for a
                    // video or get marked as seen.
                    if (disappearGiocos.contains(giocoObject.id)) {
                        //被屏蔽的Gioco, 点了也没反应
                        return;
                    } else if (giocoObject.isLock && !YHUtils.isAdvanceApp(AntiscreenLauncherActivity.this) && AdProxyManager.isShouldShowVideo()) {
                        //锁定的Gioco, 高级版不用观看广告;
                        if (GiocoDataManager.isUnlockExpiry(giocoObject)) {
                            // Reached only for a locked item in the basic app when the ad proxy
                            // allows videos and the item's unlock period has ended; the dialog
                            // offers a reward video and the tap ends without loading.
                            String title = getString(R.string.need_vip_title_toy);
                            String text = String.format(getString(R.string.need_vip_text_toy), 10L);
                            NeedVipDialog needVipDialog = new NeedVipDialog(AntiscreenLauncherActivity.this, title, text);
                            needVipDialog.setOnRewardVideoButtonClicked(new Runnable() {
                                @Override
                                public void run() {
                                    showRewardVideo(giocoObject);
                                }
                            });
                            needVipDialog.show();
                            return;
                        }
                    }
                    // The new badge is cleared and saved only when the current channel is opened;
                    // the scene loads either way.
                    if (giocoObject.isNew && YHUtils.isCurrentChannelOpened(AntiscreenLauncherActivity.this)) {
                        giocoObject.isNew = false;
                        mGiocoDataManager.saveAllPackGiocos(myPacks);
                    }
                    loadUnityScene(giocoObject.name);
                }
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
            final View header = createHeaderView(i);

            ColumnProperties columnProperties = ColumnProperties.Builder.newBuilder(listAdapter)
                    .setLayoutManager(gridLayoutManager)
                    .setHasFixedItemSize(false)
                    .setColumnBackgroundColor(Color.TRANSPARENT)
                    .setItemsSectionBackgroundColor(Color.TRANSPARENT)
                    .setHeader(header)
                    .setColumnDragView(header)
                    .build();
            mBoardView.addColumn(columnProperties);
            // Each column's list gets its own listener whose totalDy keeps a running scroll offset
            // for that column only.
            mBoardView.getRecyclerView(i).addOnScrollListener(new RecyclerView.OnScrollListener() {
                float totalDy = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateBlurView();
                    totalDy += dy;
                    // Header darkening grows with the offset up to five header heights; for
                    // example, with a 40px header absHeight is 200, so totalDy 50 gives alpha
                    // 120*50/200 = 30, and from 200 on the last branch fixes alpha at 120.
                    int absHeight = header.getHeight() * 5;
                    if (0 < totalDy && totalDy < absHeight) {
                        header.setBackgroundColor(Color.argb((int) (120 * totalDy / (float) absHeight), 0, 0, 0));
                    } else if (totalDy <= 0) {
                        header.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    } else if (totalDy >= header.getHeight()) {
                        header.setBackgroundColor(Color.argb(120, 0, 0, 0));
                    }
                }
            });
        }
        setupIndicator();
        updateBlurView();
    }

    /**
     * Builds the header for column i, which is also the column's drag handle: tapping the label
     * swaps it for an edit field with the keyboard shown, and losing focus or pressing Done
     * commits the name through setColumnHeaderText.
     */
    private View createHeaderView(final int i) {
        final View view = layoutInflater.inflate(R.layout.header, mBoardView, false);
        final TextView tv_current_column = view.findViewById(R.id.tv_current_column);
        final EditText et_current_column = view.findViewById(R.id.et_current_column);
        tv_current_column.setText(makeColumnName(myPackNames.get(i), i));

        tv_current_column.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the label is forwarded to the header root, so the board's column
                // drag still starts even though the label consumes clicks.
                view.performLongClick();
                return true;
            }
        });

        tv_current_column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_current_column.setVisibility(View.GONE);
                et_current_column.setVisibility(View.VISIBLE);
                et_current_column.setText(tv_current_column.getText());
                et_current_column.requestFocus();
                InputMethodManager imm = (InputMethodManager) et_current_column.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_current_column, 0);
            }
        });
        et_current_column.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("@@@", "onFocusChange: " + hasFocus);
                if (!hasFocus) {
                    setColumnHeaderText((EditText) v);
                }
            }
        });
        et_current_column.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setColumnHeaderText((EditText) v);
                }
                // Returning false leaves the editor's default Done handling in place after the
                // name is committed.
                return false;
            }
        });
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the focused EditText ends editing and is consumed
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The board is built at runtime, so the only focused EditText this catches is a header
            // name field being edited.
            final View v = getCurrentFocus();

            if (v instanceof EditText) {
                EditText focusedEditText = (EditText) v;
                Rect rect = new Rect();
                focusedEditText.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    focusedEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) focusedEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Commits a header edit: the label is shown again either way, and a name longer than 10
     * characters is rejected with a toast, leaving the label's old text and the saved list
     * unchanged. The target index is the board's focused column, not the header's own position.
     */
    private void setColumnHeaderText(EditText et_current_column) {
        TextView tv_current_column = ((View) et_current_column.getParent())
                .findViewById(R.id.tv_current_column);
        int focusColumn = mBoardView.getFocusedColumn();
        String name = et_current_column.getText().toString();
        tv_current_column.setVisibility(View.VISIBLE);
        et_current_column.setVisibility(View.GONE);
        if (name.length() > 10) {
            ToastUtils.showShort(this, "分屏名称不能超过10个字符");
        } else {
            tv_current_column.setText(name);
            String makeName = makeColumnName(null, focusColumn);
            // A name equal to the position's default label is stored as null, so it keeps
            // following the column's position after later moves.
            if (makeName.equals(name)) {
                myPackNames.set(focusColumn, null);
            } else {
                myPackNames.set(focusColumn, name);
            }
            mGiocoDataManager.savePackName(myPackNames);
        }
    }

    /**
     * Refreshes every header label from myPackNames, using the board's header views by index, so
     * it relies on the board columns and the name list having the same order.
     */
    private void updateHeaderView() {
        for (int i = 0; i < myPackNames.size(); i++) {
            TextView tv_current_column = mBoardView.getHeaderView(i).findViewById(R.id.tv_current_column);
            tv_current_column.setText(makeColumnName(myPackNames.get(i), i));
        }
    }

    private void setupIndicator() {
        mCircleIndicator.removeAllViews();
        // One dot is created per pack, with the currently focused column selected.
        mCircleIndicator.createIndicators(myPacks.size(), mBoardView.getFocusedColumn());
        final int c_margin = getResources().getDimensionPixelSize(R.dimen.indicator_circle_margin);
        final int c_width = getResources().getDimensionPixelSize(R.dimen.indicator_circle_width);
        mCircleIndicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    for (int i = 0; i < mCircleIndicator.getChildCount(); i++) {
                        View childAt = mCircleIndicator.getChildAt(i);
                        //得到了所有子View的Rect
                        Rect rect = new Rect(childAt.getLeft() - c_margin, childAt.getTop() - c_margin,
                                childAt.getLeft() + c_width + c_margin, childAt.getTop() + c_width + c_margin);
                        //event的位置在childView的Rect之间时
                        if (event.getX() >= rect.left && event.getX() <= rect.right
                                && event.getY() >= rect.top && event.getY() <= rect.bottom) {
                            //滚动到对应的分屏
                            mBoardView.scrollToColumn(i, true);
                            return true;
                        }
                    }
                    return true;
                }
                return true;
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both lists are saved on every pause; the null checks cover a pause that comes before
        // initGioco has created the manager and loaded the lists.
        if (mGiocoDataManager != null && myPacks != null) {
            mGiocoDataManager.saveAllPackGiocos(myPacks);
        }
        if (mGiocoDataManager != null && myPackNames != null) {
            mGiocoDataManager.savePackName(myPackNames);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on the first down; repeats of a held key are consumed unhandled, and
        // ACTION_UP is passed through, so one press triggers onBackPressed once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Kept so a scene load can cancel the exit hint that is still on screen.
     */
    XToast pressBackToast;

    /**
     * Time of the last hint; it starts at 0, so the first back press on the menu always shows the
     * hint instead of exiting.
     */
    long pressBackMillis;

    @Override
    public void onBackPressed() {
        // Inside a Unity scene, back returns to the menu; on the menu, back exits only when it
        // comes within the hint window of the previous press.
        if (!MENU_SCENE_NAME.equals(currentScene)) {
            loadUnityScene(MENU_SCENE_NAME);
            currentScene = MENU_SCENE_NAME;
            backView.setVisibility(View.GONE);
        } else if (!pressBackAgain()) {
            finish();
        }
    }

    private boolean pressBackAgain() {
        // Returns false when this press is within 2000 ms of the last hint, which leads to finish;
        // for example, presses at 10.0s and 11.5s exit, while a press at 12.5s shows the hint
        // again and restarts the window.
        if (System.currentTimeMillis() - pressBackMillis < 2000) {
            return false;
        } else {
            pressBackMillis = System.currentTimeMillis();
            pressBackToast = new XToast<>(this).setView(R.layout.toast_text_hint)
                    .setDuration(2000)
                    .setText("再按一次退出")
                    .show();
            return true;
        }
    }

    public void updateBlurView() {
        mBlurView.updateBlur();
    }

    /**
     * Switches Unity to the named scene and swaps the overlays: the menu scene shows the launcher
     * with a scale-in, any other scene hides it after 100 ms and fades in the back button at 384
     * ms. currentScene is updated before the Unity message is sent.
     */
    private void loadUnityScene(String name) {
        if (pressBackToast != null) {
            pressBackToast.cancel();
        }
        if (MENU_SCENE_NAME.equals(name)) {
            showAddOnView(true);
            backView.setVisibility(View.GONE);
        } else {
            new SafeHandler(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    addon_view.setVisibility(View.GONE);
                }
            }, 100);
            backView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the back button if the menu was shown again in the 384 ms window, so
                    // the button never appears over the launcher.
                    if (addon_view.getVisibility() != View.VISIBLE) {
                        backView.setVisibility(View.VISIBLE);
                        backView.setAlpha(0);
                        backView.animate().alpha(1)
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(200)
                                .start();
                    }
                }
            }, 384);

        }
        currentScene = name;
        // With "%s" the formatted string is the scene name itself, and a null name becomes the
        // text "null".
        final String params = String.format("%s", name);
        Log.d("@@@", "loadUnityScene: " + params);
        if (MENU_SCENE_NAME.equals(currentScene)) {
            new SafeHandler(AntiscreenLauncherActivity.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The menu message waits 50 ms after the overlay is shown, while other scenes
                    // are sent to a different Unity method at once.
                    UnityPlayer.UnitySendMessage("CONTROLLER", "CreaScena", params);
                }
            }, 50);
        } else {
            UnityPlayer.UnitySendMessage("CONTROLLER", "PlayToy", params);
            //切换gioco的时候显示插屏
            new SafeHandler(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // showInterstitial is called 500 ms after a non-menu scene is sent.
                    showInterstitial("showMenuInterstitial");
                }
            }, 500);
        }
    }

    private void loadRandomScene() {
        // Random picks are ignored until initGioco has created the manager and loaded the packs.
        if (mGiocoDataManager == null) {
            return;
        }
        GiocoObject randomGioco = mGiocoDataManager.getRandomGioco(this, myPacks);
        // Earlier launches get a longer hint: under a count of 2 the toast lasts 1600 ms,
        // otherwise 800 ms.
        int duration = appLoadCount < 2 ? 800 * 2 : 800;
        new XToast<>(this).setView(R.layout.toast_hint)
                .setDuration(duration)
                .setImageDrawable(android.R.id.icon, GiocoResMap.getIconResId(randomGioco.icon))
                .setText("随机打开")
                .show();
        // The hint is shown even when the pick is a hidden item, but the scene is only loaded for
        // items that are not hidden.
        if (!disappearGiocos.contains(randomGioco.id)) {
            loadUnityScene(randomGioco.name);
        }
    }

    private void showAddOnView(boolean anim) {
        addon_view.setVisibility(View.VISIBLE);
        Log.e("@@@", "showAddOnView: ");
        if (anim) {
            // Starts at 1.2 times size and settles to 1 over 200 ms, so returning to the menu
            // looks like the launcher zooming back in.
            addon_view.setScaleX(1.2f);
            addon_view.setScaleY(1.2f);
            addon_view.animate().scaleX(1f).scaleY(1f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    private void initConfigAndAD() {
        ((YHApplication) getApplication()).loadAdConfig();

        final AdConfigManager adConfigManager = AdConfigManager.getInstance(getApplicationContext());
        // waitCondition returns true while the ad config is still null, and timeout returns 5000;
        // run calls initGioco, so the board is only built from this task.
        new WaitForRunTask(this) {
            @Override
            public int timeout() {
                return 5000;
            }

            @Override
            public boolean waitCondition() {
                AdConfig adConfig = adConfigManager.getAdConfig();
                Log.e("@@@", "waitCondition2: " + (adConfig != null));
                return adConfig == null;
            }

            @Override
            public void run() {
                initGioco();
            }
        }.execute();
    }

    private void rateUs() {
        // Acts only when the launch count is exactly 4; on one channel it first tries that
        // channel's own rating flow and returns, and falls back to the dialog if that throws.
        if (appLoadCount == 4) {
            if (YHUtils.isVivoChannel(this)){
                try {
                    YHUtils.vivoRate(this);
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            QMUIDialogUtils.showDialog(this, "喜欢这个应用吗？我们需要您的评价", new QMUIDialogAction("去评价", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    YHUtils.rateUsNow(AntiscreenLauncherActivity.this);
                }
            }));
        }
    }

    private boolean toastCurrVersionUnlockGiocos() {
        // Only for the basic app and after the manager exists; it returns true when it shows a
        // dialog listing this version's unlocked items, and false when there is nothing to list.
        if (!YHUtils.isAdvanceApp(this) && mGiocoDataManager != null) {
            ArrayList<GiocoObject> currVersionUnlockGiocos = mGiocoDataManager.getCurrVersionUnlockGiocos();
            if (currVersionUnlockGiocos != null && currVersionUnlockGiocos.size() > 0) {
                Log.e("@@@", "currVersionUnlockGiocos "+currVersionUnlockGiocos.size());
                ToastGiocosDialog toastGiocosDialog = new ToastGiocosDialog(this, currVersionUnlockGiocos);
                toastGiocosDialog.show();
                return true;
            }
        }
        return false;
    }

    // 定义一个静态内部类
    private static class MyDragItem extends DragItem {
        public MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
            setSnapToTouch(false);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // The clicked cell's holder is fetched from its parent RecyclerView so it can update
            // the grab view before the drag shadow copies the cell's look.
            GiocoItemAdapter.ViewHolder holder = (GiocoItemAdapter.ViewHolder) ((RecyclerView) clickedView.getParent()).getChildViewHolder(clickedView);
            holder.beforeItemLongClicked(holder.mGrabView);
            super.onBindDragView(clickedView, dragView);
        }

        @Override
        public void onStartDragAnimation(View dragView) {
            super.onStartDragAnimation(dragView);
            //外圈半径17->24
            dragView.animate().scaleX(1.4117647f).scaleY(1.4117647f).setInterpolator(new DecelerateInterpolator()).start();
        }

        @Override
        public void onEndDragAnimation(View dragView) {
            super.onEndDragAnimation(dragView);
            //外圈半径24->20
            dragView.animate().scaleX(1.1764705f).scaleY(1.1764705f).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    private static class MyColumnDragItem extends DragItem {
        Context context;

        MyColumnDragItem(Context context, int layoutId) {
            super(context, layoutId);
            // The context is kept so binding can read the activity's pack names; it must be this
            // activity, because onBindDragView casts it back.
            this.context = context;
            setSnapToTouch(false);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            super.onBindDragView(clickedView, dragView);
            ViewGroup rv_column = (ViewGroup) clickedView.getParent();
            // The column's position comes from the header's index in its parent, and the drag
            // shadow is labeled with that position's name or default label.
            int position = rv_column.indexOfChild(clickedView);
            ((TextView) dragView.findViewById(R.id.tv_current_column)).setText(makeColumnName(((AntiscreenLauncherActivity) context).myPackNames.get(position), position));

        }

        @Override
        public void onStartDragAnimation(View view) {
            super.onStartDragAnimation(view);
            view.setPivotX(view.getMeasuredWidth() / 2);
            view.setPivotY(view.getMeasuredWidth() / 2);
            view.animate().scaleX(0.9f).scaleY(0.9f).start();
        }

        @Override
        public void onEndDragAnimation(View view) {
            super.onEndDragAnimation(view);
            view.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    /**
     * A null pack name means no custom name, and the label is built from the one-based position,
     * so column index 0 gets the suffix 1.
     */
    private static String makeColumnName(String packName, int columnPosition) {
        if (packName == null) {
            return "屏" + (columnPosition + 1);
        }
        return packName;
    }

    /**
     * Runs a reward video for a locked item; only the reward callback unlocks it, so closing the
     * video early leaves the item locked.
     */
    private void showRewardVideo(final GiocoObject giocoObject) {
        ShowRewardVideoTask showRewardVideoTask = new ShowRewardVideoTask(this);
        showRewardVideoTask.setAdVideoRewardListener(new AdVideoRewardListener() {
            @Override
            public void onReward() {
                // The unlock time is recorded and the new badge cleared before saving, so both
                // changes are persisted in one save before the scene loads.
                GiocoDataManager.setUnlockTime(giocoObject);
                if (giocoObject.isNew) {
                    giocoObject.isNew = false;
                }
                mGiocoDataManager.saveAllPackGiocos(myPacks);
                loadUnityScene(giocoObject.name);
                ToastUtils.showShort(AntiscreenLauncherActivity.this, String.format(getString(R.string.need_vip_unlock_few_time), giocoObject.title, 10L));
                // The next reward video is preloaded right after this one is used up, so a later
                // unlock need not wait for a load.
                AdProxyManager.getCurrentAdProxy().preLoadVideo(AntiscreenLauncherActivity.this);
            }
        });
        showRewardVideoTask.execute();
    }
}
