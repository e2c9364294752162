/*
 * Tests of the toy grids' order: pinning a toy from its long-press menu, keeping the tabs through
 * a recreate, and merging stored packs with the default list on start. Each later open goes
 * through MainScreen.open again, so the order has to come from what was stored.
 */
package com.un.real.antiscreen;

import static com.un.real.antiscreen.MainScreen.cell;
import static com.un.real.antiscreen.MainScreen.grid;
import static com.un.real.antiscreen.MainScreen.idle;
import static com.un.real.antiscreen.MainScreen.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.un.real.antiscreen.launcher.GiocoDataManager3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewGiocoListFragmentTest {

    @Test
    public void pinToTopMovesTheToyFirstAndHoldsAfterARestart() throws Exception {
        ActivityController<NewAntistressActivity> controller = MainScreen.open();
        NewAntistressActivity activity = controller.get();
        String toy = GiocoDataManager3.DEFAULT_PACKS.get(1).get(4).title;
        String wasFirst = title(cell(activity, 1, 0));

        cell(activity, 1, 4).findViewById(R.id.item_layout).performLongClick();
        // The long press opens a PopupWindow whose content is a ListView with the pin item first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        assertEquals("置顶", menu.getAdapter().getItem(0));
        // Picking it closes the popup; after the idle the fifth toy is first and the old first is
        // second, the rest shifting down by one.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertFalse(popup.isShowing());
        idle(100);
        assertEquals(toy, title(cell(activity, 1, 0)));
        assertEquals(wasFirst, title(cell(activity, 1, 1)));

        // The activity is destroyed and a new one opened, so the pinned order must come back from
        // storage.
        controller.pause().stop().destroy();
        NewAntistressActivity again = MainScreen.open().get();
        assertEquals(toy, title(cell(again, 1, 0)));
        assertEquals(wasFirst, title(cell(again, 1, 1)));
    }

    @Test
    public void theTabsComeBackWhenTheSystemRecreatesTheScreen() throws Exception {
        ActivityController<NewAntistressActivity> controller = MainScreen.open();
        String first = title(cell(controller.get(), 1, 0));

        // recreate saves and restores state as a configuration change would; the rebuilt pages
        // must show the same first toy.
        controller.recreate();
        NewAntistressActivity again = controller.get();
        MainScreen.settle(() -> grid(again, 1) != null && grid(again, 1).getChildCount() > 0);
        assertEquals(first, title(cell(again, 1, 0)));
    }

    @Test
    public void aDefaultToyAddedInPlaceOfADroppedOneJoinsTheStoredPacks() throws Exception {
        MainScreen.open().pause().stop().destroy();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The packs are stored as JSON under PREF_KEY_ALL_PACKS by the first open.
        JSONArray packs = JSON.parseArray(prefs.getString(GiocoDataManager3.PREF_KEY_ALL_PACKS, null));
        // the stored packs hold a toy this version dropped where the added default stands: equal totals
        JSONObject added = packs.getJSONArray(0).getJSONObject(3);
        // The fourth toy of the first pack becomes a copy with a new id and title, so the stored
        // pack lacks one default toy and holds one unknown toy.
        JSONObject dropped = (JSONObject) added.clone();
        dropped.put("id", 9999);
        dropped.put("title", "旧玩具");
        packs.getJSONArray(0).set(3, dropped);
        prefs.edit().putString(GiocoDataManager3.PREF_KEY_ALL_PACKS, packs.toJSONString()).commit();

        NewAntistressActivity again = MainScreen.open().get();
        // On the next open the missing default comes first, pushing the kept old toy from index 3
        // to 4.
        assertEquals(added.getString("title"), title(cell(again, 0, 0)));
        assertEquals("旧玩具", title(cell(again, 0, 4)));
    }
}
