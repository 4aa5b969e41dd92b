package com.wantu.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.coolart.R;

import java.util.ArrayList;

/**
 * Rows of the folder browser (row layout with TextView file_name and Button btn_select). A row tap
 * opens the folder; its button chooses it as the save folder.
 */
public class FileAdapter extends BaseAdapter {
    private final Context context;
    private final int rowLayout;
    private ArrayList<String> items = new ArrayList<String>();
    private String currentPathName;
    private OnSelectedBtnItemCall itemCall;

    public interface OnSelectedBtnItemCall {
        void onSelectPath(String path);

        boolean isFolderInaccessible(String path);

        void onFolderClick(int position);
    }

    public FileAdapter(Context context, int rowLayout, ArrayList<String> items) {
        this.context = context;
        this.rowLayout = rowLayout;
        if (items != null) this.items = new ArrayList<String>(items);
    }

    public void setOnSelectedBtnItemCall(OnSelectedBtnItemCall itemCall) {
        this.itemCall = itemCall;
    }

    public void setCurrentPathName(String currentPathName) {
        this.currentPathName = currentPathName;
        notifyDataSetChanged();
    }

    public void updateItems(ArrayList<String> newItems) {
        items = newItems == null ? new ArrayList<String>() : new ArrayList<String>(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
        final String path = items.get(position);
        TextView nameView = (TextView) row.findViewById(R.id.file_name);
        Button selectButton = (Button) row.findViewById(R.id.btn_select);
        nameView.setText(path.substring(path.lastIndexOf('/') + 1));
        boolean inaccessible = itemCall != null && itemCall.isFolderInaccessible(path);
        boolean selected = path.equals(currentPathName);
        row.setAlpha(inaccessible ? 0.5f : 1f);
        selectButton.setEnabled(!inaccessible && !selected);
        selectButton.setText(selected ? R.string.screens_selected : R.string.screens_select);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemCall != null) itemCall.onFolderClick(position);
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemCall != null) itemCall.onSelectPath(path);
                currentPathName = path;
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
