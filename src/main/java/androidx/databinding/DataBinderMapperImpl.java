package androidx.databinding;

/**
 * The root mapper DataBindingUtil uses (the data-binding compiler writes it): the app module's
 * mapper, which brings in the mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalvozo.remotecamera.DataBinderMapperImpl());
  }
}
