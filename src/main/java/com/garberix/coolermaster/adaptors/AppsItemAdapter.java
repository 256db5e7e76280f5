/*
 * Extends the ignore-list rows with a memory size. getView lets the parent inflate or reuse the
 * row and bind its icon, label and check box. It then fills rowSize, which the given layout must
 * contain.
 */
package com.garberix.coolermaster.adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garberix.coolermaster.R;
import com.garberix.coolermaster.dtos.RunningItem;
import com.garberix.coolermaster.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of running apps: the ignore-list row plus each app's memory size.
 */
public class AppsItemAdapter extends IgnoreListAdaptor {

    public AppsItemAdapter(Context context, int layout, ArrayList<RunningItem> items) {
        super(context, layout, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        TextView size = (TextView) row.findViewById(R.id.rowSize);
        // The size is in kilobytes: 512 gives "512.0 KB" and 2048 gives "2.0 MB". Text and
        // visibility are set on every call, so reused rows never keep another item's value.
        size.setText(Utils.formatSize(getItem(position).getSize()));
        size.setVisibility(View.VISIBLE);
        return row;
    }
}
