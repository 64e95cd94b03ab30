// Stands in for android.databinding.DataBindingComponent, which the data-binding compiler generates
// per app and no artifact ships. The app's binding adapters are all static, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
