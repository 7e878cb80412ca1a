/*
 * Stand-in for androidx.databinding:viewbinding, which the registry does not serve: the one interface
 * that the hand-written view bindings implement.
 */
package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
