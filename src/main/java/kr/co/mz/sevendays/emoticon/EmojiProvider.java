/*
 * Builds per-category lists of emoji code points from fixed inclusive code point scopes, drops the
 * points held in an exclusion list, and turns code points into UTF-16 strings. getEmojiListBy
 * supplies the scopes for a category, and getEmojiOfUnicode and getEmojiOfUnicode1 walk them in
 * order and return the kept points as an int array. Separately, a lazily created queue tracks
 * recently used emoji strings, oldest at the head. It is saved and restored as one string joined
 * with "__" through getRecentEmojiValue and setRecentQueue.
 */
package kr.co.mz.sevendays.emoticon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import kr.co.mz.sevendays.common.enums.EmojiCategoryKinds;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class EmojiProvider
{
    // 목록에서 제외할 이모지 코드 포인트 Array List
    private ArrayList<Integer> mEmptyArrayList = new ArrayList<Integer>(Arrays.asList(
        128101, 128108, 128109,
        128113, 128114, 128115,
        127972,
        127794, 127795, 127798, 127819, 127824,
        128519, 128520, 128526, 128528, 128529,
        128533, 128535, 128537, 128539, 128543,
        128550, 128551, 128556, 128558, 128559,
        128564, 128564, 128566, 128577, 128578,
        128579, 128580, 128065, 128641, 128642,
        128646, 128648, 128650, 128651, 128653,
        128654, 128656, 128660, 128662, 128664,
        128667, 128668, 128669, 128670, 128671,
        128672, 128673, 128675, 128015, 128016,
        128019, 128021, 128022, 128042, 127819,
        127824, 127868, 127869, 127870, 127871,
        127892, 127893, 127894, 127895, 127896,
        127897, 127898, 127899, 127900, 127901,
        127902, 127903, 127941, 127943, 128182,
        128183, 128236, 128237, 128239, 128245,
        128248, 128253, 128254, 128255, 128256,
        128257, 128258, 128260, 128261, 128262,
        128263, 128264, 128265, 128277, 128300,
        128301, 128318, 128319, 128320, 128321,
        128322, 128323, 128324, 128325, 128326,
        128327, 128328, 128329, 128330, 128331,
        128332, 128333, 128334, 128335, 10079, 10080
    ));

    /********************
     * 이모지 커스텀 리스트 매소드
     ***********************/
    public ArrayList<String> getEmptyStringList()
    {
        ArrayList<String> emptyList = new ArrayList<String>();
        // Yields one string per exclusion entry in list order, so a code point listed twice, such
        // as 128564, appears twice in the result.
        for (Integer integer : mEmptyArrayList)
        {
            // Entries above 0xFFFF, like 128101, become two-char surrogate-pair strings, while
            // 10079 and 10080 fit in a single char.
            emptyList.add(convertToUtf16Code(integer));
        }

        return emptyList;
    }

    /**
     * Covers each scope from startValue up to and including endValue. So a scope whose start
     * equals its end, such as 0x1F48F..0x1F48F, adds that single point. Only the code points that are not
     * excluded reach the result, in scope order.
     */
    public int[] getEmojiOfUnicode(EmojiCategoryKinds category)
    {
        // A null category throws NullPointerException at the switch in getEmojiListBy before
        // anything is logged.
        ArrayList<UnicodeScope> scoperList = getEmojiListBy(category);
        ArrayList<Integer> arrEmojiList = new ArrayList<Integer>();
        ArrayList<Integer> tempList = new ArrayList<Integer>();
        int natureInt = -1;
        Log.debug(getClass(), category.toString());
        for (UnicodeScope unicodeScope : scoperList)
        {
            // Offsets run from 0 through end minus start inclusive; for the first SENTIMENTS scope
            // 0x1F601..0x1F64F that is 0 to 78, so 79 points are visited.
            for (int i = 0; i <= (unicodeScope.endValue - unicodeScope.startValue); i++)
            {

                // contains boxes the int and compares by value with a linear scan, so each visited
                // point costs one pass over the whole exclusion list.
                if (mEmptyArrayList.contains(unicodeScope.startValue + i))
                {
                    if (category == EmojiCategoryKinds.SENTIMENTS)
                    {
                        int point = (unicodeScope.startValue + i);
                        if (point == 128101
                            || point == 128108
                            || point == 128109
                            || point == 128113
                            || point == 128114
                            || point == 128115)
                        {
                            tempList.add(0, (unicodeScope.startValue + i));
                        }
                        else
                        {
                            tempList.add((unicodeScope.startValue + i));
                        }
                    }
                    else if (category == EmojiCategoryKinds.NATURE)
                    {
                        if(i == 6)
                        {
                            natureInt = unicodeScope.startValue + i;
                        }
                        else
                        {
                            tempList.add((unicodeScope.startValue + i));
                        }
                    }
                    else if (category == EmojiCategoryKinds.OBJECTS)
                    {
                        if ((unicodeScope.startValue + i) == 127943)
                        {
                            tempList.add(0, (unicodeScope.startValue + i));
                        }
                        else
                        {
                            tempList.add((unicodeScope.startValue + i));
                        }
                    }
                    else if (category == EmojiCategoryKinds.SYMBOLS)
                    {
                        int point = (unicodeScope.startValue + i);
                        if (point == 128256
                            || point == 128257
                            || point == 128258
                            || point == 128260
                            || point == 128261
                            || point == 128262
                            || point == 128263
                            || point == 128264
                            || point == 128265
                            || point == 128277
                            || point == 128300
                            || point == 128301)
                        {
                            tempList.add(0, (unicodeScope.startValue + i));
                        }
                        else
                        {
                            tempList.add((unicodeScope.startValue + i));
                        }
                    }
                    else
                    {
                        tempList.add((unicodeScope.startValue + i));
                    }
                }
                else
                {
                    // Points are appended in scope order, and a point lying in two scopes is added
                    // once per scope: OBJECTS lists 0x1F48C alone and again inside
                    // 0x1F489..0x1F48E, so it appears twice.
                    arrEmojiList.add((unicodeScope.startValue + i));
                }

            }
        }
        
        if(natureInt != -1 && category == EmojiCategoryKinds.NATURE)
        {
            tempList.add(natureInt);
        }
        // Copies the boxed list into a primitive array of exactly its size; a category with no
        // kept points gives a zero-length array, not null.
        int[] resultList = new int[arrEmojiList.size()];
        for (int i = 0; i < arrEmojiList.size(); i++)
        {
            resultList[i] = arrEmojiList.get(i);
        }
        return resultList;
    }
    
    /**
     * Returns the same array as getEmojiOfUnicode, walking each inclusive scope by value rather
     * than by offset and skipping excluded points.
     */
    public int[] getEmojiOfUnicode1(EmojiCategoryKinds category)
    {
        ArrayList<UnicodeScope> scoperList = getEmojiListBy(category);
        ArrayList<Integer> arrEmojiList = new ArrayList<Integer>();
        for (UnicodeScope unicodeScope : scoperList)
        {
            for (int unicodeValue = unicodeScope.getStarValue(); unicodeValue <= unicodeScope.getEndValue(); unicodeValue++)
            {
                if(!mEmptyArrayList.contains(unicodeValue))
                {
                    arrEmojiList.add(unicodeValue);
                }
            }
        }
        int[] resultList = new int[arrEmojiList.size()];
        for (int i = 0; i < arrEmojiList.size(); i++)
        {
            resultList[i] = arrEmojiList.get(i);
        }
        return resultList;
    }

    // 이모지 기본 유니코드 스코프 consturcter
    private class UnicodeScope
    {

        /**
         * Both bounds are inclusive code points; if start exceeded end, both walking loops would
         * run zero times and the scope would add nothing.
         */
        private int startValue;
        private int endValue;

        public UnicodeScope(int start, int end)
        {
            startValue = start;
            endValue = end;
        }

        public int getStarValue()
        {
            return startValue;
        }

        public int getEndValue()
        {
            return endValue;
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////// 이모지 기준 매핑 매소드 //////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////

    private ArrayList<UnicodeScope> getEmojiListBy(EmojiCategoryKinds category)
    {
        // A fresh list is built on every call, and the order of the add calls below sets the order
        // of points in the returned arrays.
        ArrayList<UnicodeScope> scoperList = new ArrayList<EmojiProvider.UnicodeScope>();
        switch (category)
        {
            case SENTIMENTS :
                scoperList.add(new UnicodeScope(0x1F601, 0x1F64F));
                scoperList.add(new UnicodeScope(0x1F464, 0x1F483));
                scoperList.add(new UnicodeScope(0x1F440, 0x1F450));
                scoperList.add(new UnicodeScope(0x1F485, 0x1F487));
                scoperList.add(new UnicodeScope(0x1F48B, 0x1F48C));
                scoperList.add(new UnicodeScope(0x1F48F, 0x1F48F));
                scoperList.add(new UnicodeScope(0x1F491, 0x1F491));
                scoperList.add(new UnicodeScope(0x1F493, 0x1F49F));
                scoperList.add(new UnicodeScope(0x1F4A2, 0x1F4AC));
                break;

            case ARTIFACTS :
                scoperList.add(new UnicodeScope(0x1F492, 0x1F492));
                scoperList.add(new UnicodeScope(0x1F3E0, 0x1F3F0));
                scoperList.add(new UnicodeScope(0x1F488, 0x1F488));
                scoperList.add(new UnicodeScope(0x1F681, 0x1F6A6));
                break;

            case NATURE :
                scoperList.add(new UnicodeScope(0x1F40C, 0x1F43C));
                scoperList.add(new UnicodeScope(0x1F330, 0x1F344));
                scoperList.add(new UnicodeScope(0x1F345, 0x1F353));
                break;
                
            case OBJECTS :
                scoperList.add(new UnicodeScope(0x1F380, 0x1F386));
                scoperList.add(new UnicodeScope(0x1F387, 0x1F391));
                scoperList.add(new UnicodeScope(0x1F5FB, 0x1F5FF));
                scoperList.add(new UnicodeScope(0x1F4A0, 0x1F4A1));
                scoperList.add(new UnicodeScope(0x1F48A, 0x1F48A));
                scoperList.add(new UnicodeScope(0x1F48C, 0x1F48C));
                scoperList.add(new UnicodeScope(0x1F484, 0x1F484));
                scoperList.add(new UnicodeScope(0x1F489, 0x1F48E));
                scoperList.add(new UnicodeScope(0x1F490, 0x1F490));
                scoperList.add(new UnicodeScope(0x1F4B3, 0x1F4E6));
                scoperList.add(new UnicodeScope(0x1F4E7, 0x1F4F6));
                scoperList.add(new UnicodeScope(0x1F525, 0x1F531));
                scoperList.add(new UnicodeScope(0x1F354, 0x1F37B));
                break;
                
            case SYMBOLS :
                // These scopes lie below 0x10000, so each point converts to a single UTF-16 char;
                // scope order rather than numeric order decides output, so 0x2728..0x2747 comes
                // before 0x2702..0x2716.
                scoperList.add(new UnicodeScope(0x2728, 0x2747));
                scoperList.add(new UnicodeScope(0x2702, 0x2716));
                scoperList.add(new UnicodeScope(0x274C, 0x27B0));
                break;

            // A category with no case leaves the scope list empty, so both walking methods return
            // a zero-length array.
            default:
                break;
        }
        return scoperList;

    }

    // 유니코드를 기반으로 이모지의 문자열화된 UTF-16을 가져오는 매소드
    public String convertToUtf16Code(int utf32Value)
    {

        // Character.toChars gives one char for points up to 0xFFFF and a surrogate pair above
        // that, e.g. two chars for 0x1F601; an invalid code point such as a negative value throws
        // IllegalArgumentException.
        String utf16Code = new String(Character.toChars(utf32Value));
        return utf16Code;
    }

    public boolean isEmojiChar(int codePoint)
    {
        // Tests membership in the Unicode EMOTICONS block U+1F600..U+1F64F, so 0x1F601 gives true
        // while 0x1F464 from another SENTIMENTS scope gives false.
        return Character.UnicodeBlock.of(codePoint) == Character.UnicodeBlock.EMOTICONS;
    }

    public boolean isEmojiChar(char c)
    {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.EMOTICONS;
    }

    /**
     * Created on first use by pushToRecentQueue or getRecentQueue; pushToRecentQueue keeps its
     * entries distinct, with the oldest at the head and the newest at the tail.
     */
    private Queue<String> mRecentEmojiQue;

    /**
     * 이모지 대표 상수를 기준으로 최근 이모지 Queue를 구성한다.
     *
     * @param code
     */
    public void pushToRecentQueue(String code)
    {
        if (mRecentEmojiQue == null)
        {
            mRecentEmojiQue = new LinkedList<String>();
        }

        // The size check runs before adding, so after 21 distinct pushes the size is 21 and each
        // further new push polls the head and offers one, staying at 21. The poll also runs when
        // the pushed code is already present, so that push ends one entry shorter.
        if (mRecentEmojiQue.size() > 20)
        {
            mRecentEmojiQue.poll();
        }

        // contains and remove compare with equals, so two equal strings count as the same emoji.
        if (!mRecentEmojiQue.contains(code))
        {
            mRecentEmojiQue.offer(code);
        }
        else
        {
            // 기 등록된 이모지 삭제후 다시 삽입하여 가장 최근 항목으로 갱신
            mRecentEmojiQue.remove(code);
            mRecentEmojiQue.offer(code);
        }
    }

    /**
     * Returns the live queue rather than a copy, so a caller's changes alter this provider's
     * recent list.
     */
    public Queue<String> getRecentQueue()
    {
        if (mRecentEmojiQue == null)
        {
            mRecentEmojiQue = new LinkedList<String>();
        }

        return mRecentEmojiQue;
    }

    public String getRecentEmojiValue()
    {
        // Every entry is followed by "__", the last one included, so the queue [a, b] gives
        // "a__b__"; a queue never created gives an empty string.
        StringBuilder recentEmoji = new StringBuilder();

        if (mRecentEmojiQue != null)
        {
            Iterator<String> it = mRecentEmojiQue.iterator();
            while (it.hasNext())
            {
                recentEmoji.append(it.next());
                recentEmoji.append("__");
            }
        }

        return recentEmoji.toString();
    }

    public void setRecentQueue(String str)
    {
        if (!StringUtility.IsNullOrEmpty(str))
        {
            // split treats "__" as a regex with no special characters and drops trailing empty
            // strings, so "a__b__" yields [a, b]. Pushing them oldest first keeps the saved order;
            // entries join any existing queue rather than replacing it.
            String[] arrStr = str.split("__");
            for (String string : arrStr)
            {
                pushToRecentQueue(string);
            }
        }
    }

}
