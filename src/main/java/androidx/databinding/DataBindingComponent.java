package androidx.databinding;

/**
 * The data binding compiler writes this interface with one getter per instance binding adapter.
 * The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
