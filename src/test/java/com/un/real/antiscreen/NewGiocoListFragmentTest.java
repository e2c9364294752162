package com.un.real.antiscreen;

import static com.un.real.antiscreen.MainScreen.cell;
import static com.un.real.antiscreen.MainScreen.idle;
import static com.un.real.antiscreen.MainScreen.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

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
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        assertEquals("置顶", menu.getAdapter().getItem(0));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertFalse(popup.isShowing());
        idle(100);
        assertEquals(toy, title(cell(activity, 1, 0)));
        assertEquals(wasFirst, title(cell(activity, 1, 1)));

        controller.pause().stop().destroy();
        NewAntistressActivity again = MainScreen.open().get();
        assertEquals(toy, title(cell(again, 1, 0)));
        assertEquals(wasFirst, title(cell(again, 1, 1)));
    }
}
