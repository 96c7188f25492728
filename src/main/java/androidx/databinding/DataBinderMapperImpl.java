package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: the app module's mapper, which brings in the mappers
 * of its dependencies through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.evsatro.runfast.DataBinderMapperImpl());
  }
}
