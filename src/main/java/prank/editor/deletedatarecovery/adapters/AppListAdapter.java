/*
 * Binds a list of AppInfo entries to RecyclerView cards that show a name and an icon loaded with
 * Glide, and tapping a card opens that entry's URL through an ACTION_VIEW intent. The viewType
 * given to the constructor picks one row layout for every row. The holder's click listener reads
 * its item back from items by adapter position, so taps follow whatever the list holds at that
 * moment.
 */
package prank.editor.deletedatarecovery.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.model.AppInfo;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

	Context context;
	LayoutInflater inflater;
	ArrayList<AppInfo> items=new ArrayList<AppInfo>();
	View currentView;
	/**
	 * 1 selects the list_apps_exit row layout and 0 selects list_splash; the value is set once in
	 * the constructor.
	 */
	int viewType=0;

	public AppListAdapter(Context context, ArrayList<AppInfo> items, int viewType) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.viewType=viewType;

	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// For a viewType other than 0 or 1, nothing is inflated, so currentView keeps its previous
		// value, which is null before the first inflation.
		if(viewType==1){
			currentView=inflater.inflate(R.layout.list_apps_exit, viewGroup, false);
		}
		else if(viewType==0){
			currentView=inflater.inflate(R.layout.list_splash, viewGroup, false);
		}


		AppViewHolder appHolder = new AppViewHolder(currentView);
		return appHolder;
	}

	@Override
	public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
		appViewHolder.nameText.setText(items.get(i).getName());
		// The item's icon URL loads into the holder's image, with the app icon shown as a
		// placeholder until the load finishes.
		Glide
				.with(context)
				.load(items.get(i).getIconUrl())
				.centerCrop().crossFade().placeholder(R.mipmap.appicon).into(appViewHolder.logoImage);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	class AppViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		ImageView logoImage;
		CardView cardView;

		public AppViewHolder(View view)
		{
			super(view);
			nameText = (TextView) view.findViewById(R.id.txtName);
			nameText.setSelected(true);
			logoImage = (ImageView) view.findViewById(R.id.imgLogo);
			cardView = (CardView) view.findViewById(R.id.card_view);
			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// The position is read when the tap happens, so the URL belongs to the
						// item now at this row. If no installed activity can handle the URL, the
						// catch shows a toast instead.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getUrl())));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

}
