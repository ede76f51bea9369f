/*
 * Plain holder for a category row's title TextView, with no logic.
 */
package np.com.sagardevkota.maptools.viewholders;

import android.widget.TextView;

public class DrawerCategoryHolder {
    public TextView title;
}
