// Stand-in for the androidx.databinding runtime's DataBindingComponent (the runtime is not served):
// the marker type of a binding component; the project declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
