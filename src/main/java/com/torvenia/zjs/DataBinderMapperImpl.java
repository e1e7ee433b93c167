/*
 * Maps this module's layout resource ids and root-view tags to the binding class for each inflated
 * layout, so the data binding library can find the right binding. A layout id first goes through
 * INTERNAL_LAYOUT_ID_LOOKUP, which turns the resource id into a local number from 1 to 26.
 * getDataBinder then switches on that number, checks that the root view's tag equals the expected
 * "layout/<name>_0" string, and builds the matching binding. getLayoutId goes the other way, from
 * a tag back to a resource id through InnerLayoutIdLookup. convertBrIdToString turns a numeric
 * binding property id into its name through InnerBrLookup, and collectDependencies gives the
 * library nine further mappers from other modules.
 */
package com.torvenia.zjs;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.databinding.ActivityAiVideoSettingBindingImpl;
import com.torvenia.zjs.databinding.ActivityChooseVideoCoverBindingImpl;
import com.torvenia.zjs.databinding.ActivityPersonalPageBindingImpl;
import com.torvenia.zjs.databinding.ActivityTextLiveNewsBindingImpl;
import com.torvenia.zjs.databinding.ActivityVideoLiveNewsBindingImpl;
import com.torvenia.zjs.databinding.FragmentCameraBindingImpl;
import com.torvenia.zjs.databinding.FragmentVideoLiveDescBindingImpl;
import com.torvenia.zjs.databinding.FragmentVideoLiveNewsAccountBindingImpl;
import com.torvenia.zjs.databinding.FragmentVideoViewerBindingImpl;
import com.torvenia.zjs.databinding.FrgTextLiveDescBindingImpl;
import com.torvenia.zjs.databinding.HeaderLocationSelectBindingImpl;
import com.torvenia.zjs.databinding.LayoutAdapterCompleteFooterBindingImpl;
import com.torvenia.zjs.databinding.LayoutInteractiveVideoInfoBindingImpl;
import com.torvenia.zjs.databinding.LayoutTextLiveBottomBindingImpl;
import com.torvenia.zjs.databinding.LayoutVideoHeaderBindingImpl;
import com.torvenia.zjs.databinding.LayoutVideoLiveTabsBindingImpl;
import com.torvenia.zjs.databinding.UgcFeedDetailActivityBindingImpl;
import com.torvenia.zjs.databinding.UgcFeedDetailAiVideoActivityBindingImpl;
import com.torvenia.zjs.databinding.UgcFeedDetailHeaderInfoBindingImpl;
import com.torvenia.zjs.databinding.UgcFeedFragmentBindingImpl;
import com.torvenia.zjs.databinding.UgcFragmentHomeBindingImpl;
import com.torvenia.zjs.databinding.UgcIncludeFeedDetailAddCommentBindingImpl;
import com.torvenia.zjs.databinding.UgcIncludeUserHeaderBindingImpl;
import com.torvenia.zjs.databinding.UgcLayoutItemFeedBottomBindingImpl;
import com.torvenia.zjs.databinding.UgcListItemFeedBindingImpl;
import com.torvenia.zjs.databinding.UgcPersonalPageHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each lookup answers only for this module's 26 layouts and 45 property ids, and returns null or 0
 * for anything else.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a key it does not
   * hold. That lets 0 mean "not a layout of this module", which the > 0 and <= 0 tests in both
   * getDataBinder methods rely on.
   */
  private static final int LAYOUT_ACTIVITYAIVIDEOSETTING = 1;

  private static final int LAYOUT_ACTIVITYCHOOSEVIDEOCOVER = 2;

  private static final int LAYOUT_ACTIVITYPERSONALPAGE = 3;

  private static final int LAYOUT_ACTIVITYTEXTLIVENEWS = 4;

  private static final int LAYOUT_ACTIVITYVIDEOLIVENEWS = 5;

  private static final int LAYOUT_FRAGMENTCAMERA = 6;

  private static final int LAYOUT_FRAGMENTVIDEOLIVEDESC = 7;

  private static final int LAYOUT_FRAGMENTVIDEOLIVENEWSACCOUNT = 8;

  private static final int LAYOUT_FRAGMENTVIDEOVIEWER = 9;

  private static final int LAYOUT_FRGTEXTLIVEDESC = 10;

  private static final int LAYOUT_HEADERLOCATIONSELECT = 11;

  private static final int LAYOUT_LAYOUTADAPTERCOMPLETEFOOTER = 12;

  private static final int LAYOUT_LAYOUTINTERACTIVEVIDEOINFO = 13;

  private static final int LAYOUT_LAYOUTTEXTLIVEBOTTOM = 14;

  private static final int LAYOUT_LAYOUTVIDEOHEADER = 15;

  private static final int LAYOUT_LAYOUTVIDEOLIVETABS = 16;

  private static final int LAYOUT_UGCFEEDDETAILACTIVITY = 17;

  private static final int LAYOUT_UGCFEEDDETAILAIVIDEOACTIVITY = 18;

  private static final int LAYOUT_UGCFEEDDETAILHEADERINFO = 19;

  private static final int LAYOUT_UGCFEEDFRAGMENT = 20;

  private static final int LAYOUT_UGCFRAGMENTHOME = 21;

  private static final int LAYOUT_UGCINCLUDEFEEDDETAILADDCOMMENT = 22;

  private static final int LAYOUT_UGCINCLUDEUSERHEADER = 23;

  private static final int LAYOUT_UGCLAYOUTITEMFEEDBOTTOM = 24;

  private static final int LAYOUT_UGCLISTITEMFEED = 25;

  private static final int LAYOUT_UGCPERSONALPAGEHEADER = 26;

  /**
   * Keyed by R.layout resource id and valued by the local number, with capacity 26 for the 26
   * entries. For example, get(R.layout.fragment_camera) yields 6, while a resource id from another
   * module yields the default 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Filled once when the class loads, before any lookup can run. Each layout must appear here,
    // in InnerLayoutIdLookup and as a case in getDataBinder. If it is missing here, getDataBinder
    // returns null for it; if it is missing from the switch, the local number matches no case and
    // the method also falls through to null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_video_setting, LAYOUT_ACTIVITYAIVIDEOSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_video_cover, LAYOUT_ACTIVITYCHOOSEVIDEOCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_page, LAYOUT_ACTIVITYPERSONALPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_text_live_news, LAYOUT_ACTIVITYTEXTLIVENEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_live_news, LAYOUT_ACTIVITYVIDEOLIVENEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera, LAYOUT_FRAGMENTCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_live_desc, LAYOUT_FRAGMENTVIDEOLIVEDESC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_live_news_account, LAYOUT_FRAGMENTVIDEOLIVENEWSACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_viewer, LAYOUT_FRAGMENTVIDEOVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frg_text_live_desc, LAYOUT_FRGTEXTLIVEDESC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_location_select, LAYOUT_HEADERLOCATIONSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_adapter_complete_footer, LAYOUT_LAYOUTADAPTERCOMPLETEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_interactive_video_info, LAYOUT_LAYOUTINTERACTIVEVIDEOINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_text_live_bottom, LAYOUT_LAYOUTTEXTLIVEBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_video_header, LAYOUT_LAYOUTVIDEOHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_video_live_tabs, LAYOUT_LAYOUTVIDEOLIVETABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_feed_detail_activity, LAYOUT_UGCFEEDDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_feed_detail_ai_video_activity, LAYOUT_UGCFEEDDETAILAIVIDEOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_feed_detail_header_info, LAYOUT_UGCFEEDDETAILHEADERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_feed_fragment, LAYOUT_UGCFEEDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_fragment_home, LAYOUT_UGCFRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_include_feed_detail_add_comment, LAYOUT_UGCINCLUDEFEEDDETAILADDCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_include_user_header, LAYOUT_UGCINCLUDEUSERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_layout_item_feed_bottom, LAYOUT_UGCLAYOUTITEMFEEDBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_list_item_feed, LAYOUT_UGCLISTITEMFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ugc_personal_page_header, LAYOUT_UGCPERSONALPAGEHEADER);
  }

  /**
   * Builds a new list on each call, holding one mapper for each of nine other modules, and sizes
   * it to 9 to match. The library consults these mappers for layout ids, tags and property ids
   * that this class answers with null or 0.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvenia.common.DataBinderMapperImpl());
    result.add(new com.lzf.easyfloat.DataBinderMapperImpl());
    result.add(new com.lzx.starrysky.DataBinderMapperImpl());
    result.add(new com.tencent.liteav.demo.beauty.DataBinderMapperImpl());
    result.add(new com.tencent.qcloud.ugckit.DataBinderMapperImpl());
    result.add(new com.tencent.qcloud.xiaoshipin.DataBinderMapperImpl());
    result.add(new org.quaterel.cfda.DataBinderMapperImpl());
    result.add(new org.fenlaro.mobile.lib.fm.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 44 give a property name; for example, 3 gives "count". Any other id gives null,
    // because SparseArray.get returns null for a key it does not hold.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Builds the binding for a layout with a single root view. It returns null when layoutId is not
   * one of this module's layouts. It throws RuntimeException when the root view has no tag, and
   * IllegalArgumentException when the tag is not the one expected for that layout, so a view is
   * never bound with the binding class of a different layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_camera maps to 6 and selects the FragmentCameraBindingImpl
    // case. A resource id from another module maps to 0, skips the whole block and reaches return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be local, so an untagged view from a foreign
      // layout returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is one case per local number from 1 to 26, in the same order as the constants. A
      // matching case returns a new binding object on every call, wrapping the given view and
      // component.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAIVIDEOSETTING: {
          // equals is called on the literal, and tag is already known to be non-null. A tag of
          // another type, such as an Integer, therefore just fails the match and reaches the throw
          // below.
          if ("layout/activity_ai_video_setting_0".equals(tag)) {
            return new ActivityAiVideoSettingBindingImpl(component, view);
          }
          // The message names the layout and includes the tag that was found, which makes a wrong
          // layout or a wrong tag easy to spot.
          throw new IllegalArgumentException("The tag for activity_ai_video_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEVIDEOCOVER: {
          if ("layout/activity_choose_video_cover_0".equals(tag)) {
            return new ActivityChooseVideoCoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_video_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALPAGE: {
          if ("layout/activity_personal_page_0".equals(tag)) {
            return new ActivityPersonalPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEXTLIVENEWS: {
          if ("layout/activity_text_live_news_0".equals(tag)) {
            return new ActivityTextLiveNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_text_live_news is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOLIVENEWS: {
          if ("layout/activity_video_live_news_0".equals(tag)) {
            return new ActivityVideoLiveNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_live_news is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMERA: {
          if ("layout/fragment_camera_0".equals(tag)) {
            return new FragmentCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOLIVEDESC: {
          if ("layout/fragment_video_live_desc_0".equals(tag)) {
            return new FragmentVideoLiveDescBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_live_desc is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOLIVENEWSACCOUNT: {
          if ("layout/fragment_video_live_news_account_0".equals(tag)) {
            return new FragmentVideoLiveNewsAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_live_news_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOVIEWER: {
          if ("layout/fragment_video_viewer_0".equals(tag)) {
            return new FragmentVideoViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRGTEXTLIVEDESC: {
          if ("layout/frg_text_live_desc_0".equals(tag)) {
            return new FrgTextLiveDescBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_text_live_desc is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERLOCATIONSELECT: {
          if ("layout/header_location_select_0".equals(tag)) {
            return new HeaderLocationSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_location_select is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADAPTERCOMPLETEFOOTER: {
          if ("layout/layout_adapter_complete_footer_0".equals(tag)) {
            return new LayoutAdapterCompleteFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_adapter_complete_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTINTERACTIVEVIDEOINFO: {
          if ("layout/layout_interactive_video_info_0".equals(tag)) {
            return new LayoutInteractiveVideoInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_interactive_video_info is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTEXTLIVEBOTTOM: {
          if ("layout/layout_text_live_bottom_0".equals(tag)) {
            return new LayoutTextLiveBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_text_live_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVIDEOHEADER: {
          if ("layout/layout_video_header_0".equals(tag)) {
            return new LayoutVideoHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVIDEOLIVETABS: {
          if ("layout/layout_video_live_tabs_0".equals(tag)) {
            return new LayoutVideoLiveTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_live_tabs is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCFEEDDETAILACTIVITY: {
          if ("layout/ugc_feed_detail_activity_0".equals(tag)) {
            return new UgcFeedDetailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_feed_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCFEEDDETAILAIVIDEOACTIVITY: {
          if ("layout/ugc_feed_detail_ai_video_activity_0".equals(tag)) {
            return new UgcFeedDetailAiVideoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_feed_detail_ai_video_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCFEEDDETAILHEADERINFO: {
          if ("layout/ugc_feed_detail_header_info_0".equals(tag)) {
            return new UgcFeedDetailHeaderInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_feed_detail_header_info is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCFEEDFRAGMENT: {
          if ("layout/ugc_feed_fragment_0".equals(tag)) {
            return new UgcFeedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_feed_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCFRAGMENTHOME: {
          if ("layout/ugc_fragment_home_0".equals(tag)) {
            return new UgcFragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCINCLUDEFEEDDETAILADDCOMMENT: {
          if ("layout/ugc_include_feed_detail_add_comment_0".equals(tag)) {
            return new UgcIncludeFeedDetailAddCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_include_feed_detail_add_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCINCLUDEUSERHEADER: {
          if ("layout/ugc_include_user_header_0".equals(tag)) {
            return new UgcIncludeUserHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_include_user_header is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCLAYOUTITEMFEEDBOTTOM: {
          if ("layout/ugc_layout_item_feed_bottom_0".equals(tag)) {
            return new UgcLayoutItemFeedBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_layout_item_feed_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCLISTITEMFEED: {
          if ("layout/ugc_list_item_feed_0".equals(tag)) {
            return new UgcListItemFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_list_item_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_UGCPERSONALPAGEHEADER: {
          if ("layout/ugc_personal_page_header_0".equals(tag)) {
            return new UgcPersonalPageHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ugc_personal_page_header is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids that map to 0. Every local number from 1 to 26 has a case, and each
    // case either returns or throws.
    return null;
  }

  /**
   * Reverses the tag check in getDataBinder. For example, a tag of "layout/fragment_camera_0"
   * returns R.layout.fragment_camera. A tag from another module, or any other string, returns 0,
   * which tells the caller this module does not own that tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched, so InnerLayoutIdLookup is not even loaded
    // for it.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The HashMap gives null for an unknown tag. The ternary tests for null before unboxing, which
    // avoids a NullPointerException and yields 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Variant for layouts with several root views. It returns null for a null or empty array and for
   * a layout that is not local to this module. It throws when the first view has no tag. For a
   * local layout whose first view is tagged, it also returns null, since no path here builds a
   * binding from several roots.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check must come first, because views[0] below would throw
    // ArrayIndexOutOfBoundsException on an empty array. views[0] itself must be non-null for the
    // tag check to run.
    if(views == null || views.length == 0) {
      return null;
    }
    // The <= 0 test catches the 0 default that SparseIntArray returns for a resource id this
    // module does not own.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    // Only the first view's tag is checked; the other views in the array are not read at all.
    if(views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Maps numeric binding property ids 0 to 44 to their names. Id 0 is "_all", the library's id
   * that stands for every property at once. Being a nested static class, it is initialised on the
   * first call of convertBrIdToString, not when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(46);

    static {
      // Each id appears exactly once. A second put with the same id would replace the earlier
      // name, not add a new entry.
      sKeys.put(0, "_all");
      sKeys.put(1, "orderType");
      sKeys.put(2, "album");
      sKeys.put(3, "count");
      sKeys.put(4, "index");
      sKeys.put(5, "titles");
      sKeys.put(6, "title");
      sKeys.put(7, "refreshListener");
      sKeys.put(8, "bannerListener");
      sKeys.put(9, "listVisibility");
      sKeys.put(10, "refreshing");
      sKeys.put(11, "imageUrls");
      sKeys.put(12, "callback");
      sKeys.put(13, "detail");
      sKeys.put(14, "audio");
      sKeys.put(15, "event");
      sKeys.put(16, "likeClick");
      sKeys.put(17, "templateType");
      sKeys.put(18, "mpName");
      sKeys.put(19, "userImg");
      sKeys.put(20, "followCount");
      sKeys.put(21, "accountName");
      sKeys.put(22, "video");
      sKeys.put(23, "compere");
      sKeys.put(24, "textLive");
      sKeys.put(25, "errorStatus");
      sKeys.put(26, "startTime");
      sKeys.put(27, "liveStatus");
      sKeys.put(28, "followState");
      sKeys.put(29, "totalDynamic");
      sKeys.put(30, "emptyStatus");
      sKeys.put(31, "usrInfoClick");
      sKeys.put(32, "videoLive");
      sKeys.put(33, "ugcUser");
      sKeys.put(34, "speakerType");
      sKeys.put(35, "userName");
      sKeys.put(36, "feed");
      sKeys.put(37, "commentData");
      sKeys.put(38, "isShowFollow");
      sKeys.put(39, "isLocationShow");
      sKeys.put(40, "viewModel");
      sKeys.put(41, "refreshColor");
      sKeys.put(42, "mpInfo");
      sKeys.put(43, "complete");
      sKeys.put(44, "desc");
    }
  }

  /**
   * Maps each root-view tag to its layout resource id for getLayoutId, and holds the same 26 tags
   * that getDataBinder compares against. Like InnerBrLookup, it is filled only when first used, on
   * the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      // Keys must match the string literals in getDataBinder exactly. A tag resolved here to a
      // layout is later checked there with equals, and any difference makes that check throw
      // IllegalArgumentException.
      sKeys.put("layout/activity_ai_video_setting_0", R.layout.activity_ai_video_setting);
      sKeys.put("layout/activity_choose_video_cover_0", R.layout.activity_choose_video_cover);
      sKeys.put("layout/activity_personal_page_0", R.layout.activity_personal_page);
      sKeys.put("layout/activity_text_live_news_0", R.layout.activity_text_live_news);
      sKeys.put("layout/activity_video_live_news_0", R.layout.activity_video_live_news);
      sKeys.put("layout/fragment_camera_0", R.layout.fragment_camera);
      sKeys.put("layout/fragment_video_live_desc_0", R.layout.fragment_video_live_desc);
      sKeys.put("layout/fragment_video_live_news_account_0", R.layout.fragment_video_live_news_account);
      sKeys.put("layout/fragment_video_viewer_0", R.layout.fragment_video_viewer);
      sKeys.put("layout/frg_text_live_desc_0", R.layout.frg_text_live_desc);
      sKeys.put("layout/header_location_select_0", R.layout.header_location_select);
      sKeys.put("layout/layout_adapter_complete_footer_0", R.layout.layout_adapter_complete_footer);
      sKeys.put("layout/layout_interactive_video_info_0", R.layout.layout_interactive_video_info);
      sKeys.put("layout/layout_text_live_bottom_0", R.layout.layout_text_live_bottom);
      sKeys.put("layout/layout_video_header_0", R.layout.layout_video_header);
      sKeys.put("layout/layout_video_live_tabs_0", R.layout.layout_video_live_tabs);
      sKeys.put("layout/ugc_feed_detail_activity_0", R.layout.ugc_feed_detail_activity);
      sKeys.put("layout/ugc_feed_detail_ai_video_activity_0", R.layout.ugc_feed_detail_ai_video_activity);
      sKeys.put("layout/ugc_feed_detail_header_info_0", R.layout.ugc_feed_detail_header_info);
      sKeys.put("layout/ugc_feed_fragment_0", R.layout.ugc_feed_fragment);
      sKeys.put("layout/ugc_fragment_home_0", R.layout.ugc_fragment_home);
      sKeys.put("layout/ugc_include_feed_detail_add_comment_0", R.layout.ugc_include_feed_detail_add_comment);
      sKeys.put("layout/ugc_include_user_header_0", R.layout.ugc_include_user_header);
      sKeys.put("layout/ugc_layout_item_feed_bottom_0", R.layout.ugc_layout_item_feed_bottom);
      sKeys.put("layout/ugc_list_item_feed_0", R.layout.ugc_list_item_feed);
      sKeys.put("layout/ugc_personal_page_header_0", R.layout.ugc_personal_page_header);
    }
  }
}
