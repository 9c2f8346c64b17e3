// Replacement of the data binding runtime's ViewDataBinding (androidx.databinding), written from the
// app's calls: the base of a layout's binding class, which holds the layout's root view. A binding class
// (e.g. br.com.dorlato.mobypharma.databinding.ActivityMainBinding for activity_main) extends it with a
// public constructor taking the root View and a field per view it gives access to.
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
