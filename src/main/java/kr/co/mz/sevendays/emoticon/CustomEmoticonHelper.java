/*
 * Builds an inline-image span from an HTML img tag and inserts it into the target EditText at the
 * cursor. While parsing the tag, Html.fromHtml calls the ImageGetter, which loads a bitmap through
 * EmoticonHelper. setTargetWidget must be called before any insertion, because the insert step
 * reads mTarget.
 */
package kr.co.mz.sevendays.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

@Deprecated
public class CustomEmoticonHelper {
    Context mContext;
    EditText mTarget;

    public CustomEmoticonHelper(Context context) {
        this.mContext = context;
    }

    public void setTargetWidget(EditText widget) {
        mTarget = widget;
    }

    private void insertCustomEmoticon(String pngName) {
        // Names without ".png" are ignored, and nothing is inserted for them.
        if (pngName.contains(".png")) {
            final String customCode = pngName;
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    if (source == null) {
                        System.out.println("source is null.");
                    }

                    EmoticonHelper ec = new EmoticonHelper(mContext);

                    // Looks up the captured pngName rather than the source argument, although both
                    // hold the same string here.
                    Bitmap bm = ec.getCustomExtensionEmoticonFromMap(customCode);
                    Drawable d = new BitmapDrawable(mContext.getResources(), bm);

                    d.setBounds(0, 0, d.getIntrinsicWidth(),
                            d.getIntrinsicHeight());

                    return null;
                }
            };
            Spanned span_str = Html.fromHtml("<img src ='" + pngName + "'/>",imgGetter,null);

            int cursor_pos = mTarget.getSelectionStart();

            mTarget.getText().insert(cursor_pos, span_str);
        }
    }

}
