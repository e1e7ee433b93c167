package org.fenlaro.mobile.lib.fm;

/**
 * The binding variable ids of this module's layouts, as the data binding compiler would list them
 * (written by hand: it does not run in this build). _all is 0, the others follow in name order.
 */
public class BR {
  public static final int _all = 0;

  public static final int activityDetail = 1;

  public static final int album = 2;

  public static final int bannerImages = 3;

  public static final int bannerListener = 4;

  public static final int bannerTitles = 5;

  public static final int callback = 6;

  public static final int columnCount = 7;

  public static final int event = 8;

  public static final int homeBottom = 9;

  public static final int loading = 10;

  public static final int mid = 11;

  public static final int refreshListener = 12;

  public static final int refreshing = 13;

  public static final int song = 14;

  public static final int subtitle = 15;

  public static final int tabIndex = 16;

  public static final int title = 17;

  public static final int visibility = 18;
}
