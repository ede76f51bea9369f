/*
 * Binds CardItem entries into home-screen cards for a RecyclerView, showing each card's icon,
 * title and description. A card with action text gets a button tagged with the item's tag string,
 * and a click compares that string against fixed values to pick which activity to start. The
 * mock-location and mock-routing screens open only when the GPS provider is enabled and this app
 * may set mock locations, and the speed screen only when GPS is enabled; otherwise an error dialog
 * is shown. Cards without action text hide the button.
 */
package np.com.sagardevkota.maptools.adapters;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import np.com.sagardevkota.maptools.R;
import np.com.sagardevkota.maptools.activities.CompassActivity;
import np.com.sagardevkota.maptools.activities.MapCoordinateActivity;
import np.com.sagardevkota.maptools.activities.MeasureAreaActivity;
import np.com.sagardevkota.maptools.activities.MeasureDistanceActivity;
import np.com.sagardevkota.maptools.activities.MeasureHeadingActivity;
import np.com.sagardevkota.maptools.activities.MockLocationActivity;
import np.com.sagardevkota.maptools.activities.MockRoutingActivity;
import np.com.sagardevkota.maptools.activities.SpeedometerActivity;
import np.com.sagardevkota.maptools.models.CardItem;
import np.com.sagardevkota.maptools.widgets.AlertDialogManager;

public class HomeCardAdapter extends RecyclerView.Adapter<HomeCardAdapter.ViewHolder> {
    private List<CardItem> mItems;
    private Context mContext;

    public HomeCardAdapter(Context context, List<CardItem> list) {
        mItems = list;
        mContext = context ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_home, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        // The holder is also stored as the view's tag, so code holding only the view can reach it.
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final CardItem item = mItems.get(i);
        viewHolder.item = item;
        viewHolder.imgIcon.setImageResource(item.icon());
        viewHolder.mTitle.setText(item.title());
        viewHolder.mDescription.setText(item.description());
        // VISIBLE is set explicitly because a recycled holder may have had its button hidden by a
        // previous card.
        if (item.actionText() != null) {
            viewHolder.mAction.setVisibility(View.VISIBLE);
            viewHolder.mAction.setText(item.actionText());
            // The click handler reads the key back from the clicked view's tag rather than from
            // item; a tag matching none of the values below does nothing.
            viewHolder.mAction.setTag(item.tag());
            viewHolder.mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = view.getTag().toString();
                    Log.d("devlog", tag);
                    if (tag.equals("mock-location")) {

                        // && short-circuits, so the mock-location check is skipped when GPS is
                        // off; both must hold to open the screen.
                        if (isGPSOn(mContext) && (isMockSettingsON(mContext))) {
                            Intent intent = new Intent(mContext, MockLocationActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(mContext, "Error",
                                    "Please Enable GPS and ensure allow mock location enabled in developer setting",
                                    true);
                        }
                    }else if(tag.equals("mock-routing")){
                        if (isGPSOn(mContext) && (isMockSettingsON(mContext))) {
                            Intent intent = new Intent(mContext, MockRoutingActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(mContext, "Error",
                                    "Please Enable GPS and ensure allow mock location enabled in developer setting",
                                    true);
                        }
                    } else if (tag.equals("coordinates")) {
                        Intent intent = new Intent(mContext, MapCoordinateActivity.class);
                        mContext.startActivity(intent);
                    } else if (tag.equals("distance")) {
                        Intent intent = new Intent(mContext, MeasureDistanceActivity.class);
                        mContext.startActivity(intent);
                    } else if (tag.equals("area")) {
                        Intent intent = new Intent(mContext, MeasureAreaActivity.class);
                        mContext.startActivity(intent);
                    } else if (tag.equals("compass")) {
                        Intent intent = new Intent(mContext, CompassActivity.class);
                        mContext.startActivity(intent);
                    } else if (tag.equals("speed")) {
                        if (isGPSOn(mContext)) {
                            Intent intent = new Intent(mContext, SpeedometerActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(mContext, "Error",
                                    "Please Enable GPS to use this feature",
                                    true);
                        }

                    } else if (tag.equals("heading")) {
                        Intent intent = new Intent(mContext, MeasureHeadingActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            viewHolder.mAction.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * From Android 6 on, mock locations are granted per app: this app must be the chosen mock
     * location app. Before that it reads the secure setting as a string; only the exact value "0"
     * counts as off, and a null setting throws on equals.
     */
    public static boolean isMockSettingsON(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns the mode instead of throwing; only MODE_ALLOWED counts as
            // enabled, so default, ignored or errored modes all give false.
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        // returns true if mock location enabled, false if not enabled.
        if (Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
            return false;
        else
            return true;
    }

    /**
     * Checks only that the GPS provider is switched on, not that a fix is available; the parameter
     * shadows the mContext field.
     */
    private boolean isGPSOn(Context mContext){
        final LocationManager manager = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );

        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );

    }

    /**
     * Looks up the card's views once per inflated layout; item holds the bound CardItem, typed as
     * Object.
     */
    public static class ViewHolder extends  RecyclerView.ViewHolder{

        public Object item;
        public View mContainer;

        public ImageView imgIcon;
        public TextView mTitle;
        public TextView mDescription;
        public Button mAction;

        public ViewHolder(View v) {
            super(v);
            mContainer = v;
            imgIcon = (ImageView) mContainer.findViewById(R.id.imgIcon);
            mTitle = (TextView) mContainer.findViewById(R.id.text_view_card_layout_title);
            mDescription = (TextView) mContainer.findViewById(R.id.text_view_card_layout_description);
            mAction = (Button) mContainer.findViewById(R.id.button_card_layout_more);
        }
    }

}
