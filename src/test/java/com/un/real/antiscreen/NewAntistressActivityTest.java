/*
 * Robolectric tests of the main screen, each reached through MainScreen.open. They check the two
 * tabs and their grids against GiocoDataManager3.DEFAULT_PACKS, playing a toy and going back to
 * the menu, the double back press that exits, random play among unlocked toys, and that settings
 * and a background stored while the screen was stopped show once it comes back. The private
 * helpers walk view trees to find the back button, toast texts and indicator titles.
 */
package com.un.real.antiscreen;

import static com.un.real.antiscreen.MainScreen.cell;
import static com.un.real.antiscreen.MainScreen.grid;
import static com.un.real.antiscreen.MainScreen.idle;
import static com.un.real.antiscreen.MainScreen.scene;
import static com.un.real.antiscreen.MainScreen.settle;
import static com.un.real.antiscreen.MainScreen.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.un.real.antiscreen.launcher.GiocoDataManager3;
import com.un.real.antiscreen.launcher.GiocoObject;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewAntistressActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensWithTwoTabsOfToyGridsOnTheDefaultBackground() throws Exception {
        NewAntistressActivity activity = MainScreen.open().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Comparing constant states checks the pager background came from the wood3 resource,
        // since two drawables loaded from one resource are separate objects that share it.
        assertSame(app.getDrawable(R.drawable.wood3).getConstantState(), pager.getBackground().getConstantState());

        List<ClipPagerTitleView> titles = new ArrayList<>();
        // The indicator's titles sit nested inside its own views, so the whole tree is searched
        // for ClipPagerTitleView instances.
        collect(activity.findViewById(R.id.magicIndicator), ClipPagerTitleView.class, titles);
        assertEquals(2, titles.size());
        assertEquals("解压", titles.get(0).getText());
        assertEquals("安静", titles.get(1).getText());

        for (int page = 0; page < 2; page++) {
            ArrayList<GiocoObject> pack = GiocoDataManager3.DEFAULT_PACKS.get(page);
            // Each tab's adapter holds one item per toy of the matching default pack; its first
            // cell shows that toy's title and the drawable found by the toy's icon name among the
            // app's resources.
            assertEquals(pack.size(), grid(activity, page).getAdapter().getItemCount());
            GiocoObject first = pack.get(0);
            View cell = cell(activity, page, 0);
            assertEquals(first.title, title(cell));
            int icon = app.getResources().getIdentifier(first.icon, "drawable", app.getPackageName());
            assertEquals(icon, shadowOf(((ImageView) cell.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        }

        // Tapping a title switches the pager; the idle lets the page change finish before
        // currentItem is read.
        titles.get(1).performClick();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        titles.get(0).performClick();
        idle(1000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tapPlaysTheToyAndBackReturnsToTheMenuThenTwiceExits() throws Exception {
        NewAntistressActivity activity = MainScreen.open().get();
        GiocoObject toy = GiocoDataManager3.DEFAULT_PACKS.get(0).get(0);
        assertFalse(toy.isLock);

        cell(activity, 0, 0).findViewById(R.id.item_layout).performClick();
        // The scene is read right after the click with no idle, so it changes within the click;
        // the overlay and back button are checked only after 500 ms of looper time.
        assertEquals(toy.name, scene(activity));
        idle(500);
        // The pager's parent is the menu layer: gone while a toy plays, visible again after back.
        View overlay = (View) activity.findViewById(R.id.viewPager).getParent();
        assertEquals(View.GONE, overlay.getVisibility());
        View back = backButton(activity);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        idle(100);
        assertEquals("MENU", scene(activity));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        assertTrue(grid(activity, 0).isShown());

        // The first back press only shows a toast and keeps the activity; a second press 1.5 s of
        // looper time later finishes it.
        activity.onBackPressed();
        assertTrue(toastTexts(activity).contains("再按一次退出"));
        assertFalse(activity.isFinishing());
        idle(1500);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void randomPlaysTheOnlyUnlockedToy() throws Exception {
        // every toy locked and never unlocked but one: random may only pick that one
        GiocoDataManager3 data = GiocoDataManager3.getInstance(app);
        // The locks are edited in the stored packs and written back with saveAllPackGiocos before
        // the screen opens, so the screen reads them from there.
        data.initData();
        ArrayList<ArrayList<GiocoObject>> packs = data.getAllPackGiocos(null);
        for (ArrayList<GiocoObject> pack : packs) {
            for (GiocoObject g : pack) {
                g.isLock = true;
            }
        }
        GiocoObject open = packs.get(1).get(3);
        open.isLock = false;
        data.saveAllPackGiocos(packs);

        NewAntistressActivity activity = MainScreen.open().get();
        // Five random picks in a row must all land on the one unlocked toy, each followed by back
        // to the menu scene.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.random_item).performClick();
            assertEquals(open.name, scene(activity));
            activity.onBackPressed();
            idle(100);
            assertEquals("MENU", scene(activity));
        }
    }

    @Test
    public void settingsAndANewBackgroundShowOnReturn() throws Exception {
        ActivityController<NewAntistressActivity> controller = MainScreen.open();
        NewAntistressActivity activity = controller.get();
        // First-open defaults: names INVISIBLE, so cells keep the text's space, and two columns.
        assertEquals(View.INVISIBLE, cell(activity, 0, 0).findViewById(R.id.text).getVisibility());
        assertEquals(2, ((GridLayoutManager) grid(activity, 0).getLayoutManager()).getSpanCount());

        activity.findViewById(R.id.setting_item).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen is stopped as the settings screen would stop it; the changes are then written
        // straight through GiocoDataManager3.
        controller.pause().stop();
        GiocoDataManager3 data = GiocoDataManager3.getInstance(app);
        data.setGiocoNameVisible(true);
        data.setSpanCount(3);
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(data.saveBackgroundDrawable(activity, picture.getPath()));
        // Restart and resume must bring in the new column count, names flag and background; the
        // settle waits for the second tab's grid to fill again.
        controller.restart().resume();
        settle(() -> grid(activity, 1).getChildCount() > 0);

        for (int page = 0; page < 2; page++) {
            assertEquals(3, ((GridLayoutManager) grid(activity, page).getLayoutManager()).getSpanCount());
            View cell = cell(activity, page, 0);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.text).getVisibility());
            // the three-column cell's icon
            float dp = app.getResources().getDisplayMetrics().density;
            // With three columns the icon is 72 dp wide; at a density of 2 that is
            // Math.round(144.0) = 144 pixels.
            assertEquals(Math.round(72 * dp), cell.findViewById(R.id.icon).getLayoutParams().width);
        }
        assertTrue(activity.findViewById(R.id.viewPager).getBackground() instanceof BitmapDrawable);
    }

    /**
     * Looks only at direct children of the content view, where the back button sits beside the
     * player, matching the main_back string; the test fails if none matches.
     */
    private static View backButton(NewAntistressActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && activity.getString(R.string.main_back).contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no back button");
    }

    /**
     * Gathers the text of every TextView in every window the shadow window manager holds, toast
     * windows among them.
     */
    private static List<String> toastTexts(NewAntistressActivity activity) {
        List<TextView> texts = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            collect(window, TextView.class, texts);
        }
        List<String> out = new ArrayList<>();
        for (TextView t : texts) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Depth-first walk that adds the view itself, then each descendant that is an instance of
     * type, in layout order.
     */
    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
