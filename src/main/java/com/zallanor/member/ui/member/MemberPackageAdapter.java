/*
 * Shows the membership packages as a single-choice list and keeps one selected index. setPackages
 * replaces the list, picks a default row, reports that package to the listener, then redraws every
 * row. Each bind marks the row at selectedIndex as selected and installs a click handler that
 * moves the selection, reports it and redraws again. Lifetime packages show a fixed label in place
 * of the struck-through original price.
 */
package com.zallanor.member.ui.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.model.MemberPackage;
import com.welsarex.zen.framework.R;

import java.util.ArrayList;
import java.util.List;

public class MemberPackageAdapter extends RecyclerView.Adapter<MemberPackageAdapter.ViewHolder> {

    /**
     * Empty until setPackages, so getItemCount returns 0 before any data arrives; setPackages
     * swaps in the caller's list reference.
     */
    private List<MemberPackage> packages = new ArrayList<>();
    /**
     * Index into packages of the chosen row; it becomes -1 after an empty list is set.
     */
    private int selectedIndex;

    /**
     * Called without a null check both for the default choice in setPackages and on every row
     * click, so it must be non-null.
     */
    private OnPackageSelectedListener listener;

    public MemberPackageAdapter(OnPackageSelectedListener listener) {
        this.listener = listener;
    }

    public void setPackages(List<MemberPackage> packages) {
        this.packages = packages;
        // Example: 3 packages gives index 1, 1 package gives 0, and an empty list gives -1, which
        // the check below uses to skip the listener.
        if(packages.size() >= 2 ) {
            // 有两个及以上套餐时默认选中第二个
            selectedIndex = 1;
        } else {
            selectedIndex = packages.size() - 1;
        }
        if (selectedIndex >= 0) {
            // The listener hears about the default choice before the rows are redrawn.
            listener.onPackageSelected(packages.get(selectedIndex));
        }
        notifyDataSetChanged(); // 需改进
    }

    /**
     * Requires a non-empty list from setPackages, because the index is used as is.
     */
    public MemberPackage getSelected() {
        return packages.get(selectedIndex);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(packages.get(position));
        // Set on every bind because holders are reused; a recycled view would otherwise keep the
        // selected look of the row it showed before.
        holder.itemView.setSelected(selectedIndex == position);
        holder.itemView.setOnClickListener(v -> {
            // The holder has no position while it is being removed or while a data change waits
            // for layout, so the click is ignored then.
            if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads the position at click time instead of the captured position argument, which
            // can be stale after the list changes.
            selectedIndex = holder.getBindingAdapterPosition();
            listener.onPackageSelected(packages.get(selectedIndex));
            // A full redraw is what clears the selected flag on the row that was selected before.
            notifyDataSetChanged(); // 需改进
        });
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text_name;
        private TextView text_price;
        private TextView text_orig_price;
        private View text_orig_price_label;
        private View orig_price_line;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_name = itemView.findViewById(R.id.text_name);
            text_price = itemView.findViewById(R.id.text_price);
            text_orig_price = itemView.findViewById(R.id.text_orig_price);
            text_orig_price_label = itemView.findViewById(R.id.text_orig_price_label);
            orig_price_line = itemView.findViewById(R.id.orig_price_line);
        }

        public void bind(MemberPackage mp) {
            text_name.setText(mp.getName());
            // Cast to int before formatting, so any fractional part is dropped from the shown
            // price.
            text_price.setText(String.format("%d", (int) mp.getPrice()));
            if (MembershipManager.isLifeMemberPackage(mp)) {
                // Both branches set visibility explicitly, because a recycled holder may still
                // carry the other branch's state.
                text_orig_price.setText("终身有效");
                // 不显示原价
                orig_price_line.setVisibility(View.GONE);
                text_orig_price_label.setVisibility(View.GONE);
            } else {
                text_orig_price.setText(String.format("%d", (int) mp.getOriginalPrice()));
                orig_price_line.setVisibility(View.VISIBLE);
                text_orig_price_label.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the package that became selected, whether by default or by a click.
     */
    public interface OnPackageSelectedListener {
        void onPackageSelected(MemberPackage pkg);
    }

}
