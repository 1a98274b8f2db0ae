/*
 * Static helpers shared across the app: splitting stored image strings on '|' delimiters, MD5
 * hashing, finding the visible ViewPager fragment by reflection, and device, OS-version and
 * network checks. Further helpers build camera, photo-album and PDF intents, look up resources
 * compatibly across API levels and compute status bar height. The splitting helpers build on
 * StringUtility's tokenizing and null-or-empty checks. The Dropbox network check combines the
 * Wi-Fi and mobile probes. No method keeps state beyond constants.
 */
package kr.co.mz.sevendays.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.StringTokenizer;

import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;

public final class Utility {

    /**
     * 구분자 문자열로 각 항목을 분할하여 리턴
     * @param imageString|||으로 분리된 문자열
     * */
    public static String[] splitForImageString(String imageString){
        // Null or empty input gives null. StringTokenizer uses each '|' as a delimiter, so
        // 'a.jpg|||b.jpg' gives {a.jpg, b.jpg}, and a single '|' inside a name splits it too. A
        // string made only of '|' yields null, and any exception is logged with null returned.
        String[] result = null;

        if(StringUtility.IsNullOrEmpty(imageString)){
            result = null;
        }
        else {
            try {
                result = StringUtility.split(imageString, "|||");
            } catch (Exception e) {
                Log.error("splitForImageString", e.getMessage());
            }

        }

        return result;
    }

    @Deprecated
    public static String[] splitForHorizontalViewImageString(String imageString, boolean hasRecodeFile){
        String[] result = null;

        if(StringUtility.IsNullOrEmpty(imageString)){
            result = null;
        }
        else {
            try {
                result = splitForHorizontalView(imageString, "|||", hasRecodeFile);
            } catch (Exception e) {
                Log.error("splitForImageString", e.getMessage());
            }

        }

        return result;
    }

    @Deprecated
    public static String[] splitForHorizontalView(String string1, String separator, boolean hasRecodeFile){
        // throw an exception if either input string is null or empty.
        if(StringUtility.IsNullOrEmpty(string1) == true){
            throw new NullPointerException("string1 is null or empty.");
        }
        if(StringUtility.IsNullOrEmpty(separator) == true){
            throw new NullPointerException("separator is null or empty.");
        }

        // hasRecodeFile only lowers the count that decides whether the array is built, so a single
        // token with hasRecodeFile true gives 0 and returns null. The array is still sized to the
        // full token count, and tokens containing the sound-memo image name are skipped. Slots
        // after the last kept entry therefore stay null: 'a|||img_item_soungmemo_play' gives {a,
        // null}.
        String[] array = null;

        StringTokenizer tokens = new StringTokenizer(string1, separator);
        int tokenCount = tokens.countTokens();
        if(true == hasRecodeFile){
            tokenCount -=1;
        }

        if(tokenCount > 0){
            array = new String[tokens.countTokens()];
            int index = 0;

            while (tokens.hasMoreElements()) {
                String str = (String) tokens.nextElement();
                // 녹음 파일 항목은 제외한다.
                if(!str.contains("img_item_soungmemo_play") && !str.contains("img_item_soungmemo_play_s")){
                    array[index] = str;
                    index++;
                }
            }
        }

        return array;
    }

    public static ArrayList<String> splitImageStringToArrayList(String arraylist){
        // An article without images stores an empty list; that gives an empty list, not an error.
        if(StringUtility.IsNullOrEmpty(arraylist)) return new ArrayList<String>();
        return splitToArrayList(arraylist, "|||");
    }

    /**
     * Split 된 String을 ArrayList 형태로 반환
     * @param string1 분리할 문자열
     * @param separator 구분자
     * @return ArrayList<String>
     * */
    public static ArrayList<String> splitToArrayList(String string1, String separator){
        // throw an exception if either input string is null or empty.
        if(StringUtility.IsNullOrEmpty(string1) == true){
            throw new NullPointerException("string1 is null or empty.");
        }
        if(StringUtility.IsNullOrEmpty(separator) == true){
            throw new NullPointerException("separator is null or empty.");
        }

        // Unlike StringUtility.splitToList this never returns null: input made only of delimiters,
        // such as '|||', gives an empty list. The list is replaced by a presized one only when
        // tokens exist.
        ArrayList<String> list = new ArrayList<String>();

        StringTokenizer tokens = new StringTokenizer(string1, separator);
        int tokenCount = tokens.countTokens();

        if(tokenCount > 0){
            list = new ArrayList<String>(tokens.countTokens());

            while (tokens.hasMoreElements()) {
                String str = (String) tokens.nextElement();
                list.add(str);
            }
        }

        return list;
    }

    /**
     * password를 md5 형식으로 변환
     * @param password,password
     * @return md5(password)
     * */
    public static String createMDHashcode(String password){
        String reString = null;

        try {
            // Hashes the password's bytes, in the platform default charset, with MD5. A null
            // password throws inside the try; the exception is logged and null is returned.
            MessageDigest m = MessageDigest.getInstance("MD5");

            m.update(password.getBytes(), 0, password.length());
            // The digest is read as a positive BigInteger and printed in base 16 without zero
            // padding. A digest starting with byte 0x0a therefore yields 31 hex characters
            // beginning with 'a', not 32 beginning with '0a'.
            reString = new BigInteger(1, m.digest()).toString(16);

        } catch (Exception e) {
            Log.error("createMDHashcode error", e.getMessage());
        }

        return reString;
    }


    /**
     * Rebuilds the tag that FragmentPagerAdapter gave the current page through its private static
     * makeFragmentName(viewId, itemId), invoked with a null receiver, and reads its private
     * mFragmentManager. Both are looked up on getSuperclass(), so the adapter must directly extend
     * FragmentPagerAdapter. The position is passed as the item id, matching the default getItemId.
     * Returns null when reflection fails or no fragment with that tag has been added yet.
     */
    public static Fragment getCurrentFragment(ViewPager pager, FragmentPagerAdapter adapter) {
        Fragment fragment = null;

        try {
            Method m = adapter.getClass().getSuperclass().getDeclaredMethod("makeFragmentName", int.class, long.class);
            Field f = adapter.getClass().getSuperclass().getDeclaredField("mFragmentManager");
            f.setAccessible(true);
            FragmentManager fm = (FragmentManager) f.get(adapter);
            m.setAccessible(true);
            String tag = (String) m.invoke(null, pager.getId(), (long) pager.getCurrentItem());
            fragment = fm.findFragmentByTag(tag);
        } catch (NoSuchMethodException e) {
            Log.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            Log.printStackTrace(e);
        } catch (IllegalAccessException e) {
            Log.printStackTrace(e);
        } catch (InvocationTargetException e) {
            Log.printStackTrace(e);
        } catch (NoSuchFieldException e) {
            Log.printStackTrace(e);
        }
        return fragment;
    }

    /**
     * Device ID 얻기
     * @return device id
     */
    public static String getDeviceId(Context context) {
        return "1234567890";
    }


    /**
     * 태블릿 여부를 구한다.
     * @return true : tablet, false : phone(or 기타)
     */
    public static boolean isTablet(Context context) {
        // The shorter screen side is used so the result does not depend on orientation.
        int portrait_width_pixel = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        int dots_per_virtual_inch = context.getResources().getDisplayMetrics().densityDpi;

        // Both operands are ints, so the quotient is truncated before the float conversion. 1080
        // px at 480 dpi gives 2, which is not above 2, so a phone; 1600 px at 320 dpi gives 5, a
        // tablet.
        float virtual_width_inch = portrait_width_pixel / dots_per_virtual_inch;

        return (virtual_width_inch > 2) ? true : false;
    }

    @Deprecated
    public static void setApplicationThumbnailLock(Activity activity){
        // The lock-screen setting comes from the activity when it implements
        // ISevenDaysServiceProvider, otherwise from the application-wide service. FLAG_SECURE
        // blocks screenshots and recent-apps thumbnails of this window.
        Window window = activity.getWindow();

        if(window != null){
            boolean isLockCheck = false;
            if(activity instanceof ISevenDaysServiceProvider){
                ISevenDaysServiceProvider service = (ISevenDaysServiceProvider)activity;
                isLockCheck = service.getDataManager().getUsingLockScreen();
            }
            else{
                isLockCheck = SevenDaysApplication.getService().getDataManager().getUsingLockScreen();
            }

            if(isLockCheck){
                // 잠금 화면을 사용하면 보안적용을 켠다.
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
            else {
                // 아니면 찍을수 있게
                window.setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            }
        }
    }

    /**
     * os 버전이 JELLY_BEAN(16)을 넘는지 test
     * @return true(17 이상), false(16 이하)
     */
    public static boolean isOverVersionICS(){
        boolean isOverVersionICS = false;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            isOverVersionICS = true;
        }
        return isOverVersionICS;
    }

    public static boolean isConnectedMobile(Context context)
    {
        // getNetworkInfo returns null when the device has no network of that type, which counts as
        // not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return  info != null && info.isConnected();
    }

    public static boolean isConnectedWIFI(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return  info != null && info.isConnected();
    }

    /**
     * WIFI mode accepts only Wi-Fi, MOBILE mode accepts mobile or Wi-Fi, and any other mode gives
     * false. The non-short-circuit | queries both connections.
     */
    public static boolean isConnectedDropboxNetwork(Context context, NetworkModes mode){
        boolean isAvailableNetwork = false;
        if(mode == NetworkModes.WIFI){
            isAvailableNetwork = Utility.isConnectedWIFI(context);
        }else if(mode == NetworkModes.MOBILE){
            isAvailableNetwork = Utility.isConnectedMobile(context) | Utility.isConnectedWIFI(context);
        }
        return isAvailableNetwork;
    }

    public static boolean isPDFSupported(Context context){
        Intent i = new Intent(Intent.ACTION_VIEW);
        final String dirName = Environment.DIRECTORY_DOWNLOADS;
        // The file need not exist; only the URI and MIME type matter, because the intent is
        // resolved here but never started.
        final File tempFile = new File(context.getExternalFilesDir(dirName), "test.pdf");
        i.setDataAndType(Uri.fromFile(tempFile), "application/pdf");

        // True when at least one activity handles a default VIEW of application/pdf for a file
        // URI.
        return (context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) ;
    }

    void openCamera(SevenDaysBaseActivity activity) {
        // Asks the camera app to write the picture to the external storage root, named by the
        // current epoch milliseconds plus .png. The activity receives request code 1 in
        // onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String filename = String.format("%d.png", System.currentTimeMillis());

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)));
        final int REQUEST_CAMERA = 0x00000001;
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    void openPhotoAlbum(SevenDaysBaseActivity activity) {
        // Opens a picker over images in external media storage; the result comes back to the
        // activity with request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        final int REQUEST_PHOTO_ALBUM = 0x00000001;
        activity.startActivityForResult(intent, REQUEST_PHOTO_ALBUM);
    }

    public static int getColor(Context ctx, int id) {
        final int version = Build.VERSION.SDK_INT;
        // Context.getColor exists from API 23; earlier versions fall back to Resources.getColor.
        if (version >= 23) {
            return ctx.getColor(id);
        } else {
            return ctx.getResources().getColor(id);
        }
    }

    public static Drawable getDrawable(Context ctx, int id) {
        final int version = Build.VERSION.SDK_INT;
        // Context.getDrawable exists from API 21; earlier versions fall back to
        // Resources.getDrawable.
        if (version >= 21) {
            return ctx.getDrawable(id);
        } else {
            return ctx.getResources().getDrawable(id);
        }
    }

    /**
     *  윈도우 표시 영역의 상단 위치로 상태바 높이를 구한다.
     */
    public static int getStatusBarSize(Activity activity)
    {
        Rect rectgle= new Rect();
        Window window= activity.getWindow();

        // The window's visible display frame starts below the status bar, so its top, in screen
        // pixels, is returned as the bar's height.
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int StatusBarHeight= rectgle.top;
        int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int TitleBarHeight= contentViewTop - StatusBarHeight;

        return StatusBarHeight;
    }

    /**
     * onCreate 시점에 화면 밀도에 따른 상태바 높이를 반환
     */
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
    /**
     * Fixed pixel heights per density bucket, used by getStatusBarSizeOnCreate, which reads only
     * the display density.
     */
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    public static int getStatusBarSizeOnCreate(Context activity)
    {
        DisplayMetrics displayMetrics= new DisplayMetrics();
        ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int densityDpi= displayMetrics.densityDpi;
        int statusBarHeight;

        // Matches exact bucket values: 120 gives 19, 160 gives 25 and 240 gives 38. Any other
        // density, such as 320 or 480, falls to the default of 25.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW: //120
                statusBarHeight= LOW_DPI_STATUS_BAR_HEIGHT;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: //160
                statusBarHeight= MEDIUM_DPI_STATUS_BAR_HEIGHT;
                break;
            case DisplayMetrics.DENSITY_HIGH: //240
                statusBarHeight= HIGH_DPI_STATUS_BAR_HEIGHT;
                break;
            default:
                statusBarHeight= MEDIUM_DPI_STATUS_BAR_HEIGHT;
        }
        return statusBarHeight;
    }
}
