package com.garberix.coolermaster.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberix.coolermaster.App;
import com.garberix.coolermaster.R;
import com.garberix.coolermaster.dtos.RunningItem;

import java.util.ArrayList;

/**
 * Rows of apps with icon, label and check flag. The screens toggle the flag in their own
 * onItemClick, so the check box does not take the row's click.
 */
public class IgnoreListAdaptor extends ArrayAdapter<RunningItem> {
    private final int layout;

    public IgnoreListAdaptor(Context context, int layout, ArrayList<RunningItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        RunningItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.rowIcon)).setImageDrawable(item.getIcon());
        TextView label = (TextView) convertView.findViewById(R.id.rowLabel);
        label.setTypeface(App.RobotoRegular);
        label.setText(item.getLabel());
        ((CheckBox) convertView.findViewById(R.id.rowChk)).setChecked(item.isChk());
        return convertView;
    }
}
