/*
 * Application-wide static drawing settings with their defaults. init, given display metrics,
 * always forces the Simplified Chinese locale on resources. Only on its first call does it record
 * the real screen size, derive hp and choose a drawing radius from the pixel area. Until then the
 * 320x480 defaults apply.
 */
package com.calrovel.street.coastsouth;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Apps {
  private static final String TAG = Apps.class.getName();
  public static boolean NET = false;

  public static String GROUP_DEFAULT = "'default groups'";
  
  public static final String FILEPATH = "/sft/";//资源文件夹
  
  public static int widthPixels = 320;
  public static int heightPixels = 480;
  /**
   * These are computed once at class load from the default size; init does not recompute them.
   */
  public static int widthPixels_60 = widthPixels/8*3;
  public static int heightPixels_60 = heightPixels/4;
  public static int hp = heightPixels / 2;

  public static float radius = 3;
  public static float radius_2 = radius*2;
  public static float radius_4 = radius * 4;
  public static Float y1 = 0f;
  
  public static final String VERSION_CHAR = "#version#";
  
  public static final String[] WEEKS_TITLE = {"0", "1", "2", "3", "4", "5", "6"};
  
  private static  boolean apps = true;
  /**
   * A static flag makes the size and radius setup run only once per process, while the locale
   * change runs on every call.
   */
  public static void init(Context context,DisplayMetrics dm) {
      changeLocaleRes(context,Locale.CHINESE);

    if (apps) {
      apps = false;

      widthPixels = dm.widthPixels;
      heightPixels = dm.heightPixels;
      // With the real height the value is half the height minus 60, for example 800 gives 340; the
      // class-load default has no offset, giving 240.
      hp = (heightPixels >> 1) - 60;

      // The radius is chosen by pixel area. For 480x800 the area is 384000, which equals 640*600
      // and so gives 6. For 1080x1920 the area passes every bound and gives 9.
      if (widthPixels * heightPixels <= 320 * 240) {// ldpi
        radius = 1.5f;
      } else if (widthPixels * heightPixels <= 320 * 480) {// mdpi
        radius = 3f;
      } else if (widthPixels * heightPixels <= 640 * 600) {// hdpi
        radius = 6f;
      } else if (widthPixels * heightPixels <= 1024 * 768) {
        radius = 9f;
      } else {// xhdpi
    	  radius = 9f;
      }
      // The doubled and quadrupled radii are rederived here so that they follow the chosen radius.
      radius_2 = radius * 2;
      radius_4 = radius_2 * 2;
      
      StringBuilder sb = new StringBuilder()
              .append(Build.MODEL).append("{")
              .append(Build.MANUFACTURER).append(",")
              .append(Apps.widthPixels).append("x")
              .append(Apps.heightPixels).append(",")
              .append(Build.VERSION.RELEASE)
              .append("}");
      sb.delete(0, sb.length());
    }
  }
  
  /**
   * Modifies the shared resource configuration in place, then applies it with the current display
   * metrics.
   */
  public static void changeLocaleRes(Context context, Locale locale) {
      Resources resources = context.getResources();
      Configuration config = resources.getConfiguration();
      DisplayMetrics dm = resources.getDisplayMetrics();
      config.locale = Locale.SIMPLIFIED_CHINESE;
      resources.updateConfiguration(config, dm); 
  }
  
  private Apps() {
  }
}
