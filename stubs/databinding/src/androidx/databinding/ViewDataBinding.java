// Stand-in for androidx.databinding's ViewDataBinding (the databinding runtime is served only from Google's
// repository, which this build cannot reach): a binding that holds its inflated root view.
package androidx.databinding;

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
