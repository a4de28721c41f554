package androidx.databinding;

/**
 * The app's merged data-binding mapper, which the data-binding compiler generates in a real build:
 * DataBindingUtil creates it by this name. It reaches the app's mapper, and through that mapper's
 * dependencies the mapper of every module, by class name, as the runtime loads feature mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.oplus.note");
    }
}
