// Stand-in for Fragmentation (me.yokeyword.fragmentation): a fragment that reports when the user can see it.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();
}
