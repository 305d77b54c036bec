// Stand-in for the support library's LinearLayoutManager, written for this app. It is not the
// real library: the stand-in RecyclerView always lays its rows out in one vertical column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Context is ignored, unlike the library's layout manager.
     */
    public LinearLayoutManager(Context context) {
    }
}
