/*
 * Builds an IconTextAdapter with two icon-and-text items over a fully started ContactUsActivity.
 * It checks that getView makes a row showing the first item. It then checks that handing that row
 * back as convertView for the second item reuses the same View with the second item's text and
 * icon bound. Robolectric's drawable shadow reports the resource id each ImageView drawable was
 * created from, so icons are compared by id rather than by pixels.
 */
package com.welsarex.zen.framework.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.un.real.antiscreen.ContactUsActivity;
import com.welsarex.zen.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IconTextAdapterTest {

    @Test
    public void listsIconAndTextRows() {
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The ListView only serves as the parent argument passed to getView.
        ListView list = new ListView(activity);
        IconTextAdapter adapter = new IconTextAdapter(activity, Arrays.asList(
                new IconTextItem(R.mipmap.ic_launcher, "分享"),
                new IconTextItem(android.R.drawable.ic_menu_delete, "删除")));
        list.setAdapter(adapter);

        // A null convertView makes the adapter create a fresh row.
        View first = adapter.getView(0, null, list);
        assertEquals("分享", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(R.mipmap.ic_launcher,
                shadowOf(((ImageView) first.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        // A recycled row shows the new item's icon and text.
        View second = adapter.getView(1, first, list);
        // The same instance comes back, so the later checks prove rebinding rather than a new
        // inflation.
        assertSame(first, second);
        assertEquals("删除", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(android.R.drawable.ic_menu_delete,
                shadowOf(((ImageView) second.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }
}
