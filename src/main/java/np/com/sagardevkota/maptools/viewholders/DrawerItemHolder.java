/*
 * Groups a row layout, count view, image, title and the DrawerItem they show, with no logic of its
 * own.
 */
package np.com.sagardevkota.maptools.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import np.com.sagardevkota.maptools.models.DrawerItem;

public class DrawerItemHolder {
    public LinearLayout row;
    public View count;
    public ImageView image;
    public TextView title;
    public DrawerItem item;

}
