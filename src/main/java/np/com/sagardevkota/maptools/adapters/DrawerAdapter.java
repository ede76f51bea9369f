/*
 * Feeds a navigation ListView from one list that mixes DrawerCategory headers and DrawerItem
 * entries, giving them two view types and making only items clickable. getView inflates the layout
 * for the entry's type, caches its views in a holder stored as the view's tag, and reuses that
 * holder when the list hands back a recycled view. Item rows get a grey background when their
 * position equals the selected index, and a count badge only when their count is positive.
 */
package np.com.sagardevkota.maptools.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import np.com.sagardevkota.maptools.R;
import np.com.sagardevkota.maptools.models.DrawerCategory;
import np.com.sagardevkota.maptools.models.DrawerItem;
import np.com.sagardevkota.maptools.viewholders.DrawerCategoryHolder;
import np.com.sagardevkota.maptools.viewholders.DrawerItemHolder;

public class DrawerAdapter extends BaseAdapter {

    private List<Object> mItems;
    private Context mContext;
    /**
     * Position whose row is drawn grey; defaults to 0, so the first entry is highlighted until
     * setItemSelected is called.
     */
    private int selected = 0;
    private int mActivePosition = -1;

    public void setActivePosition(int activePosition) {
        mActivePosition = activePosition;
    }

    public interface MenuListener {
        void onActiveViewChanged(View v);
    }

    public DrawerAdapter(Context context, List<Object> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for DrawerItem, 1 for anything else; together with getViewTypeCount returning 2,
        // this makes ListView hand getView only recycled views of the same type, which keeps the
        // tag casts valid.
        return getItem(position) instanceof DrawerItem ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked; areAllItemsEnabled returns false so ListView consults this
        // per row.
        return getItem(position) instanceof DrawerItem;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Does not notify the list, so the new highlight shows only when rows are next redrawn.
     */
    public void setItemSelected(int position) {
        selected = position;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;

        Object item = getItem(i);
        Object holder;
        // A fresh view is inflated only when there is nothing to recycle; the holder keeps the
        // found child views so later binds skip findViewById.
        if (v == null) {
            if (item instanceof DrawerCategory) {
                holder = new DrawerCategoryHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_category, viewGroup, false);
                ((DrawerCategoryHolder) holder).title = (TextView)v.findViewById(R.id.text_view_drawer_list_title);
            } else {
                holder = new DrawerItemHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, viewGroup, false);
                ((DrawerItemHolder) holder).title = (TextView)v.findViewById(R.id.text_view_drawer_list_title);
                ((DrawerItemHolder) holder).image = (ImageView)v.findViewById(R.id.img_view_drawer_list_icon);
                ((DrawerItemHolder) holder).count = v.findViewById(R.id.text_view_drawer_list_count);
                ((DrawerItemHolder) holder).row = (LinearLayout)v.findViewById(R.id.layout_drawer_list_item_row);


            }
            v.setTag(holder);
        } else {
            holder = v.getTag();
        }
        if (item instanceof DrawerCategory) {
            ((DrawerCategoryHolder) holder).title.setText(((DrawerCategory) item).text());
        }

        else {
            ((DrawerItemHolder) holder).title.setText(((DrawerItem) item).text());
            ((DrawerItemHolder) holder).image.setImageResource(((DrawerItem) item).icon());
            // Both colours are set explicitly because a recycled row keeps whatever background it
            // had before.
            if (i == selected) {
                ((DrawerItemHolder) holder).row.setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else {
                ((DrawerItemHolder) holder).row.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // The badge is hidden for a zero count; setting both states is needed for the same
            // recycling reason.
            if (((DrawerItem) item).count() > 0) {
                ((DrawerItemHolder) holder).count.setVisibility(View.VISIBLE);
                ((TextView)((DrawerItemHolder) holder).count).setText((((DrawerItem) item).count()) + "");
            } else {
                ((DrawerItemHolder) holder).count.setVisibility(View.GONE);
            }
            ((DrawerItemHolder) holder).item = (DrawerItem) item;
        }
        return v;
    }

}
