/*
 * Supplies ListView rows for a list of TableItem, inflating list_item itself. Each row's icon and
 * both texts are filled from the item at that position.
 */
package in.melnotra.myselfserviceplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each TableItem as a row with its icon, heading and subheading.
 */
public class MyListViewAdapter extends ArrayAdapter<TableItem> {

    public MyListViewAdapter(Context context, List<TableItem> items) {
        // The layout id 0 plays no part in row views, because getView below inflates list_item on
        // its own.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated. All three views are set on
        // every call, so no values from the row's earlier item remain.
        if(convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
        }
        TableItem ti = getItem(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(ti.getImageResourceId());
        ((TextView) convertView.findViewById(R.id.heading)).setText(ti.getHeading());
        ((TextView) convertView.findViewById(R.id.subHeading)).setText(ti.getSubHeading());
        return convertView;
    }
}
