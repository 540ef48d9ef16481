/*
 * Builds the rows of a navigation drawer from an array of labels, pairing each position with the
 * drawable at the same index in a fixed icon table. Row 0 is drawn as an icon-only banner, and
 * every other row shows its label with its icon on the left.
 */
package com.altevik.rideu.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altevik.rideu.R;

public class NavigationDrawerAdapter extends BaseAdapter {

    /**
     * Indexed by row position, so the label array may hold at most seven entries.
     */
    private static final int[] icons = {
            R.drawable.rideu_logo_nobg_joined,
            R.drawable.rideu_locations_2x,
            R.drawable.ride_u_city_2x,
            R.drawable.rideu_layers_2x,
            R.drawable.rideu_ruler_2x,
            R.drawable.ride_u_closca,
            R.drawable.rideu_trash_2x
    };

    private LayoutInflater inflater;
    private String[] elements;
    private Context context;

    public NavigationDrawerAdapter(Context context, String[] elements) {
        this.inflater = LayoutInflater.from(context);
        this.elements = elements;
        this.context = context;
    }

    @Override
    public int getCount() {
        return elements.length;
    }

    @Override
    public Object getItem(int position) {
        return elements[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_layout_navigation, parent, false);
        }

        TextView textView = ((TextView) convertView.findViewById(android.R.id.text1));

        // Row 0 gets no text, only its icon, a background color and a left padding of 260dp
        // converted to pixels and then quartered, which is 65dp.
        if (position > 0) {
            textView.setText(elements[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        } else {
            int drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, context.getResources().getDisplayMetrics());
            textView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
            textView.setPadding(drawablePadding / 4, 0, 0, 0);
            textView.setBackgroundColor(Color.parseColor("#FEC688"));
        }

        return convertView;
    }

}
