/*
 * Maps this module's layout resource ids to data-binding classes for the Android data binding
 * framework. A static table turns each R.layout id into a local index from 1 to 26. getDataBinder
 * switches on that index, checks that the root view's tag equals the expected "layout/<name>_0"
 * string, and constructs the matching binding. getLayoutId goes the other way, from tag string to
 * R.layout id, and convertBrIdToString turns a binding-variable index into its name.
 * collectDependencies returns the mappers of four other modules. All lookup tables are filled in
 * static initializers and are only read after that.
 */
package org.fenlaro.mobile.lib.fm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fenlaro.mobile.lib.fm.databinding.FmActivityAlbumListBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmActivityEventDetailBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmActivityHomeNtBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmActivityLayoutListBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmActivityTextListBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmAlbumDetailFragmentBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmAlbumListFragmentBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmCommonLayoutListBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmDialogRecyclerviewBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmFragmentEventListBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmFragmentHomeBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmFragmentReadBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmHeaderEventDetailBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmHeaderFragmentReadBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmIncludeLayoutAudioSearchBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmItemAlbumListBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmItemAlbumListItemBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmItemAudioBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmItemEventBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmItemHomeBottomBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmItemHomeMidBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmLayoutAlbumDetailBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmLayoutAlbumTrackBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmPlayTrackFragmentBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmShareListBottomFragmentBindingImpl;
import org.fenlaro.mobile.lib.fm.databinding.FmTextDetailFragmentBindingImpl;

/**
 * Each layout appears in four places that must agree: an index constant, an entry in
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a tag entry in
 * InnerLayoutIdLookup. Adding a layout means touching all four.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key. An index of 0
   * therefore means the layout id does not belong to this module.
   */
  private static final int LAYOUT_FMACTIVITYALBUMLIST = 1;

  private static final int LAYOUT_FMACTIVITYEVENTDETAIL = 2;

  private static final int LAYOUT_FMACTIVITYHOMENT = 3;

  private static final int LAYOUT_FMACTIVITYLAYOUTLIST = 4;

  private static final int LAYOUT_FMACTIVITYTEXTLIST = 5;

  private static final int LAYOUT_FMALBUMDETAILFRAGMENT = 6;

  private static final int LAYOUT_FMALBUMLISTFRAGMENT = 7;

  private static final int LAYOUT_FMCOMMONLAYOUTLIST = 8;

  private static final int LAYOUT_FMDIALOGRECYCLERVIEW = 9;

  private static final int LAYOUT_FMFRAGMENTEVENTLIST = 10;

  private static final int LAYOUT_FMFRAGMENTHOME = 11;

  private static final int LAYOUT_FMFRAGMENTREAD = 12;

  private static final int LAYOUT_FMHEADEREVENTDETAIL = 13;

  private static final int LAYOUT_FMHEADERFRAGMENTREAD = 14;

  private static final int LAYOUT_FMINCLUDELAYOUTAUDIOSEARCH = 15;

  private static final int LAYOUT_FMITEMALBUMLIST = 16;

  private static final int LAYOUT_FMITEMALBUMLISTITEM = 17;

  private static final int LAYOUT_FMITEMAUDIO = 18;

  private static final int LAYOUT_FMITEMEVENT = 19;

  private static final int LAYOUT_FMITEMHOMEBOTTOM = 20;

  private static final int LAYOUT_FMITEMHOMEMID = 21;

  private static final int LAYOUT_FMLAYOUTALBUMDETAIL = 22;

  private static final int LAYOUT_FMLAYOUTALBUMTRACK = 23;

  private static final int LAYOUT_FMPLAYTRACKFRAGMENT = 24;

  private static final int LAYOUT_FMSHARELISTBOTTOMFRAGMENT = 25;

  private static final int LAYOUT_FMTEXTDETAILFRAGMENT = 26;

  /**
   * Keyed by R.layout id, with the local index as the value. The initial capacity of 26 equals the
   * number of layouts registered below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // This runs once when the class loads. The single-view getDataBinder depends on every layout
    // being present here: a layout left out falls through to null instead of reaching its switch
    // case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_activity_album_list, LAYOUT_FMACTIVITYALBUMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_activity_event_detail, LAYOUT_FMACTIVITYEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_activity_home_nt, LAYOUT_FMACTIVITYHOMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_activity_layout_list, LAYOUT_FMACTIVITYLAYOUTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_activity_text_list, LAYOUT_FMACTIVITYTEXTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_album_detail_fragment, LAYOUT_FMALBUMDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_album_list_fragment, LAYOUT_FMALBUMLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_common_layout_list, LAYOUT_FMCOMMONLAYOUTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_dialog_recyclerview, LAYOUT_FMDIALOGRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_fragment_event_list, LAYOUT_FMFRAGMENTEVENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_fragment_home, LAYOUT_FMFRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_fragment_read, LAYOUT_FMFRAGMENTREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_header_event_detail, LAYOUT_FMHEADEREVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_header_fragment_read, LAYOUT_FMHEADERFRAGMENTREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_include_layout_audio_search, LAYOUT_FMINCLUDELAYOUTAUDIOSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_item_album_list, LAYOUT_FMITEMALBUMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_item_album_list_item, LAYOUT_FMITEMALBUMLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_item_audio, LAYOUT_FMITEMAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_item_event, LAYOUT_FMITEMEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_item_home_bottom, LAYOUT_FMITEMHOMEBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_item_home_mid, LAYOUT_FMITEMHOMEMID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_layout_album_detail, LAYOUT_FMLAYOUTALBUMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_layout_album_track, LAYOUT_FMLAYOUTALBUMTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_play_track_fragment, LAYOUT_FMPLAYTRACKFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_share_list_bottom_fragment, LAYOUT_FMSHARELISTBOTTOMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fm_text_detail_fragment, LAYOUT_FMTEXTDETAILFRAGMENT);
  }

  /**
   * Builds the binding for one inflated root view. It resolves layoutId to a local index, rejects
   * a missing tag, then picks the case for that index and compares the tag against the one string
   * that case accepts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id from another module, get returns 0. The if below is then skipped and the
    // method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag records which layout was inflated. A null tag is reported as a
      // RuntimeException rather than a null result, so a known layout without a tag fails loudly.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FMACTIVITYALBUMLIST: {
          // Worked example: inflating fm_item_audio passes R.layout.fm_item_audio, which maps to
          // index 18. Case 18 accepts only the tag "layout/fm_item_audio_0" and builds
          // FmItemAudioBindingImpl. Any other tag on that view throws IllegalArgumentException,
          // and the message includes the tag that was received. Every case below follows the same
          // pattern with its own name.
          if ("layout/fm_activity_album_list_0".equals(tag)) {
            return new FmActivityAlbumListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_activity_album_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FMACTIVITYEVENTDETAIL: {
          if ("layout/fm_activity_event_detail_0".equals(tag)) {
            return new FmActivityEventDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_activity_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FMACTIVITYHOMENT: {
          if ("layout/fm_activity_home_nt_0".equals(tag)) {
            return new FmActivityHomeNtBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_activity_home_nt is invalid. Received: " + tag);
        }
        case  LAYOUT_FMACTIVITYLAYOUTLIST: {
          if ("layout/fm_activity_layout_list_0".equals(tag)) {
            return new FmActivityLayoutListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_activity_layout_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FMACTIVITYTEXTLIST: {
          if ("layout/fm_activity_text_list_0".equals(tag)) {
            return new FmActivityTextListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_activity_text_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FMALBUMDETAILFRAGMENT: {
          if ("layout/fm_album_detail_fragment_0".equals(tag)) {
            return new FmAlbumDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_album_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FMALBUMLISTFRAGMENT: {
          if ("layout/fm_album_list_fragment_0".equals(tag)) {
            return new FmAlbumListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_album_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FMCOMMONLAYOUTLIST: {
          if ("layout/fm_common_layout_list_0".equals(tag)) {
            return new FmCommonLayoutListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_common_layout_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FMDIALOGRECYCLERVIEW: {
          if ("layout/fm_dialog_recyclerview_0".equals(tag)) {
            return new FmDialogRecyclerviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_dialog_recyclerview is invalid. Received: " + tag);
        }
        case  LAYOUT_FMFRAGMENTEVENTLIST: {
          if ("layout/fm_fragment_event_list_0".equals(tag)) {
            return new FmFragmentEventListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_fragment_event_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FMFRAGMENTHOME: {
          if ("layout/fm_fragment_home_0".equals(tag)) {
            return new FmFragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FMFRAGMENTREAD: {
          if ("layout/fm_fragment_read_0".equals(tag)) {
            return new FmFragmentReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_fragment_read is invalid. Received: " + tag);
        }
        case  LAYOUT_FMHEADEREVENTDETAIL: {
          if ("layout/fm_header_event_detail_0".equals(tag)) {
            return new FmHeaderEventDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_header_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FMHEADERFRAGMENTREAD: {
          if ("layout/fm_header_fragment_read_0".equals(tag)) {
            return new FmHeaderFragmentReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_header_fragment_read is invalid. Received: " + tag);
        }
        case  LAYOUT_FMINCLUDELAYOUTAUDIOSEARCH: {
          if ("layout/fm_include_layout_audio_search_0".equals(tag)) {
            return new FmIncludeLayoutAudioSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_include_layout_audio_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FMITEMALBUMLIST: {
          if ("layout/fm_item_album_list_0".equals(tag)) {
            return new FmItemAlbumListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_item_album_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FMITEMALBUMLISTITEM: {
          if ("layout/fm_item_album_list_item_0".equals(tag)) {
            return new FmItemAlbumListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_item_album_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FMITEMAUDIO: {
          if ("layout/fm_item_audio_0".equals(tag)) {
            return new FmItemAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_item_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_FMITEMEVENT: {
          if ("layout/fm_item_event_0".equals(tag)) {
            return new FmItemEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_item_event is invalid. Received: " + tag);
        }
        case  LAYOUT_FMITEMHOMEBOTTOM: {
          if ("layout/fm_item_home_bottom_0".equals(tag)) {
            return new FmItemHomeBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_item_home_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_FMITEMHOMEMID: {
          if ("layout/fm_item_home_mid_0".equals(tag)) {
            return new FmItemHomeMidBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_item_home_mid is invalid. Received: " + tag);
        }
        case  LAYOUT_FMLAYOUTALBUMDETAIL: {
          if ("layout/fm_layout_album_detail_0".equals(tag)) {
            return new FmLayoutAlbumDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_layout_album_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FMLAYOUTALBUMTRACK: {
          if ("layout/fm_layout_album_track_0".equals(tag)) {
            return new FmLayoutAlbumTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_layout_album_track is invalid. Received: " + tag);
        }
        case  LAYOUT_FMPLAYTRACKFRAGMENT: {
          if ("layout/fm_play_track_fragment_0".equals(tag)) {
            return new FmPlayTrackFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_play_track_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FMSHARELISTBOTTOMFRAGMENT: {
          if ("layout/fm_share_list_bottom_fragment_0".equals(tag)) {
            return new FmShareListBottomFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_share_list_bottom_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FMTEXTDETAILFRAGMENT: {
          if ("layout/fm_text_detail_fragment_0".equals(tag)) {
            return new FmTextDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fm_text_detail_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every switch
    // case either returns or throws.
    return null;
  }

  /**
   * Variant for a layout whose binding spans several root views. Only the tag of the first view is
   * read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // A known layout whose first view has no tag still throws here, before the switch is
      // reached.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases. A known layout with a tag therefore falls through to the null
      // return as well.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to an R.layout id, backed by InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. A tag that is not in the map also yields 0,
    // and the null check on tmpVal avoids unboxing a null Integer.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Resolves a binding-variable index to its name through InnerBrLookup. For example, 14 gives
   * "audio".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an index with no entry, so any index outside 0 to 15 comes
    // back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Supplies the mappers of four other modules so the data binding framework can also consult them
   * for layouts this class does not own.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the number of mappers added below. A new instance of each is
    // created on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.torvenia.common.DataBinderMapperImpl());
    result.add(new com.lzf.easyfloat.DataBinderMapperImpl());
    result.add(new com.lzx.starrysky.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holding the table in a static nested class means it is built only when convertBrIdToString
   * first reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      // Index 0 is mapped to "_all". The remaining entries hold one variable name per index from 1
      // to 15.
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
    }
  }

  /**
   * Maps tag strings to R.layout ids, the reverse of the tag checks in getDataBinder. Its keys
   * must match those tag strings character for character, or getLayoutId returns 0 for that
   * layout.
   */
  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      // Example: the key "layout/fm_activity_album_list_0" gives R.layout.fm_activity_album_list.
      // The table maps that id to index 1, and case 1 checks for this same tag.
      sKeys.put("layout/fm_activity_album_list_0", R.layout.fm_activity_album_list);
      sKeys.put("layout/fm_activity_event_detail_0", R.layout.fm_activity_event_detail);
      sKeys.put("layout/fm_activity_home_nt_0", R.layout.fm_activity_home_nt);
      sKeys.put("layout/fm_activity_layout_list_0", R.layout.fm_activity_layout_list);
      sKeys.put("layout/fm_activity_text_list_0", R.layout.fm_activity_text_list);
      sKeys.put("layout/fm_album_detail_fragment_0", R.layout.fm_album_detail_fragment);
      sKeys.put("layout/fm_album_list_fragment_0", R.layout.fm_album_list_fragment);
      sKeys.put("layout/fm_common_layout_list_0", R.layout.fm_common_layout_list);
      sKeys.put("layout/fm_dialog_recyclerview_0", R.layout.fm_dialog_recyclerview);
      sKeys.put("layout/fm_fragment_event_list_0", R.layout.fm_fragment_event_list);
      sKeys.put("layout/fm_fragment_home_0", R.layout.fm_fragment_home);
      sKeys.put("layout/fm_fragment_read_0", R.layout.fm_fragment_read);
      sKeys.put("layout/fm_header_event_detail_0", R.layout.fm_header_event_detail);
      sKeys.put("layout/fm_header_fragment_read_0", R.layout.fm_header_fragment_read);
      sKeys.put("layout/fm_include_layout_audio_search_0", R.layout.fm_include_layout_audio_search);
      sKeys.put("layout/fm_item_album_list_0", R.layout.fm_item_album_list);
      sKeys.put("layout/fm_item_album_list_item_0", R.layout.fm_item_album_list_item);
      sKeys.put("layout/fm_item_audio_0", R.layout.fm_item_audio);
      sKeys.put("layout/fm_item_event_0", R.layout.fm_item_event);
      sKeys.put("layout/fm_item_home_bottom_0", R.layout.fm_item_home_bottom);
      sKeys.put("layout/fm_item_home_mid_0", R.layout.fm_item_home_mid);
      sKeys.put("layout/fm_layout_album_detail_0", R.layout.fm_layout_album_detail);
      sKeys.put("layout/fm_layout_album_track_0", R.layout.fm_layout_album_track);
      sKeys.put("layout/fm_play_track_fragment_0", R.layout.fm_play_track_fragment);
      sKeys.put("layout/fm_share_list_bottom_fragment_0", R.layout.fm_share_list_bottom_fragment);
      sKeys.put("layout/fm_text_detail_fragment_0", R.layout.fm_text_detail_fragment);
    }
  }
}
