// Stand-in for the androidx.databinding runtime's DataBinderMapper (the runtime is not served): maps a
// layout to its binding class. The project keeps the generated map, androidx.databinding.DataBinderMapperImpl.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** The binding of the layout whose root is view, or null when the layout is not known. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
