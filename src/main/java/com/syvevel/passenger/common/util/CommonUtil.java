/*
 * Static helpers for rounding, saving bitmaps and loading them downscaled, keyboard and status bar
 * queries, version lookup, number formatting and date strings. The date checks parse a stored
 * "yyyy-MM-dd HH:mm:ss" string and subtract it from the current time built by getCurrentTime. They
 * convert the milliseconds to minutes and compare against a limit. Failures are mostly caught and
 * turned into a default result such as false, 0 or null instead of being thrown.
 */
package com.syvevel.passenger.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/***************************************************************************
 * 常用的辅助功能实现
 ***************************************************************************
 */

@SuppressWarnings("deprecation")
public class CommonUtil {


    /**
     * Rounds half up to the given number of decimals. Null counts as zero, and a negative scale
     * throws.
     */
    public static double roundDouble(Double num, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b;
        if (num == null) {
            b = new BigDecimal("0.0");
        } else {
            // Going through Double.toString keeps the short decimal form. So 2.675 is rounded as
            // the decimal 2.675 and gives 2.68 at scale 2, rather than being rounded from the
            // slightly smaller binary value.
            b = new BigDecimal(Double.toString(num));
        }

        BigDecimal one = new BigDecimal("1");
        // Dividing by one with a scale is how the rounding is applied; the value itself is
        // unchanged.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Writes the bitmap as JPEG at quality 100. Returns false if the file cannot be opened or
     * closed, otherwise whatever compress reported.
     */
    public static boolean saveBitmap(Bitmap bmp, String fileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return saved;
    }

    public static Bitmap loadCompressedBitmap(String filePath) {
        Bitmap bm = null;
        /**
         * 获取其原始像素分辨率，规定长宽像素范围，在此区间内不需要处理，区间外进行缩放
         */
        if (filePath != null && new File(filePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            final float pixelExpectedWidth = 480;
            final float pixelExpectedHeight = 800;
            float sampleSize = 1;
            // The longer side decides the factor: a 1920x1080 landscape image gives 1920/480 = 4,
            // and a 1080x1920 portrait one gives 1920/800 = 2.4. A square image, or one within the
            // limits, keeps factor 1.
            if ((options.outWidth > pixelExpectedWidth)
                    && (options.outWidth > options.outHeight)) {
                sampleSize = options.outWidth / pixelExpectedWidth;
            } else if ((options.outHeight > pixelExpectedHeight)
                    && (options.outHeight > options.outWidth)) {
                sampleSize = options.outHeight / pixelExpectedHeight;
            }
            // The cast truncates, so 2.4 becomes 2 and the 1080x1920 example decodes at about
            // 540x960.
            options.inSampleSize = (int) sampleSize;
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(filePath, options);

            // Returns null when decoding failed, since recompressBitmap passes a null through.
            bm = recompressBitmap(bm);
        }
        return bm;
    }

    /**
     * 将图片以JPEG格式重新编码后再解码
     */
    private static Bitmap recompressBitmap(Bitmap bitmap) {
        Bitmap rec = null;
        Bitmap bm = bitmap;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes to an in-memory JPEG at quality 100 and decodes that into a new bitmap, so
            // the result carries the JPEG encoding; the input bitmap itself is not changed.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            ByteArrayInputStream byteIs = new ByteArrayInputStream(
                    baos.toByteArray());
            rec = BitmapFactory.decodeStream(byteIs);
        }
        return rec;

    }

    /**
     * Text made only of whitespace counts as empty, as does a null view.
     */
    public static boolean isEditTextEmpty(EditText edittext) {
        return edittext == null || edittext.getText().toString().trim()
                .length() <= 0;
    }

    public static boolean isStringEmpty(String editStr) {
        return editStr == null || editStr.trim().length() <= 0;
    }

    /**
     * Builds local time as year-month-day with month and day unpadded and the time fields padded
     * to two digits. The date checks below parse this string with the "yyyy-MM-dd HH:mm:ss"
     * pattern.
     */
    public static String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        return year + "-" + month + "-" + day + " "
                + twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second);
    }
    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07".
     */
    public static String twoDigits(int n) {
        return (n < 10) ? "0" + n : "" + n;
    }

    public static void hideKeyboard(EditText edit, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Below API 19 this returns 0, even though the height is still looked up.
     */
    public static int getStatusBarHeightIfSupported(Context context) {
        int statusBarHeight = getStatusBarHeight(context);
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                ? 0
                : statusBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, which leaves the height at 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }

    /**
     * @param number
     * @return 保留两位小数点 如果是整形 则返回111的格式
     */
    public static String formatFloat(float number) {

        // Uses the default locale, so the separators follow it. For example, 1234.567f prints as
        // 1,234.57 where commas group digits, and 3.0f prints as 3.
        NumberFormat nf = NumberFormat.getNumberInstance();
        // 保留两位小数点
        nf.setMaximumFractionDigits(2);

        return nf.format(number);
    }

    @SuppressLint("NewApi")
    public static Date parseDate(String stringDate, String pattern) {
        // A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINESE);
        // The string is read as a time in the GMT+8 zone, whatever the device zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            date = sdf.parse(stringDate);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }

    public static boolean isOver30Minutes(String date) {
        boolean isExpire = false;
        String existTime = date;// 获取以前的时间
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        float dateCamper = 0;
        try {
            Date d_time_old = dateFormat.parse(existTime);
            // 获取当前的时间
            String todayTime = getCurrentTime();
            Date d_time_today = dateFormat.parse(todayTime);
            // Example: a time 45 minutes ago gives 2,700,000 ms, which is 0.75 hours times 60 = 45
            // minutes. That is over 30, so the result is true; a future time gives a negative
            // value and false.
            long times = d_time_today.getTime() - d_time_old.getTime();// 比较以前的时间与当前的时间
            dateCamper = Float.parseFloat(Long.toString(times)) / 3600000
                    * 60;// 换算为分钟
            if (dateCamper > 30) {// 超过30分钟
                isExpire = true;
            }
        } catch (ParseException e) {
            // An unparseable string leaves the result false.
            e.printStackTrace();
        }
        return isExpire;
    }
    public static boolean isOverMinutes(String date, int minute) {
        boolean isExpire = false;
        String existTime = date;// 获取以前的时间
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        float dateCamper = 0;
        // Null or empty input returns false without parsing.
        if (!TextUtils.isEmpty(existTime)) {
            try {
                Date d_time_old = dateFormat.parse(existTime);
                // 获取当前的时间
                String todayTime = getCurrentTime();
                Date d_time_today = dateFormat.parse(todayTime);
                long times = d_time_today.getTime() - d_time_old.getTime();// 比较以前的时间与当前的时间
                dateCamper = Float.parseFloat(Long.toString(times)) / 3600000
                        * 60;// 换算为分钟
                // The comparison is strict, so exactly the given number of minutes is not yet
                // over.
                if (dateCamper > minute) {// 超过指定分钟数
                    isExpire = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isExpire;
    }
    public static boolean isEqual(String ch1, String ch2) {
        // Concatenating with "" turns null into "null", so two nulls are equal and null also
        // equals the string "null".
        return ("" + ch1).equals("" + ch2);
    }
}
