// Stand-in for the maker's recommendation list adapter: recommendations never load, so it has no rows.
package com.brinedor.recommendapp.v2view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import unnamed.RootFuncItemListener;

public class V2RootFuncAdapter extends BaseAdapter {
    public V2RootFuncAdapter(Context context) {
    }

    public void setListener(RootFuncItemListener listener) {
    }

    public void setDatalist(List<?> list) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
