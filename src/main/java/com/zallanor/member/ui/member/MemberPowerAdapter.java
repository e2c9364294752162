/*
 * Lists membership benefits, one row each with an icon, a name and a description. setPowerList
 * replaces the list and redraws all rows. Icon tints cycle through four colors by row position,
 * and a row whose name is blank hides its icon.
 */
package com.zallanor.member.ui.member;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallanor.member.model.MemberPowerDesc;
import com.welsarex.zen.framework.R;

import java.util.ArrayList;
import java.util.List;

public class MemberPowerAdapter extends RecyclerView.Adapter<MemberPowerAdapter.ViewHolder> {

    /**
     * Empty until setPowerList, so the list starts with no rows.
     */
    private List<MemberPowerDesc> powerList = new ArrayList<>();
    private Context context;

    /**
     * Resolved once in the constructor; the array order is the order the rows cycle through.
     */
    private int[] tintColors;

    public MemberPowerAdapter(Context context) {
        this.context = context;

        tintColors = new int[]{
                context.getResources().getColor(R.color.colorWxGreen),
                context.getResources().getColor(R.color.colorWxRed),
                context.getResources().getColor(R.color.colorWxOrange),
                context.getResources().getColor(R.color.colorWxDogeBlue)
        };
    }

    public void setPowerList(List<MemberPowerDesc> powerList) {
        this.powerList = powerList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member_power_desc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MemberPowerDesc desc = powerList.get(position);
        // The modulo repeats the colors: position 5 gives 5 % 4 = 1, the second color.
        holder.bind(desc, tintColors[position % tintColors.length]);
    }

    @Override
    public int getItemCount() {
        return powerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text_power_name;
        private TextView text_power_desc;

        private ImageView img_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_power_name = itemView.findViewById(R.id.text_power_name);
            text_power_desc = itemView.findViewById(R.id.text_power_desc);
            img_icon = itemView.findViewById(R.id.img_icon);
        }

        public void bind(MemberPowerDesc desc, int tintColor) {
            img_icon.setImageResource(desc.getIcon());
            img_icon.setImageTintList(ColorStateList.valueOf(tintColor));
            text_power_name.setText(desc.getName());
            text_power_desc.setText(desc.getDesc());
            // trim makes a whitespace-only name count as blank; getName must not return null here,
            // or trim throws.
            if (TextUtils.isEmpty(desc.getName().trim())) {
                img_icon.setVisibility(View.GONE);
            } else {
                // Reset to visible because a recycled holder may have hidden the icon for an
                // earlier blank row.
                img_icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
