package com.brinedor.starcamera.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.commonview.FilterLandView;

import java.util.ArrayList;

/**
 * One FilterLandView card per filter group.
 */
public class FilterSquareListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<FilterGroup> groups = new ArrayList<FilterGroup>();
    private FilterLandView.UnlockListener listener;

    public FilterSquareListAdapter(Context context, ArrayList<FilterGroup> groups) {
        this.context = context;
        setGroups(groups);
    }

    public void setListener(FilterLandView.UnlockListener listener) {
        this.listener = listener;
    }

    public void setGroups(ArrayList<FilterGroup> groups) {
        this.groups = groups != null ? groups : new ArrayList<FilterGroup>();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public FilterGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterLandView view = convertView instanceof FilterLandView ? (FilterLandView) convertView : new FilterLandView(context);
        view.setListener(listener);
        view.handleFilterData(groups.get(position));
        return view;
    }
}
