/*
 * Stateless string helpers for null-or-empty tests, tokenizing on a set of delimiter characters,
 * null replacement and an all-digits check. The splitting methods reject a null or empty argument
 * with NullPointerException. They return null when no tokens remain after tokenizing.
 */
package kr.co.mz.sevendays.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringUtility {



    /**
     * Only null and zero length count as empty; whitespace is not trimmed, so ' ' gives false.
     */
    public static boolean IsNullOrEmpty(String param){
        boolean result;

        if(param == null){
            result = true;

        }else if(param.length() == 0){
            result = true;

        }else{
            result = false;

        }

        return result;
    }


    /**
     * Covers StringBuilder and other CharSequence values; a String argument binds to the String
     * overload above as the more specific one.
     */
    public static boolean IsNullOrEmpty(CharSequence param){
        boolean result;

        if(param == null){
            result = true;

        }else if(param.length() == 0){
            result = true;

        }else{
            result = false;

        }

        return result;
    }



    /**
     * StringTokenizer treats every character of separator as a delimiter and skips empty tokens.
     * For example, 'a,,b' with ',' gives {a, b}, while ',,' has zero tokens and the method returns
     * null rather than an empty array.
     */
    public static String[] split(String string1, String separator){
        // throw an exception if either input string is null or empty.
        if(StringUtility.IsNullOrEmpty(string1) == true){
            throw new NullPointerException("string1 is null or empty.");
        }
        if(StringUtility.IsNullOrEmpty(separator) == true){
            throw new NullPointerException("separator is null or empty.");
        }


        String[] array = null;

        StringTokenizer tokens = new StringTokenizer(string1, separator);
        int tokenCount = tokens.countTokens();

        if(tokenCount > 0){
            array = new String[tokens.countTokens()];
            int index = 0;

            while (tokens.hasMoreElements()) {
                String str = (String) tokens.nextElement();

                array[index] = str;
                index++;
            }
        }

        return array;
    }


    /**
     * Same tokenizing rules as split; it also returns null, not an empty list, when there are no
     * tokens.
     */
    public static ArrayList<String> splitToList(String string1, String separator){
        // throw an exception if either input string is null or empty.
        if(StringUtility.IsNullOrEmpty(string1) == true){
            throw new NullPointerException("string1 is null or empty.");
        }
        if(StringUtility.IsNullOrEmpty(separator) == true){
            throw new NullPointerException("separator is null or empty.");
        }

        ArrayList<String> array = null;

        StringTokenizer tokens = new StringTokenizer(string1, separator);
        int tokenCount = tokens.countTokens();

        if(tokenCount > 0){
            array = new ArrayList<String>(tokens.countTokens());

            while (tokens.hasMoreElements()) {
                String str = (String) tokens.nextElement();

                array.add(str);
            }
        }

        return array;
    }


    /**
     * Only null is replaced by an empty string; every other value, an empty one included, comes
     * back unchanged.
     */
    public static String checkEmptyString(String string1){
        String result = null;

        if(string1 == null)
            result = "";
        else
            result = string1;

        return result;
    }

    /**
     * The default must be non-null, so the result is never null.
     */
    public static String checkEmptyString(String string1, String defaultValue){
        if(defaultValue == null){
            throw new NullPointerException("defaultValue is null.");
        }

        String result = null;

        if(string1 == null)
            result = defaultValue;
        else
            result = string1;

        return result;
    }

    /**
     * True only when every char passes Character.isDigit, which also accepts non-ASCII digits.
     * '-5' and '1.5' give false. An empty string gives true because the loop never runs, and null
     * throws from toCharArray.
     */
    public static boolean isNumeric(String str) {
        boolean result = false;
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) return result;
        }
        result = true;
        return result;
    }

}
