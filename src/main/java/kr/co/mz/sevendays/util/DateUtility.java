/*
 * Converts between "yyyy-MM-dd" date strings, Date and Calendar values, and builds display labels
 * for them. Most methods split the input with getDateStringArray, load year, month minus one and
 * day into a Calendar, then format it with a pattern chosen by locale. A locale counts as Korean
 * when it is Locale.KOREA or Locale.KOREAN, or its country code in lower case is "kr". The
 * week-based helpers read the start day of the week from the application's data manager unless the
 * caller passes one. getWeekDates walks back from a date to that start day to list seven dates. No
 * state is kept between calls.
 */
package kr.co.mz.sevendays.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.mz.sevendays.SevenDaysApplication;

/**
 * Holds only static methods and int constants, so nothing is shared between calls beyond the
 * default locale, the default time zone and the data manager's start-day setting.
 */
public final class DateUtility {
    
    /**
     * Values for the sortType argument. SHORT picks abbreviated weekday and month names; any other
     * value, LONG included, picks the longer patterns.
     */
    public static final int SHORT = 1;
    public static final int LONG = 2;
    
    /**
     * 날짜 표현 형식 
     */
    public enum DateFormatKinds
    {
        /**
         * Selects the pattern family in getDateFormatString. DEFAULT_FORMAT ignores sortType and
         * locale and always yields yyyy-MM-dd.
         */
        DEFAULT_FORMAT, FULL, Without_Year, Without_Year_Non_Dot, Without_Day, Year_And_Month
    }

    /**
     * 주어진 dateString 의 일치하는 날자(DateDisplayName) 문자열 리턴 
     * @param dateString ( yyyy-mm-dd )
     * @param formatType
     * @param sortType
     * @return
     */
    public static String getDateDisplayName(String dateString,
            DateFormatKinds formatType, int sortType) {
        
        // Delegates with the JVM default locale, so the result follows the device language at the
        // time of the call.
        Locale currentLocale = Locale.getDefault();
        return getDateDisplayName(dateString, currentLocale, formatType,
                sortType);
    }

    /**
     * 주어진 dateString 의 일치하는 날자(DateDisplayName) 문자열 리턴 
     * @param dateString ( yyyy-mm-dd )
     * @param formatType
     * @param sortType
     * @return
     */
    public static String getDateDisplayName(String dateString,
            Locale locale, DateFormatKinds formatType, int sortType) {
                
        // Stays null when StringUtility.IsNullOrEmpty rejects the input, so callers get null
        // instead of an exception for a missing date.
        String headerTitle = null;
        if (!StringUtility.IsNullOrEmpty(dateString)) {
            
            String[] arrdate = getDateStringArray(dateString);

            // Calendar.getInstance starts at the current moment, and set(year, month, day) keeps
            // its time of day, which the date-only patterns do not print. The month is stored
            // zero-based, so "2011-04-09" becomes set(2011, 3, 9).
            Calendar c = Calendar.getInstance();
            // Integer.valueOf throws NumberFormatException for a non-numeric part, and fewer than
            // three parts throw ArrayIndexOutOfBoundsException.
            c.set(Integer.valueOf(arrdate[0]).intValue(),
                    Integer.valueOf(arrdate[1]).intValue() - 1,
                    Integer.valueOf(arrdate[2]).intValue());

            Date date = c.getTime();
            
            // dateformat
            String format = getDateFormatString(formatType, sortType, locale);
            // The same locale chooses the pattern and renders the names, so weekday and month
            // words come out in the language of the chosen pattern.
            SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
            headerTitle = sdf.format(date);        
        }

        return headerTitle;
    }
    
    /**
     * Takes an explicit SimpleDateFormat pattern instead of a DateFormatKinds value; parsing and
     * null handling match the overload above.
     */
    public static String getDateDisplayName(String dateString, Locale locale, String dateFormat) {
        String headerTitle = null;
        if (!StringUtility.IsNullOrEmpty(dateString)) {
            
            String[] arrdate = getDateStringArray(dateString);

            Calendar c = Calendar.getInstance();
            c.set(Integer.valueOf(arrdate[0]).intValue(),
                    Integer.valueOf(arrdate[1]).intValue() - 1,
                    Integer.valueOf(arrdate[2]).intValue());

            Date date = c.getTime();
            
            // dateformat
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
            headerTitle = sdf.format(date);            
        }
        
        return headerTitle;
    }
    

    /**
     * Returns a SimpleDateFormat pattern for the format kind, size and language. The starting
     * pattern is kept when formatType matches no branch, for example when it is null. locale must
     * not be null, because getCountry is called on it.
     */
    static String getDateFormatString(DateFormatKinds formatType, int sortType, Locale locale) {
  
        String format = "EEEE, dd MMM, yyyy";
        
        // 현재 로케일이 한국어 인지 확인
        boolean isKorean = locale == Locale.KOREA || locale == Locale.KOREAN;
        // Any locale whose country code is KR counts as Korean, whatever its language; en_KR, for
        // instance, gets the Korean patterns.
        if(locale.getCountry().toLowerCase().equals("kr")){
            isKorean = true;
        }
        
        // 구분자를 '-' 로 사용 
        if (formatType == DateFormatKinds.DEFAULT_FORMAT) {
            // Prints, for example, 2011-04-09.
            format = "yyyy-MM-dd";
        }
        
        else if (formatType == DateFormatKinds.FULL) {
            // 2011-04-09 was a Saturday, so SHORT gives "2011년 4월 9일 토" for Korean and "Sat, 09
            // Apr, 2011" for English.
            if (sortType == SHORT) {
                if (isKorean) {
                    format = "yyyy년 M월 d일 E"; // 한국어
                }
                else {
                    format = "EEE, dd MMM, yyyy"; // 영어
                }
            }
            else {
                // LONG spells out the weekday: "2011년 4월 9일 토요일" or "Saturday, Apr 09 , 2011".
                if (isKorean) {
                    format = "yyyy년 M월 d일 EEEE"; // 한국어
                }
                else {
                    format = "EEEE, MMM dd , yyyy"; // 영어
                }
            }
        }
        
        else if (formatType == DateFormatKinds.Without_Year) {
            // For English, 2011-04-09 gives "Sat, 09 Apr" with SHORT and "Saturday, 09 April" with
            // LONG.
            if (sortType == SHORT) {
                if (isKorean) {
                    format = "MMM, dd E"; // 한국어
                }
                else {
                    format = "EEE, dd MMM"; // 영어
                }
            }
            else {
                if (isKorean) {
                    format = "MMM, dd일, EEEE"; // 한국어
                }
                else {
                    format = "EEEE, dd MMMM"; // 영어
                }
            }
        }
        
        else if (formatType == DateFormatKinds.Without_Year_Non_Dot) {
            // Uses the same fields as Without_Year with the commas dropped, for example "Sat 09
            // Apr".
            if (sortType == SHORT) {
                if (isKorean) {
                    format = "MMM dd E"; // 한국어
                }
                else {
                    format = "EEE dd MMM"; // 영어
                }
            }
            else {
                if (isKorean) {
                    format = "MMM dd일 EEEE"; // 한국어
                }
                else {
                    format = "EEEE dd MMMM"; // 영어
                }
            }
        }
        
        else if(formatType == DateFormatKinds.Without_Day)
        {
            // Keeps the day of month but no weekday. The Korean pattern is the same for both
            // sizes. English differs only in MMM versus MMMM, giving "09 Apr 2011" and "09 April
            // 2011".
            if (sortType == SHORT) {
                if (isKorean) {
                    format = "yyyy MMM dd"; // 한국어
                }
                else {
                    format = "dd MMM yyyy"; // 영어
                }
            }
            else{
                if (isKorean) {
                    format = "yyyy MMM dd"; // 한국어
                }
                else {
                    format = "dd MMMM yyyy"; // 영어
                }
            }
        }
        else if(formatType == DateFormatKinds.Year_And_Month)
        {
            // For English, SHORT gives "Apr 2011" and LONG gives "April, 2011".
            if (sortType == SHORT) {
                if (isKorean) {
                    format = "yyyy년 MMM,"; // 한국어
                }
                else {
                    format = "MMM yyyy"; // 영어
                }
            }
            else {
                if (isKorean) {
                    format = "yyyy년 MMM"; // 한국어
                }
                else {
                    format = "MMMM, yyyy"; // 영어
                }
            }
        }
        
        return format;
    }
    
    /**
     * Delegates with the current default locale.
     */
    public static String getWeekDisplayName(int iWeekOfMonth, Resources res) {
        Locale currentLocale = Locale.getDefault();
        return getWeekDisplayName(iWeekOfMonth, currentLocale, res);
    }
    
    /**
     * Builds the label from the number and locale alone. For 3, Korean locales get " W3" with a
     * leading space, and others get "W3, " with a trailing comma and space.
     */
    public static String getWeekDisplayName(int iWeekOfMonth, Locale locale, Resources res) {
                
        // 현재 로케일이 한국어 인지 확인
        boolean isKorean = locale == Locale.KOREA || locale == Locale.KOREAN;
        if(locale.getCountry().toLowerCase().equals("kr")){
            isKorean = true;
        }

        if (isKorean) {
            
            return String.format(" W%d", iWeekOfMonth);
        }
        else {
            
            return String.format("W%d, ", iWeekOfMonth);
        }
    }
    
    /**
     * Throws NullPointerException for null or empty input rather than returning null as
     * getDateDisplayName does. The result is the full month name in the default locale, for
     * example "April" for 2011-04-09 in English.
     */
    public static String getMonthDisplayName(String dateString) {
        
        if (StringUtility.IsNullOrEmpty(dateString)) {

            throw new NullPointerException("dateString value is null or empty.");
        }

        String[] arrDate = getDateStringArray(dateString);

        int iYear = Integer.valueOf(arrDate[0]);
        int iMonth = Integer.valueOf(arrDate[1]);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, iYear);
        c.set(Calendar.MONTH, iMonth - 1);
        // The day is forced to 1 so the month cannot roll over. Without it, a call made on the
        // 31st with month April would resolve to April 31, which the lenient Calendar turns into
        // May 1.
        c.set(Calendar.DATE, 1);

        int currentFistDayOfWeek = c.getFirstDayOfWeek();
        // Calendar.getInstance takes the locale's week start. This replaces it with the user's
        // configured start day, which requires SevenDaysApplication.getService to return a working
        // service.
        if (currentFistDayOfWeek != SevenDaysApplication.getService()
                .getDataManager().getStartDayOfWeek()) {

            // first day of week 설정
            c.setFirstDayOfWeek(SevenDaysApplication.getService()
                    .getDataManager().getStartDayOfWeek());
        }

        Locale currentLocale = Locale.getDefault();

        String monthDisplayName = c.getDisplayName(Calendar.MONTH, Calendar.LONG, currentLocale);
        return monthDisplayName;
    }
    
    /**
     * Builds a week header from the first date of the week containing dateString, using the
     * configured start day. It throws for null or empty input.
     */
    @Deprecated
    public static String getWeekViewHeaderDispayName(String dateString) {
        
        if (StringUtility.IsNullOrEmpty(dateString)) {

            throw new NullPointerException("dateString value is null or empty.");
        }

        int startDayOfWeek = SevenDaysApplication.getService()
                .getDataManager().getStartDayOfWeek();

        // Element 0 of getWeekDates is the week's first date under startDayOfWeek. That date can
        // fall in the previous month, and then that month's name and year are shown.
        String mondayString = getWeekDates(dateString, startDayOfWeek)[0];
        String[] arrDate = getDateStringArray(mondayString);

        int iYear = Integer.valueOf(arrDate[0]);
        int iMonth = Integer.valueOf(arrDate[1]);
        int iDate = Integer.valueOf(arrDate[2]);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, iYear);
        c.set(Calendar.MONTH, iMonth - 1); // Calendar.MONTH 는 0 부터 시작
        c.set(Calendar.DATE, iDate);

        int currentFistDayOfWeek = c.getFirstDayOfWeek();
        if (currentFistDayOfWeek != startDayOfWeek) {

            // first day of week 설정
            c.setFirstDayOfWeek(startDayOfWeek);
        }
        
        // WEEK_OF_MONTH depends on the first day of week and on the locale's minimal days in the
        // first week, and one is subtracted from it. Example: 2011-04-09 with a Sunday start
        // resolves to Sunday 2011-04-03. April 1 2011 was a Friday, so with a one-day minimal
        // first week, Apr 3 is week 2 and the value is 1.
        int iWeekOfMonth = c.get(Calendar.WEEK_OF_MONTH) - 1;

        Locale currentLocale = Locale.getDefault();
        
        String monthDisplayName = c.getDisplayName(Calendar.MONTH,
                Calendar.SHORT, currentLocale);
        
        // 현재 로케일이 한국어 인지 확인
        boolean isKorean = currentLocale == Locale.KOREA || currentLocale == Locale.KOREAN;
        if(currentLocale.getCountry().toLowerCase().equals("kr")){
            isKorean = true;
        }

        String headerTitle = null;
        if (isKorean) {

            headerTitle = String.format("%d년 %s %d주 ", iYear, monthDisplayName, iWeekOfMonth);
        }
        else {

            String suffixWeek = null;
            // English ordinal suffix: 1st, 2nd and 3rd, and "th" for every other value, 0
            // included.
            switch (iWeekOfMonth) {
            case 1:
                suffixWeek = String.format("%dst", iWeekOfMonth);
                break;
            case 2:
                suffixWeek = String.format("%dnd", iWeekOfMonth);
                break;
            case 3:
                suffixWeek = String.format("%drd", iWeekOfMonth);
                break;
            default:
                suffixWeek = String.format("%dth", iWeekOfMonth);
                break;
            }
            
            // With the example above, the English header reads "1st Week, Apr, 2011".
            headerTitle = String.format("%s Week, %s, %d", suffixWeek , monthDisplayName, iYear);
        }
        
        return headerTitle;
    }
    
    /**
     * Formats the month of dateString as a full month name plus year in the default locale: "2011년
     * " followed by the month name for Korean, otherwise for example "April, 2011". Null or empty
     * input throws.
     */
    @Deprecated
    public static String getMonthViewHeaderDispayName(String dateString) {

        if (StringUtility.IsNullOrEmpty(dateString)) {

            throw new NullPointerException("dateString value is null or empty.");
        }

        String[] arrDate = getDateStringArray(dateString);

        int iYear = Integer.valueOf(arrDate[0]);
        int iMonth = Integer.valueOf(arrDate[1]);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, iYear);
        c.set(Calendar.MONTH, iMonth - 1);
        c.set(Calendar.DATE, 1);

        int currentFistDayOfWeek = c.getFirstDayOfWeek();
        if (currentFistDayOfWeek != SevenDaysApplication.getService()
                .getDataManager().getStartDayOfWeek()) {

            // first day of week 설정
            c.setFirstDayOfWeek(SevenDaysApplication.getService()
                    .getDataManager().getStartDayOfWeek());
        }

        Locale currentLocale = Locale.getDefault();

        String monthDisplayName = c.getDisplayName(Calendar.MONTH, Calendar.LONG, currentLocale);

        // 현재 로케일이 한국어 인지 확인
        boolean isKorean = currentLocale == Locale.KOREA || currentLocale == Locale.KOREAN;
        if(currentLocale.getCountry().toLowerCase().equals("kr")){
            isKorean = true;
        }
        
        String headerTitle = null;
        if (isKorean) {
            
            headerTitle = String.format("%d년 %s", iYear, monthDisplayName);
        }
        else {
            
            headerTitle = String.format("%s, %d", monthDisplayName, iYear);
        }
        
        return headerTitle;
    }

    /**
     * 주어진 dateString 의 일치하는 날자(DateDisplayName) 문자열 리턴
     * @param dateString ( yyyy-mm-dd )
     * @return
     */
    public static String getArticleViewHeaderDispayName(String dateString) {

        // Always uses the default locale. Korean gets "M월 d일 EEEE"; other locales get, for
        // example, "Sat, April 09". Null or empty input returns null.
        String headerTitle = null;
        if (!StringUtility.IsNullOrEmpty(dateString)) {

            String[] arrdate = getDateStringArray(dateString);

            Calendar c = Calendar.getInstance();
            c.set(Integer.valueOf(arrdate[0]).intValue(),
                    Integer.valueOf(arrdate[1]).intValue() - 1,
                    Integer.valueOf(arrdate[2]).intValue());

            Date date = c.getTime();

            String format;
            Locale locale = Locale.getDefault();

            // 현재 로케일이 한국어 인지 확인
            boolean isKorean = locale == Locale.KOREA || locale == Locale.KOREAN;
            if(locale.getCountry().toLowerCase().equals("kr")){
                isKorean = true;
            }
            
            if (isKorean) {

                format = "M월 d일 EEEE"; // 한국어
            }
            else {

                format = "EEE, MMMM dd";
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
            headerTitle = sdf.format(date);
        }

        return headerTitle;
    }
    
    /**
     * Only the exact Locale.KOREA instance selects the first branch. Every other default locale is
     * formatted with Locale.US, so English names always appear, for example "Sat, 09 Apr".
     */
    @Deprecated
    public static String getDateDisplayNameWidthoutYear(String dateString) {

        String headerTitle = null;
        if (!StringUtility.IsNullOrEmpty(dateString)) {

            String[] arrdate = getDateStringArray(dateString);

            Calendar c = Calendar.getInstance();
            c.set(Integer.valueOf(arrdate[0]).intValue(),
                    Integer.valueOf(arrdate[1]).intValue() - 1,
                    Integer.valueOf(arrdate[2]).intValue());

            Date date = c.getTime();

            String format;
            Locale locale;

            if (Locale.getDefault() == Locale.KOREA) {

                format = "yyyy, MMM, dd"; // 한국어
                locale = Locale.KOREA;
            }
            else {

                format = "EEE, dd MMM"; // 영어              
                locale = Locale.US;
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
            headerTitle = sdf.format(date);
        }

        return headerTitle;
    }

    /**
     * 주어진 Calendar, year 의  일치하는 날자(Calendar => 월(MMM) ) 문자열 리턴
     * @param cal 월을 구할 Calendar
     * @param year 뒤에 붙일 년도
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDisplayNameByYearAndMonth(Calendar cal, int year) {
 
        // Formats cal's abbreviated month in the default locale and appends the year given
        // separately, so the printed year need not be cal's own. An April calendar with 2012 gives
        // "Apr 2012" in English.
        String engMonth = new SimpleDateFormat("MMM").format(cal.getTime());
        String outPutString = engMonth + " " + String.valueOf(year);
        return outPutString;
    }
    
    /**
     * 주어진 year(yyyy), month(MM) 의 일치하는 날자(Calendar => 월(MMMM) ) 문자열 리턴 
     * @param year ( yyyy )
     * @param month ( 1 ~ 12 )
     * @return
     */
    @Deprecated
    public static String getDisplayNameByYearAndMonth(int year, int month) {
        
        // Setting the day to 1 keeps the month from rolling over when today's day of month exceeds
        // the target month's length, for example month 2 requested on the 30th.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, 1);
            
        Locale currentLocale = Locale.getDefault();
        String monthDisplayName = c.getDisplayName(Calendar.MONTH, Calendar.LONG, currentLocale);
        
        String outPutString = null;
        
        // Only the exact Locale.KOREA instance puts the year first, giving "2011 " plus the month
        // name. Others give, for example, "April 2011".
        if(currentLocale == Locale.KOREA){
     
            outPutString = String.format("%d %s", year, monthDisplayName);
        }
        else{
     
            outPutString = String.format("%s %d", monthDisplayName, year);
        }        
        
        return outPutString;
    }    

    /**
     * 현재의 Year-MM-dd HH:mm:ss 형태로 시스템 시간을 구한다.
     * @return 현재의 년-월-일 시:분:초 정보
     */
    public static String getCurrentDateTime() {
        // 현재 날짜/시간 
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Uses a 24-hour clock in the default time zone, for example "2011-04-09 14:05:30".
        String currentTime = dateFormat.format(Calendar.getInstance().getTime());
        return currentTime;
    }
    
    public static String getCurrentTime() {
        // Same as getCurrentDateTime without the year, for example "04-09 14:05:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
        String currentTime = dateFormat.format(Calendar.getInstance().getTime());
        return currentTime;
    }
    
    /**
     * Returns the current instant with its time of day, not midnight.
     */
    public static Date getToday() {
        
        // 현재 날짜
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateFormat.format(today);
        
        return today;
    }
    
    public static String getTodayString() {
        
        // Today's date in yyyy-MM-dd, the form the parsing methods of this class read back.
        String today = getTodayString("yyyy-MM-dd");
        return today;
    }
    
    /**
     * @param dateFormatString
     * @return
     */
    public static String getTodayString(String dateFormatString) {
        
        // Formats the current moment in the default time zone with any SimpleDateFormat pattern.
        // An invalid pattern throws IllegalArgumentException from the constructor.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat(dateFormatString, Locale.getDefault());
        String today = dateFormat.format(c.getTime());
        
        return today;
    }
    
    /**
     * The current instant, with millisecond precision.
     */
    public static Date getNow() {
        // 현재 날짜
        Date currentTime = new Date();
        
        return currentTime;
    }
    
    /**
     * Gets a formatted ISO 8601 String representation of the current date in the local time zone.
     * Format used is yyyy-MM-dd'T'HH:mm:ssZ.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getISO8601StringForDate() {
        
        // 현재 날짜
        Date currentTime = new Date();
                
        // 로컬 타임존을 구한다.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());  
        // A Calendar's getTime is the same instant whatever zone it was built with, so this is
        // simply now.
        Date currentLocalTime = calendar.getTime();  
        // Pattern Z on a formatter with the default time zone prints the local offset at this
        // instant, such as "+0900", daylight saving included.
        DateFormat simpleDate = new SimpleDateFormat("Z");
        String localTime = simpleDate.format(currentLocalTime);
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // The offset becomes a custom zone ID such as "GMT+0900". The output is therefore in local
        // wall time with a matching offset, for example "2011-04-09T14:05:30+0900".
        dateFormat.setTimeZone(TimeZone.getTimeZone(String.format("GMT%s", localTime)));
        String date = dateFormat.format(currentTime);
        
        return date;
    }    
    
    public static int getYear(String dateString) {

        // Returns 0 when getDateStringArray yields an empty array. A null string throws from
        // split, and a non-numeric first part throws NumberFormatException.
        int iYear = 0;

        String[] arrDateString = getDateStringArray(dateString);
        if (arrDateString != null && arrDateString.length > 0) {

            iYear = Integer.parseInt(arrDateString[0]);
        }
        return iYear;
    }
    
    public static int getMonth(String dateString) {

        // The month is returned 1-based as written, for example 4 for 2011-04-09, and is 0 when
        // fewer than two parts exist.
        int iMonth = 0;

        String[] arrDateString = getDateStringArray(dateString);
        if (arrDateString != null && arrDateString.length > 1) {

            iMonth = Integer.parseInt(arrDateString[1]);
        }
        return iMonth;
    }
    
    public static int getDate(String dateString) {

        // Returns 0 when fewer than three parts exist; otherwise the day as written, for example 9
        // for 2011-04-09.
        int iDay = 0;

        String[] arrDateString = getDateStringArray(dateString);
        if (arrDateString != null && arrDateString.length > 2) {

            iDay = Integer.parseInt(arrDateString[2]);
        }
        return iDay;
    }
    
    public static Date getTomorrow(long today) {
        // 내일 날짜 (하루 = 86400000ms)
        Date tomorrow = new Date();
        // Adds exactly 24 hours to the epoch milliseconds. Across a daylight-saving change, the
        // local clock time of the result shifts by an hour.
        tomorrow.setTime(today + 86400000L);
        return tomorrow;
    }
    
    public static String getDayOfWeek(String dateString) {

        String dayNameUpper = null;

        String[] dates = getDateStringArray(dateString);

        Calendar cal = Calendar.getInstance();
        // The time of day stays at the current moment, but only the weekday is read. The input
        // needs three numeric parts or this throws.
        cal.set(Integer.valueOf(dates[0]).intValue(), Integer.valueOf(dates[1]).intValue() - 1, Integer.valueOf(dates[2]).intValue()); // 2011-10-11

        String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()); // Thu
        // Upper-cases with the default locale, so 2011-04-09 in English gives "SAT".
        dayNameUpper = dayName.toUpperCase(); // THU

        return dayNameUpper;
    }

    /**
     * 1 = SUNDAY, 2 = MONDAY, ....
     * @param date
     * @return
     */
    public static int getDayNumbOfWeek(Date date){

        final Calendar c = Calendar.getInstance();
        c.setTime(date);

        // DAY_OF_WEEK does not depend on the first day of week: it runs from 1 for Sunday to 7 for
        // Saturday.
        return c.get(Calendar.DAY_OF_WEEK);
    }
    
    public static int getWeekOfMonth(String dateString) {

        // Uses the user's configured start day from the data manager.
        final int weekOfMonth = getWeekOfMonth(dateString, SevenDaysApplication.getService().getDataManager().getStartDayOfWeek());
        return weekOfMonth;
    }
    
    public static int getWeekOfMonth(String dateString, int firstDayOfWeek) {

        int weekOfMonth = getWeeks(dateString, firstDayOfWeek, Calendar.WEEK_OF_MONTH);
        return weekOfMonth;
    }
    
    public static int getWeeksOfYear(String dateString) {

        // Uses the configured start day, like getWeekOfMonth.
        final int weekNumber = getWeeksOfYear(dateString, SevenDaysApplication.getService().getDataManager().getStartDayOfWeek());
        return weekNumber;
    }
    
    public static int getWeeksOfYear(String dateString, int firstDayOfWeek) {

        final int weekNumber = getWeeks(dateString, firstDayOfWeek, Calendar.WEEK_OF_YEAR);
        return weekNumber;
    }

    /**
     * @param dateString ( yyyy-mm-dd )
     * @param firstDayOfWeek 시작 요일
     * @param type Calendar 필드 (WEEK_OF_MONTH, WEEK_OF_YEAR)
     * @return
     */
    private static int getWeeks(String dateString, int firstDayOfWeek, final int type) {

        // Returns 0 unless the string splits into exactly three parts. The first day of week is
        // set before the date fields, so the requested week field is computed under it. Changing
        // the start from Sunday to Monday can move a Sunday into the previous week number.
        int iWeek = 0;

        String[] arr = getDateStringArray(dateString);

        if (arr != null && arr.length == 3) {

            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(firstDayOfWeek);

            c.set(Calendar.YEAR, Integer.parseInt(arr[0]));
            c.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
            c.set(Calendar.DATE, Integer.parseInt(arr[2]));

            iWeek = c.get(type);
        }
        return iWeek;
    }
    
    /**
     * Expects period[0] as start and period[1] as end, both in yyyy-MM-dd. Returns consecutive
     * date strings from start through end, capped at seven; a null period returns null.
     */
    public static ArrayList<String> getPeriodBetweenWeekDate(String[] period) {

        ArrayList<String> editPeriod = null;

        if (period == null) {
            return null;
        }

        editPeriod = new ArrayList<String>(7);

        String startDate = period[0];
        String endDate = period[1];

        // Both dates parse at midnight local time, so comparing the calendars compares whole days.
        Date d1 = convertStringToDate(startDate);
        Date d2 = convertStringToDate(endDate);

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(d1);
        c2.setTime(d2);

        Boolean isFirst = true;

        // The first pass runs while c1 <= c2 and adds the start date unchanged. Later passes run
        // while c1 < c2 and step one day first, so the end date is included. Example: 2011-04-03
        // to 2011-04-05 yields 03, 04 and 05, and a start after the end yields an empty list.
        while (c1.compareTo(c2) < (isFirst ? 1 : 0)) {

            if (isFirst) {

                c1.add(Calendar.DATE, 0);
                isFirst = false;
            }
            else {
                c1.add(Calendar.DATE, 1);
            }

            Date tempdate = c1.getTime();

            String convertString = convertDateToString(tempdate);

            // Stops adding after seven entries, but the loop still runs until it reaches the end
            // date.
            if (editPeriod.size() != 7) {

                editPeriod.add(convertString);
            }
        }

        return editPeriod;
    }
    
    /**
     * @param dateString 기준 날자(2011-04-09)
     * @param previousCount 이전 달 카운트(2)
     * @param nextCount 이후 달 카운트(2)
     * @return ( ex. 2011-04-09 기준 2011-02, 2011-03, 2011-04, 2011-05, 2011-06 : 총 5개 )
     */
    public static String[] getArgMonthsDate(String dateString, int previousCount, int nextCount) {
        
        // One slot per month from previousCount before to nextCount after the given month, so (2,
        // 2) gives five.
        int length = previousCount + nextCount +1;
        String[] items = new String[length];
        
        Calendar c = Calendar.getInstance();
        
        String[] arr = getDateStringArray(dateString);
        if (arr != null && arr.length == 3) 
        {
            int year  = Integer.parseInt(arr[0]);
            int month = Integer.parseInt(arr[1])-1;
            // Day 1 keeps month arithmetic from clamping. Starting at Jan 31, adding months would
            // pin the day to Feb 28 and then stay at 28.
            int date  = 1;
            
            c.set( Calendar.YEAR,  year );
            c.set( Calendar.MONTH, month );
            c.set( Calendar.DATE,  date );
        }
        
        // 이전 달 
        c.add(Calendar.MONTH, -previousCount);
        
        for(int i = 0; i < length; i++)
        {
            // Each item carries day 01. For 2011-04-09 with (2, 2), the items run from 2011-02-01
            // to 2011-06-01.
            String weekDate = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
            items[i] = weekDate;
          
            // 1달 씩 추가 (다음 달로)
            c.add(Calendar.MONTH, 1);
        }
        
        return items;
    }
    
    @Deprecated
    public static String[] getThreeWeeksDate(String dateString) {

        // Returns the dates seven days before and after dateString, with dateString itself
        // unchanged in the middle. The outer items stay empty strings when the input does not
        // split into three parts.
        String[] items = new String[3];
        String previousWeekDate = "";
        String nextWeekDate = "";

        String[] arr = getDateStringArray(dateString);
        if (arr != null && arr.length == 3) {

            int year  = Integer.parseInt(arr[0]);
            int month = Integer.parseInt(arr[1])-1;
            int date  = Integer.parseInt(arr[2]);
            
            Calendar c = Calendar.getInstance();
            c.set( Calendar.YEAR,  year );
            c.set( Calendar.MONTH, month );
            c.set( Calendar.DATE,  date );
            
            c.add(Calendar.DAY_OF_MONTH, -7);
            previousWeekDate = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
           
            // The fields are reset to the original date before adding seven, so the next-week date
            // is relative to the input, not to the previous-week date. 2011-04-09 gives
            // 2011-04-02, 2011-04-09 and 2011-04-16.
            c.set( Calendar.YEAR,  year );
            c.set( Calendar.MONTH, month );
            c.set( Calendar.DATE,  date );

            c.add(Calendar.DAY_OF_MONTH, 7);
            nextWeekDate = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
        }

        items[0] = previousWeekDate;
        items[1] = dateString;
        items[2] = nextWeekDate;

        return items;
    }
    
    public static Date getFirstDateOfWeek(Date date) {

        final Calendar cal = Calendar.getInstance();
        final Date d = date;
        cal.setTime(d);
        // 요일을 구한다.
        final int nowday = cal.get(Calendar.DAY_OF_WEEK);
        // Always steps back to Sunday, whatever start day is configured, and keeps the time of
        // day. A Saturday (7) moves back six days, so 2011-04-09 gives 2011-04-03.
        cal.add(Calendar.DATE, (nowday - 1) * -1);
        return cal.getTime();
    }

    public static Date getLastDateOfWeek(Date date) {

        final Calendar cal = Calendar.getInstance();
        final Date d = date;
        cal.setTime(d);
        // 요일을 구한다.
        final int nowday = cal.get(Calendar.DAY_OF_WEEK);
        // Steps forward to Saturday by 7 minus DAY_OF_WEEK, so a Sunday moves six days ahead and a
        // Saturday stays put.
        cal.add(Calendar.DATE, 7 - nowday);
        return cal.getTime();
    }
    
    /**
     * Today기준으로 주별 날자값을 리턴한다.
     * @param weekDif Number of weeks (ex. -1, 1)
     * @return Date String
     */
    public static String getDateForWeekDiff(int weekDif) {

        // Shifts today by weekDif times seven days. From 2011-04-09, -1 gives "2011-04-02".
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, weekDif * 7);

        return convertDateToString(c.getTime());
    }
    
    /**
     * 주어진 dateString 기준으로 뷰의 레인지 값을 구합니다.
     * @param dateString ( yyyy-mm-dd )
     * @param startDayOfWeek 시작 요일
     * @return
     */
    public static String[] getWeekDates(String dateString, int startDayOfWeek) {

        // Seven yyyy-MM-dd strings starting at the most recent startDayOfWeek on or before
        // dateString. startDayOfWeek uses the Calendar constants, 1 for Sunday to 7 for Saturday.
        String[] weeks = new String[7];

        String[] dates = DateUtility.getDateStringArray(dateString);
        
        int iYear = Integer.valueOf(dates[0]);
        int iMonth = Integer.valueOf(dates[1]) - 1;
        int iDate = Integer.valueOf(dates[2]);

        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at the current moment and is
        // never printed.
        calendar.set(iYear, iMonth, iDate);
        
        int firstDayofWeekTarget = startDayOfWeek;
        int currentFirstDayOfWeek = calendar.getFirstDayOfWeek();
        if (currentFirstDayOfWeek != firstDayofWeekTarget) {

            // calendar first day of week 설정
            calendar.setFirstDayOfWeek(firstDayofWeekTarget);
        }
        
        // 현재 요일을 구해와서... 
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        
        // setfirstDayOfWeek 값과 다른 요일인 경우...(예> 일요일 시작인데, 목요일 값을 구한 경우...)
        int iMoveCountForFistdayofWeek = 0;
        // The move is computed from DAY_OF_WEEK, which setFirstDayOfWeek does not change. At or
        // after the start day, the date moves back by the difference. Before it, the start lies in
        // the previous calendar week and the move is the difference minus seven. Example: Monday
        // start (2) and Sunday 2011-04-10 (1) give difCount 1, a move of -6, and a start of
        // 2011-04-04.
        if (currentDay >= firstDayofWeekTarget) {
            
            iMoveCountForFistdayofWeek = ( currentDay - firstDayofWeekTarget ) * -1;
        }
        else {

            int difCount = firstDayofWeekTarget - currentDay;
            switch (difCount) {
                
                case 1 : iMoveCountForFistdayofWeek = -6; break;
                case 2 : iMoveCountForFistdayofWeek = -5; break;
                case 3 : iMoveCountForFistdayofWeek = -4; break;
                case 4 : iMoveCountForFistdayofWeek = -3; break;
                case 5 : iMoveCountForFistdayofWeek = -2; break;
                case 6 : iMoveCountForFistdayofWeek = -1; break;                    
            }
        }

        // 주의 시작 요일로 이동
        calendar.add(Calendar.DATE, iMoveCountForFistdayofWeek);
        
        // Adding one day at a time lets Calendar carry month and year boundaries, so a week
        // starting 2011-12-28 runs to 2012-01-03.
        for (int i = 0; i < 7; i++) {

            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            
            weeks[i] = String.format("%d-%02d-%02d", year, month, day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        return weeks;
    }

    /**
     * yyyy-MM-dd 형식의 문자열로 변환한다.
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertDateToString(Date date) {

        // The fixed pattern produces strings that getDateStringArray and convertStringToDate read
        // back.
        return convertDateToString(date, "yyyy-MM-dd");
    }
    
    /**
     * @param date
     * @param dateFormat ("yyyy-MM-dd")
     * @return
     */
    public static String convertDateToString(Date date, String dateFormat) {
        
        // SimpleDateFormat without a locale uses the default locale and the default time zone, so
        // the local calendar day of the Date is printed.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String currentDate = sdf.format(date);
        return currentDate;        
    }
    
    /**
     * date 를 시스템 설정 날자포맷 타입의 형식으로 변경한다.
     * @param date
     * @return
     */
    public static String convertDateToSystemFormat(Date date, Context context) {
        
        // Uses the short date format from the device settings for this context, so the order of
        // day, month and year follows the user's choice.
        java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        String currentDate = df.format(date);
        return currentDate;        
    }
    

    public static Date convertStringToDate(String dateText) 
    {
        // Parses with the fixed yyyy-MM-dd pattern, giving midnight in the default time zone.
        return convertStringToDate(dateText, "yyyy-MM-dd");
    }
    
    /**
     * @param dateText ( yyyy-MM-dd )
     * @param pattern
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date convertStringToDate(String dateText, String pattern) {
        Date date = null;
        // A parse failure, a bad pattern or null text is logged and null is returned, so callers
        // must handle a null Date.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern); 
            date = sdf.parse(dateText);
        } catch (Exception e) {
            Log.error(DateUtility.class, e.getMessage());
        }
        return date;
    }
    
    /**
     * dateString 을 '-' 구분자로 parsing 하여 문자열 배열로 리턴한다.
     * @param dateString
     * @return
     */
    public static String[] getDateStringArray(String dateString) {

        // Splitting "2011-04-09" yields ["2011", "04", "09"]. A string without dashes comes back
        // as a single element, and a null string throws NullPointerException.
        String[] arrDate = dateString.split("-");
        
        if (arrDate == null || arrDate.length == 0) 
        {
            arrDate = dateString.split(".");
        }
        
        return arrDate;   
    }
    
    
    /**
     * 두 날짜의 차이(일자)를 구한다.
     * @param begin
     * @param end
     * @return
     * @throws Exception
     */
    @SuppressLint("SimpleDateFormat")
    public static long getDiffOfDate(String begin, String end) throws Exception {
        // Both dates are parsed in UTC, so each is exactly midnight UTC and the difference is a
        // whole number of days with no daylight-saving hour. Unparseable input throws
        // ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date beginDate = formatter.parse(begin);
        Date endDate = formatter.parse(end);

        // 시간차이를 시간,분,초를 곱한 값으로 나누면 하루 단위가 나옴
        long diff = endDate.getTime() - beginDate.getTime();
        // 2011-04-01 to 2011-04-09 gives 8, and a begin later than the end gives a negative count.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        return diffDays;
    }
    
    
    public static int getGoWeekDiffOfYear(Date selectedDate, Date todayDate) {
        // Date.getYear counts years since 1900, but the offset cancels in the subtraction.
        final int nowYear = todayDate.getYear();
        final int selectedYear = selectedDate.getYear();

        final int diffyear = nowYear - selectedYear;
        int y;
        // Takes the absolute year gap times 52, so 2011 against 2013 gives 104 in either order,
        // and the same year gives 0.
        if (diffyear < 0) {
            //이동한 년월이 현재년보다 작을경우 
            y = (-diffyear) * 52;
        } else {
            y = (diffyear) * 52;
        }
        return y;
    }
}
