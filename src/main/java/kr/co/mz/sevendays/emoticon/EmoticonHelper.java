/*
 * Loads numbered PNG emoticons from the assets folder "emoticons/" as Bitmaps. The constructor
 * stores the context and then calls initialize, which preloads keys 1.png through 54.png into an
 * access-ordered map capped at 100 entries. getCustomExtensionEmoticonFromMap serves from that map
 * and reads the asset again when a key is absent or its load failed.
 */
package kr.co.mz.sevendays.emoticon;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.mz.sevendays.util.Log;

@Deprecated
public class EmoticonHelper
{
    static final int NO_OF_EMOTICONS = 54;

    private Context mContext = null;
    private Map<String, Bitmap> customExtensionEmoticonMap = null;

    public EmoticonHelper(Context context)
    {
        if (context == null)
            throw new NullPointerException("context is null.");

        mContext = context;

        initialize();
    }

    void initialize()
    {
        // Running initialize again clears and reloads the same 54 keys in the existing map.
        if (customExtensionEmoticonMap == null)
            customExtensionEmoticonMap = new CustomLinkedHashMap<String, Bitmap>();
        else
            customExtensionEmoticonMap.clear();

        for (short i = 0; i < NO_OF_EMOTICONS; i++)
        {
            String key = (i + 1) + ".png";
            String emoticonPath = getCustomExtensionEmoticonPath(key);
            Bitmap emoticonBitmap = getImage(emoticonPath);
            if (emoticonBitmap != null)
                Log.debug("EmoticonHelper.initialize()", "emoticonBitmap is not null! path is :" + emoticonPath);

            // A failed load still stores its key with a null value, which
            // getCustomExtensionEmoticonFromMap treats as a miss.
            customExtensionEmoticonMap.put(key, emoticonBitmap);
        }
    }

    public String convertToUtf16Code(int emojiUtf32Value)
    {
        String utf16Code = new String(Character.toChars(emojiUtf32Value));
        return utf16Code;
    }

    @Deprecated
    public ArrayList<String> getCustomExtensionEmoticonPathList()
    {
        ArrayList<String> paths = new ArrayList<String>();

        for (short i = 1; i <= NO_OF_EMOTICONS; i++)
        {
            paths.add(i + ".png");
        }

        return paths;
    }

    public Bitmap getCustomExtensionEmoticon_Old(String code)
    {
        String path = getCustomExtensionEmoticonPath(code);
        Bitmap bitmap = getImage(path);
        return bitmap;
    }

    public Bitmap getCustomExtensionEmoticonFromMap(String code)
    {
        Bitmap bitmap = null;

        if (customExtensionEmoticonMap != null)
            bitmap = customExtensionEmoticonMap.get(code);

        // A bitmap read here is not put back into the map, so a key that failed to load is read
        // from assets on every call.
        if (bitmap == null)
        {
            String path = getCustomExtensionEmoticonPath(code);
            bitmap = getImage(path);
        }

        return bitmap;
    }

    private Bitmap getImage(String path)
    {
        AssetManager mngr = mContext.getAssets();
        InputStream in = null;
        try
        {
            in = mngr.open("emoticons/" + path);
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }

        Bitmap temp = BitmapFactory.decodeStream(in, null, null);
        if (in != null)
        {
            try
            {
                in.close();
            }
            catch (Exception e)
            {
                Log.printStackTrace(e);
            }
        }
        return temp;
    }

    private String getCustomExtensionEmoticonPath(String code)
    {
        // Returns code unchanged, so the asset path is "emoticons/" plus the key, e.g.
        // "emoticons/7.png".
        String path = code;
        return path;
    }

    private class CustomLinkedHashMap<K, V> extends LinkedHashMap<K, V>
    {

        private static final long serialVersionUID = 6375682492062336631L;
        private int sCacheSize = 100;

        public CustomLinkedHashMap()
        {
            // The third argument true orders entries by access, so each get moves an entry to the
            // end and the eldest entry is the least recently used.
            super(16, 0.75f, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
        {
            // Checked after each put; once the size passes 100 the least recently used entry is
            // dropped, so the 54 preloaded entries evict nothing.
            return size() > sCacheSize;
        }

    }
}
