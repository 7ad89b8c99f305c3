package androidx.databinding;

import android.view.View;

/** Stand-in for the data binding runtime's ViewDataBinding: the base of binding classes, holding their root. */
public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
