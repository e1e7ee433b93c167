package androidx.databinding;

/**
 * The app's data binding mapper, which DataBindingUtil creates: the app module's mapper, which
 * collects those of the modules it binds layouts of (by name: it loads once the module is built).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new org.fenlaro.mobile.lib.fm.DataBinderMapperImpl());
    addMapper("com.torvenia.zjs");
  }
}
