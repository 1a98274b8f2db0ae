/*
 * Supplies one page of an emoji grid, where each cell is a button showing one emoticon code string
 * from the list. Every getView inflates a fresh emoticon_item layout, appends the code at that
 * position to the button, and wires in the click listener given to the constructor, which all
 * cells share. The page number is only stored and returned by getPageNumber. setItems swaps the
 * list without notifying observers, so the grid redraws only when something else refreshes it.
 */
package kr.co.mz.sevendays.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;

public class EmoticonGridViewAdapter extends BaseAdapter {
    private ArrayList<String> mEmoticonCodes = null;
    private int pageNumber = 0;

    View.OnClickListener mEmojiButtonClickListener;

    public EmoticonGridViewAdapter(ArrayList<String> paths, int pageNumber, View.OnClickListener mEmojiButtonClickListener) {
        mEmoticonCodes = paths;
        this.pageNumber = pageNumber;
        this.mEmojiButtonClickListener = mEmojiButtonClickListener;
    }

    public void setItems(ArrayList<String> paths) {
        this.mEmoticonCodes = paths;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getView is never asked for positions.
        return mEmoticonCodes == null ? 0 : mEmoticonCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmoticonCodes == null ? null : mEmoticonCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi;
        vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        // convertView is ignored, so the button's text always starts from whatever the layout
        // defines.
        v = vi.inflate(R.layout.emoticon_item, null);

        if (mEmoticonCodes != null) {
            Button btnEmoji = (Button) v.findViewById(R.id.item_button);
            // When the layout already gives the button text, the cell is returned with that text
            // and without a code or click listener.
            if(btnEmoji.getText() != null && btnEmoji.getText().length() > 0)
                return v;

            String emojiCode = mEmoticonCodes.get(position);
            // append adds the code after the existing text, which is empty on this path.
            btnEmoji.append(emojiCode);
            btnEmoji.setOnClickListener(mEmojiButtonClickListener);
        }

        return v;
    }

}
