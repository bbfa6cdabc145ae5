/*
 * Stand-in for data binding's runtime base class (see DataBindingUtil): holds the layout's root
 * view. The app's com.beldefen.wang.databinding.*Binding classes extend it, take the root in
 * their constructor and look up their own views.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
