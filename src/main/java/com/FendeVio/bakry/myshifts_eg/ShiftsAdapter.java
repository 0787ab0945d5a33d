package com.FendeVio.bakry.myshifts_eg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows a month's days: each its date, day name, status word and colour, holiday name and the
 * vacation, permission and overtime amounts that are not 0. "list" lays a day out as a row,
 * anything else as a grid cell. A tap hands the day to the listener.
 */
public class ShiftsAdapter extends RecyclerView.Adapter<ShiftsAdapter.ViewHolder> {

    private final List<Shift> items;
    private final ShiftListFragment.OnShiftSelectedListener listener;
    private final Context context;
    private final String displayValue;
    private final String[] statusNames;
    private final int[] statusColors;

    public ShiftsAdapter(List<Shift> items, ShiftListFragment.OnShiftSelectedListener listener,
                         Context context, String displayValue) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.displayValue = displayValue;
        statusNames = context.getResources().getStringArray(R.array.status_names);
        statusColors = context.getResources().getIntArray(R.array.status_colors);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.fragment_item, parent, false);
        view.setOrientation(displayValue.equals("list") ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Shift item = items.get(position);
        holder.date.setText(item.date);
        holder.dayName.setText(item.name);
        holder.status.setText(statusNames[item.status]);
        holder.itemView.setBackgroundColor(statusColors[item.status]);
        holder.holiday.setText(item.holiday.equals("NULL") ? "" : item.holiday);

        String amounts = "";
        if (item.vacation != 0) {
            amounts += context.getString(R.string.vac_dialog_item1) + " " + item.vacation + "\n";
        }
        if (item.permission != 0) {
            amounts += context.getString(R.string.vac_dialog_item3) + " " + item.permission + "\n";
        }
        if (item.overtime != 0) {
            amounts += context.getString(R.string.vac_dialog_item2) + " " + item.overtime;
        }
        holder.amounts.setText(amounts.trim());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShiftSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date, dayName, status, holiday, amounts;

        ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.day_date);
            dayName = view.findViewById(R.id.day_name);
            status = view.findViewById(R.id.day_status);
            holiday = view.findViewById(R.id.day_holiday);
            amounts = view.findViewById(R.id.day_amounts);
        }
    }
}
