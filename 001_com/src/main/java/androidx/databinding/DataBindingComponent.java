package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler generates in a real build. It carries a
 * getter for each binding-adapter class whose adapters are instance methods; the app's adapters
 * (com.nearme.note.databinding.TextViewBindingAdapter and ViewBindingAdapter) are all static, so it has none.
 */
public interface DataBindingComponent {
}
