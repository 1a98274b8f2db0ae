/*
 * Lists files as rows that show each file's name and its parent directory path. Rows are inflated
 * fresh on every getView, with no recycling. notifyDataSetChanged(ArrayList) replaces the list and
 * then asks attached views to redraw. getItem returns null and getItemId returns 0 for every
 * position, so callers can identify a row only by its position.
 */
package kr.co.mz.sevendays.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import kr.co.mz.sevendays.R;

public class FileListViewAdapter extends BaseAdapter {
    /**
     * Stays null after the Context constructor until notifyDataSetChanged(ArrayList) supplies a
     * list.
     */
    ArrayList<File> mFiles = null;
    private LayoutInflater inflater = null;

    public FileListViewAdapter(Context c)
    {
        /* Each Rows Layout Inflater */
        inflater = LayoutInflater.from(c);
    }

    /**
     * This constructor leaves the inflater null; getView creates it from the parent's Context.
     */
    public FileListViewAdapter(ArrayList<File> files) {
        mFiles = files;
    }

    @Override
    public int getCount() {
        // Both a null list and an empty list give a count of zero.
        int iCount = 0;

        if(mFiles != null) {
            if(mFiles.size() > 0)
                iCount = mFiles.size();
        }

        return iCount;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_import_list, null);
        ViewHolder viewHolder = null;
        String filename = null;
        String parentPath = null;

        viewHolder = new ViewHolder();
        viewHolder.fileName = (TextView) view.findViewById(R.id.text_FileName);
        viewHolder.filePath = (TextView) view.findViewById(R.id.text_FilePath);

        // Positions at or past the list size take the placeholder branch instead of throwing.
        if (mFiles != null && mFiles.size() > position) {
            filename = mFiles.get(position).getName();
            parentPath = mFiles.get(position).getParent();
            viewHolder.fileName.setText(filename);
            viewHolder.filePath.setText(parentPath);
        }
        else {
            // The placeholder shows a one-based row number: position 0 reads "1, Empty. - mFiles
            // is null.". The path text keeps its layout default.
            viewHolder.fileName.setText(String.format("%d, Empty. - mFiles is null.", (position + 1)));
        }

        return view;
    }


    /**
     * Overload that installs the new list before the inherited notifyDataSetChanged, so redrawn
     * rows read the new files.
     */
    public void notifyDataSetChanged(ArrayList<File> files) {
        mFiles = files;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView fileName = null;
        public TextView filePath = null;
    }

}
