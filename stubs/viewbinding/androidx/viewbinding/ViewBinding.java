/*
 * Stand-in for androidx.viewbinding.ViewBinding, which no registry here serves (see README).
 * The generated binding classes in databinding/ implement it.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
