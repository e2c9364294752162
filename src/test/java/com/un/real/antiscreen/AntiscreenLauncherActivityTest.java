/*
 * Robolectric tests for the drag-board launcher activity. They cover column headers, page dots,
 * toy and column drags, renaming, launching toys, locked toys and the column-count setting. Each
 * test installs the stub config and calls start, which builds the activity and steps the main
 * looper until the board has columns. Persistence is checked by parsing the pack and name JSON
 * straight out of default shared preferences. restart destroys the controller and starts a fresh
 * activity, so the same data must come back from storage alone.
 */
package com.un.real.antiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.un.real.antiscreen.launcher.GiocoDataManager;
import com.un.real.antiscreen.launcher.GiocoItemAdapter;
import com.un.real.antiscreen.launcher.GiocoObject;
import com.un.real.antiscreen.launcher.SetSpanCountActivity;
import com.un.real.antiscreen.view.HuaweiItemView;
import com.un.real.antiscreen.vip.NeedVipDialog;
import com.unity3d.player.UnityPlayer;
import com.woxthebox.draglistview.BoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The drag board launcher, opened by its explicit intent as nothing in the app starts it. Toy drags
 * and column drags are real touch gestures on the board: a down, the library's own long press on
 * the grab view (or header), moves, and an up; columns change by the board's auto scroll at the
 * edge, whose scroll animation is stepped by calling the board's computeScroll as a frame would.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiscreenLauncherActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preference store that tests seed before start and that storedIds and
     * storedNames parse afterwards.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Kept so restart can pause, stop and destroy the running activity; activity and board are
     * reassigned by every start.
     */
    private ActivityController<AntiscreenLauncherActivity> controller;
    private AntiscreenLauncherActivity activity;
    private BoardView board;

    @Before
    public void setUp() throws Exception {
        // An empty reserve map, installed before any activity is built.
        TestConfig.install(app, Collections.emptyMap());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void boardShowsOneColumnAPackWithItsHeaderTilesAndADotThatScrolls() {
        // Eight slots with only index 1 named; the null slots are expected to show the default
        // header text, "屏" followed by the one-based column number.
        List<String> names = new ArrayList<>(Collections.nCopies(8, (String) null));
        names.set(1, "我的玩具");
        prefs.edit().putString(GiocoDataManager.PREF_KEY_PACK_NAME, JSON.toJSONString(names)).commit();
        start();

        assertEquals(R.drawable.main_bg, shadowOf(board.getBackground()).getCreatedFromResId());
        // One column per default pack, each with as many tiles as its pack has toys.
        assertEquals(GiocoDataManager.DEFAULT_PACKS.size(), board.getColumnCount());
        for (int i = 0; i < board.getColumnCount(); i++) {
            // For example, column 2 is expected to read 屏3 and column 1 the stored name.
            assertEquals(i == 1 ? "我的玩具" : "屏" + (i + 1), header(i).getText().toString());
            assertEquals(GiocoDataManager.DEFAULT_PACKS.get(i).size(), board.getAdapter(i).getItemCount());
        }
        GiocoObject first = GiocoDataManager.DEFAULT_PACKS.get(0).get(0);
        View tile = tile(0, 0);
        assertEquals(first.title, ((TextView) tile.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) tile.findViewById(R.id.icon)).getDrawable());

        ViewGroup indicator = activity.findViewById(R.id.indicator);
        // Eight dots are expected, and the first is selected before any tap.
        assertEquals(8, indicator.getChildCount());
        assertSelectedDot(indicator, 0);

        View dot = indicator.getChildAt(3);
        // Only an UP at the dot's center, in indicator coordinates, is sent; the asserts require
        // that this alone moves focus.
        indicator.dispatchTouchEvent(event(MotionEvent.ACTION_UP, dot.getLeft() + dot.getWidth() / 2f, dot.getTop() + dot.getHeight() / 2f));
        // Dot 3 focuses column 3 (both zero-based), and after that only dot 3 has the selected
        // color.
        assertEquals(3, board.getFocusedColumn());
        assertSelectedDot(indicator, 3);
    }

    @Test
    public void draggingAToyInItsColumnAndToTheNextSavesThePacksAcrossARestart() {
        start();
        RecyclerView list = board.getRecyclerView(0);
        // Snapshots of the id order, later edited into the expected order after each drop.
        List<Integer> column0 = ids(0);
        List<Integer> column1 = ids(1);

        // Within column 0: the first toy goes where the fourth is.
        drag(grab(0, 0), false, center(tile(0, 3)));
        // The expected order is built by the same move the drop should make: [a, b, c, d, e]
        // becomes [b, c, d, a, e].
        int moved = column0.remove(0);
        column0.add(3, moved);
        assertEquals(column0, ids(0));
        // Read from preferences directly, so the save must be committed by the time the drag
        // returns.
        assertEquals(column0, storedIds(0));
        // Its own save does not rebuild the board under the finger.
        assertSame(list, board.getRecyclerView(0));

        // To column 1: dragged to the right edge, the board scrolls a column, and it is dropped there.
        int second = column0.remove(0);
        // The drop point is taken in board coordinates before the scroll, so once the board has
        // moved a column it marks a spot on the next column.
        drag(grab(0, 0), true, center(tile(0, 0)));
        assertEquals(column0, ids(0));
        List<Integer> now1 = ids(1);
        // For column 1, only the new size and the presence of the moved id are checked; the exact
        // slot depends on where the drop point lands.
        assertEquals(column1.size() + 1, now1.size());
        assertTrue(now1.contains(second));
        assertEquals(column0, storedIds(0));
        assertEquals(now1, storedIds(1));

        restart();
        assertEquals(column0, ids(0));
        assertEquals(now1, ids(1));
    }

    @Test
    public void draggingAColumnMovesItsNameAndPackTogetherAcrossARestart() {
        List<String> names = new ArrayList<>(Collections.nCopies(8, (String) null));
        names.set(0, "第一屏");
        prefs.edit().putString(GiocoDataManager.PREF_KEY_PACK_NAME, JSON.toJSONString(names)).commit();
        start();
        List<Integer> column0 = ids(0);
        List<Integer> column1 = ids(1);

        // The header is dragged to the next column and dropped at the board-relative spot where it
        // started.
        drag(header(0), true, center(header(0)));
        // The custom name follows its pack to index 1, and index 0 goes back to null.
        assertEquals(Arrays.asList(null, "第一屏"), storedNames().subList(0, 2));
        // Column 0 now shows the default name for its position, not a name carried over.
        assertEquals("屏1", header(0).getText().toString());
        assertEquals("第一屏", header(1).getText().toString());
        // The stored packs swap as well: the old second pack is first and the old first pack is
        // second.
        assertEquals(column1, storedIds(0));
        assertEquals(column0, storedIds(1));

        restart();
        assertEquals("屏1", header(0).getText().toString());
        assertEquals("第一屏", header(1).getText().toString());
        assertEquals(column1, ids(0));
        assertEquals(column0, ids(1));
    }

    @Test
    public void renamingAHeaderRefusesLongNamesStoresTheDefaultAsNoneAndHoldsAcrossARestart() {
        start();
        // Eleven characters, one more than the toast allows: the rename is refused, the header is
        // unchanged, and no name list is written.
        rename(0, "一二三四五六七八九十一");
        assertEquals("分屏名称不能超过10个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("屏1", header(0).getText().toString());
        assertNull(prefs.getString(GiocoDataManager.PREF_KEY_PACK_NAME, null));

        rename(0, "我的屏");
        assertEquals("我的屏", header(0).getText().toString());
        assertEquals("我的屏", storedNames().get(0));

        // Typing the default text for column 0 stores null in its slot, not the text itself.
        rename(0, "屏1");
        assertNull(storedNames().get(0));

        // Exactly ten characters is accepted and survives a restart.
        rename(0, "一二三四五六七八九十");
        restart();
        assertEquals("一二三四五六七八九十", header(0).getText().toString());
    }

    @Test
    public void toyRandomSettingsBackAndExitBehaveAsOnTheMainScreen() {
        start();
        // The tile's root view carries the GiocoObject it shows as its tag.
        GiocoObject toy = (GiocoObject) tile(0, 1).getTag();
        tile(0, 1).findViewById(R.id.item_layout).performClick();
        idle(500);
        // scene shows the toy's name while the toy plays and "MENU" when no toy is open.
        assertEquals(toy.name, scene());
        assertEquals(View.GONE, addon().getVisibility());
        // The back control is located as the content view's third child, not by id.
        View back = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(2);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        idle(100);
        assertEquals("MENU", scene());
        assertEquals(View.VISIBLE, addon().getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        activity.findViewById(R.id.random_item).performClick();
        idle(500);
        // Which toy the random pick opens varies, so the test checks only that the scene leaves
        // the menu.
        assertFalse("MENU".equals(scene()));
        activity.onBackPressed();
        idle(100);
        assertEquals("MENU", scene());

        activity.findViewById(R.id.setting_item).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Two back-key downs with no looper time between them: the first must not finish the
        // activity and the second must.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockedToyOpensNeedVipDialogInsteadOfPlaying() {
        start();
        RecyclerView list = board.getRecyclerView(0);
        // The last toy of column 0 is expected to be locked in the default data.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle(100);
        View tile = list.findViewHolderForAdapterPosition(last).itemView;
        assertTrue(((GiocoObject) tile.getTag()).isLock);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.is_lock).getVisibility());
        tile.findViewById(R.id.item_layout).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NeedVipDialog && dialog.isShowing());
        // The locked toy does not start; the scene stays on the menu behind the dialog.
        assertEquals("MENU", scene());
    }

    @Test
    public void aColumnCountSetInSettingsRebuildsTheOpenBoard() {
        start();
        // Built while the board activity is still open; choosing three columns must finish this
        // screen and rebuild the open board's grid.
        SetSpanCountActivity settings = Robolectric.buildActivity(SetSpanCountActivity.class).setup().get();
        settings.findViewById(R.id.rb_3n).performClick();
        idle(100);
        assertTrue(settings.isFinishing());
        assertEquals(3, ((GridLayoutManager) board.getRecyclerView(0).getLayoutManager()).getSpanCount());
        // After the rebuild, the first tile still shows the first default toy.
        assertEquals(GiocoDataManager.DEFAULT_PACKS.get(0).get(0).title,
                ((TextView) tile(0, 0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aTileRecycledFromAHiddenToyShowsItsIcon() {
        start();
        GiocoItemAdapter.ViewHolder holder = (GiocoItemAdapter.ViewHolder)
                board.getRecyclerView(0).findViewHolderForAdapterPosition(0);
        View icon = holder.itemView.findViewById(R.id.icon);
        // the state a hidden toy leaves its tile in
        icon.setVisibility(View.INVISIBLE);
        ((GiocoItemAdapter) board.getAdapter(0)).onBindViewHolder(holder, 1);
        // Binding another toy into the same holder must make the icon visible again instead of
        // keeping the recycled state.
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    // ---- helpers

    private void start() {
        // Started by an explicit intent.
        controller = Robolectric.buildActivity(AntiscreenLauncherActivity.class,
                new Intent(app, AntiscreenLauncherActivity.class)).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.board_view);
        // The board gets its columns later, so for up to 10 s of wall time the looper steps 50 ms
        // at a time, with 20 ms real sleeps that let background threads run.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (board.getColumnCount() == 0 && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with a clear message here instead of a null pointer in a later helper.
        assertTrue("the board was never built", board.getColumnCount() > 0);
        // A further 100 ms so tiles are laid out before tests look them up by position.
        idle(100);
    }

    private void restart() {
        // A full teardown, so the next start can only get packs and names from preferences.
        controller.pause().stop().destroy();
        start();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View addon() {
        // The container that hides while a toy plays and shows again on the menu.
        return (View) board.getParent();
    }

    private String scene() {
        // The scene text is the first child of the first UnityPlayer found in the window's view
        // tree.
        UnityPlayer player = find(activity.getWindow().getDecorView(), UnityPlayer.class);
        return ((TextView) player.getChildAt(0)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view of the type, or null when none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TextView header(int column) {
        return board.getHeaderView(column).findViewById(R.id.tv_current_column);
    }

    private View tile(int column, int row) {
        // Works only for rows that are currently laid out; an off-screen row has no holder, and
        // this line then throws.
        return board.getRecyclerView(column).findViewHolderForAdapterPosition(row).itemView;
    }

    private View grab(int column, int row) {
        return tile(column, row).findViewById(R.id.item_layout);
    }

    private List<Integer> ids(int column) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's live item list, so ids reflect the board as it is right now.
        for (Object o : board.getAdapter(column).getItemList()) {
            ids.add(((GiocoObject) o).id);
        }
        return ids;
    }

    private List<Integer> storedIds(int column) {
        // The stored packs are a JSON array of arrays of objects; the column index picks the inner
        // array, and each object gives its integer "id".
        JSONArray packs = JSON.parseArray(prefs.getString(GiocoDataManager.PREF_KEY_ALL_PACKS, null));
        List<Integer> ids = new ArrayList<>();
        for (Object o : packs.getJSONArray(column)) {
            ids.add(((com.alibaba.fastjson.JSONObject) o).getInteger("id"));
        }
        return ids;
    }

    private List<String> storedNames() {
        // The stored name list, one slot per column, with null meaning the default name.
        return JSON.parseArray(prefs.getString(GiocoDataManager.PREF_KEY_PACK_NAME, null), String.class);
    }

    private void rename(int column, String name) {
        header(column).performClick();
        EditText edit = board.getHeaderView(column).findViewById(R.id.et_current_column);
        // A click on the header text must show the editor, and IME done must bring the text back.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.VISIBLE, header(column).getVisibility());
    }

    private void assertSelectedDot(ViewGroup indicator, int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Each dot's fill color is compared with the selected color; it must match for the
            // selected index and differ for every other dot.
            int color = ((GradientDrawable) indicator.getChildAt(i).getBackground()).getColor().getDefaultColor();
            assertEquals("dot " + i, i == selected,
                    color == app.getResources().getColor(R.color.launcher_indicator_selected));
        }
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are both now, with meta state 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Center of a view in the board's coordinates. */
    private float[] center(View view) {
        int[] v = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(v);
        board.getLocationInWindow(b);
        // Subtracting the board's window position makes the point board-relative: a 100 by 80 view
        // at (300, 500), with the board at (0, 200), gives (350, 340).
        return new float[]{v[0] - b[0] + view.getWidth() / 2f, v[1] - b[1] + view.getHeight() / 2f};
    }

    /** Drags a toy tile (its grab view) or a column header over the board, as a finger would. */
    private void drag(View view, boolean nextColumn, float[] to) {
        float[] from = center(view);
        board.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from[0], from[1]));
        // Held still: the view's own long press starts the drag.
        frames(600);
        // Only toy grab views are HuaweiItemView; their first child is the icon whose filter is
        // checked.
        if (view instanceof HuaweiItemView) {
            // The pressed (darkened) icon was reset before the drag view was drawn from the tile.
            ImageView icon = (ImageView) ((ViewGroup) view).getChildAt(0);
            assertEquals(new PorterDuffColorFilter(app.getColor(R.color.colorTranslucent), PorterDuff.Mode.ADD),
                    icon.getDrawable().getColorFilter());
        }
        if (nextColumn) {
            // At the right edge the board scrolls one column at once; leaving the edge stops it.
            int column = board.getFocusedColumn();
            // Moves 8 px to the right per event, with one frame between events, until the focused
            // column changes; x never reaches the board width.
            for (float x = from[0]; x < board.getWidth(); x += 8) {
                board.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, from[1]));
                if (board.getFocusedColumn() != column) {
                    break;
                }
                frames(16);
            }
            // Exactly one column of scroll is expected.
            assertEquals(column + 1, board.getFocusedColumn());
            // Moving back to the middle leaves the edge, and 500 ms lets the scroll settle before
            // the final move.
            from = new float[]{board.getWidth() / 2f, from[1]};
            board.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, from[0], from[1]));
            frames(500);
        }
        moveTo(from, to);
        board.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to[0], to[1]));
        // A full second after the up lets the drop finish and its save run.
        frames(1000);
    }

    private void moveTo(float[] from, float[] to) {
        // Ten equal steps that end exactly on the target: from (0, 0) to (100, 50), the moves go
        // (10, 5), (20, 10) and so on up to (100, 50).
        for (int step = 1; step <= 10; step++) {
            board.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * step / 10, from[1] + (to[1] - from[1]) * step / 10));
            frames(16);
        }
    }

    /** Lets time pass as frames would: handlers run and the board's scroll animation steps. */
    private void frames(long millis) {
        // Runs in 16 ms slices rounded up: 600 gives 38 slices (608 ms of looper time), and 16
        // gives one slice.
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            // Called after each slice so the board's scroller advances as it would on a drawn
            // frame.
            board.computeScroll();
        }
    }
}
