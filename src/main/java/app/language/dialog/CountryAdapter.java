/*
 * Shows a list of strings in a RecyclerView, painting the row equal to the selected string with
 * the defaultLight color and every other row white, and reports taps to a listener with the tapped
 * string and its position. The holder's click handler reads the adapter's current items list, so
 * setItems and setSelectedItem change both what is drawn and what a tap reports. Neither setter
 * refreshes the list, so the caller must notify the adapter afterwards.
 */
package app.language.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.translate.LanguageCodes;

import com.misalin.video_translate.R;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private Context context;
    private OnCountryClickListener listener;
    private List<String> items;
    /**
     * Matched with equals against each row's text; if it is null or not in the list, no row is
     * highlighted.
     */
    private String selectedItem;

    public CountryAdapter(Context context, List<String> items, String selectedItem, OnCountryClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.nameView.setText(items.get(position));
        if (items.get(position).equals(selectedItem)) {
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.defaultLight));
        } else {
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

    }

    /**
     * Only stores the value; rows already on screen keep their old background until the adapter is
     * notified.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Replaces the list reference; the item count and clicks use the new list at once, but drawn
     * rows change only after a notify call.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public interface OnCountryClickListener {
        void onItemClick(String item, int position);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView nameView;

        public CountryViewHolder(View v) {

            super(v);
            root = v.findViewById(R.id.
                    item_sort_webview_ll_root);
            nameView = v.findViewById(R.id.
                    item_sort_webview_tv_name);
            LanguageCodes.applyClickEffect(root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the current items list, so after setItems the position
                    // refers to the filtered list. During a pending layout, getAdapterPosition can
                    // be NO_POSITION, which is -1, and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String item = items.get(getAdapterPosition());
                    if (listener != null) {
                        // Passes the position within the current list, which after filtering can
                        // differ from the item's place in the full list.
                        listener.onItemClick(item, getAdapterPosition());
                    }
                }
            });
        }
    }
}
