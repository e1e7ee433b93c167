package androidx.databinding;

/**
 * The app's data binding mapper, which the data binding compiler would generate (it does not run in this build):
 * it merges the mappers of the modules whose layouts are bound; each module's mapper brings its own dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new org.fenlaro.mobile.lib.fm.DataBinderMapperImpl());
  }
}
