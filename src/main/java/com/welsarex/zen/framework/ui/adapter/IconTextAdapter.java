/*
 * Adapts a list of IconTextItem to rows of the item_popup_icon_text layout, each showing the
 * item's icon and text.
 */
package com.welsarex.zen.framework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.zen.framework.R;

import java.util.List;

public class IconTextAdapter extends ArrayAdapter<IconTextItem> {

    public IconTextAdapter(Context context, List<IconTextItem> items) {
        super(context, R.layout.item_popup_icon_text, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base class inflates or reuses the row and fills text1 from the item's toString; the
        // lines below then overwrite the icon and the text with the item's own values.
        View view = super.getView(position, convertView, parent);

        IconTextItem item = getItem(position);

        ImageView iconView = view.findViewById(R.id.icon);
        TextView textView = view.findViewById(android.R.id.text1);

        iconView.setImageResource(item.getIconResId());
        textView.setText(item.getText());

        return view;
    }
}
