/*
 * Holds the app's permission name strings as constants inside the nested permission class.
 */
package com.zm.na;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    /**
     * 自定义Permission
     */
    public static final String JPUSH_MESSAGE="com.zm.na.permission.JPUSH_MESSAGE";
  }
}
