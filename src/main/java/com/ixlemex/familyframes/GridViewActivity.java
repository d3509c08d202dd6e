/*
 * Shows the frames of an online feed in a grid and hands the tapped one back to the activity that
 * started it. onCreate empties the shared list, binds an adapter whose data is that list, and
 * starts FeedTask on the frames_url string. FeedTask fetches and parses the feed off the main
 * thread. Back on the main thread it hides the progress bar and then either adds every item at
 * once or shows the frames_error toast.
 */
package com.ixlemex.familyframes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** Lists the online frames of the feed at frames_url; a tap returns its position as "FRAM". */
public class GridViewActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * ArrayAdapter uses this list as its data, so adapter.addAll writes into it and it always
	 * holds what the grid shows.
	 */
	public static ArrayList<GridItem> mGridData = new ArrayList<GridItem>();
	private ProgressBar progressBar;
	private ArrayAdapter<GridItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Cleared before the adapter is bound, so reopening the grid does not show the last feed's
		// items twice.
		mGridData.clear();
		adapter = new ArrayAdapter<GridItem>(this, R.layout.grid_item, mGridData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused; the root of the grid_item layout must be an ImageView
				// or this cast fails.
				ImageView image = (ImageView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.grid_item, parent, false));
				// Picasso loads in the background, and a new request into a reused view replaces
				// the one pending for it.
				Picasso.with(GridViewActivity.this).load(getItem(position).getImage()).into(image);
				return image;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		new FeedTask().execute(getString(R.string.frames_url));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the index in the feed's order, so the caller gets the index and not the
		// URL.
		setResult(RESULT_OK, new Intent().putExtra("FRAM", position));
		finish();
	}

	class FeedTask extends AsyncTask<String, Void, ArrayList<GridItem>> {

		@Override
		protected ArrayList<GridItem> doInBackground(String... urls) {
			try (InputStream in = new URL(urls[0]).openStream()) {
				// The "\A" delimiter makes next() return the whole response as one token, which
				// must be a JSON array.
				JSONArray feed = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				ArrayList<GridItem> items = new ArrayList<GridItem>();
				for (int i = 0; i < feed.length(); i++) {
					GridItem item = new GridItem();
					// Every element needs a string "image". One bad element throws JSONException,
					// which drops the whole feed, not just that item.
					item.setImage(feed.getJSONObject(i).getString("image"));
					items.add(item);
				}
				return items;
			} catch (IOException | JSONException e) {
				e.printStackTrace();
				// A null list tells onPostExecute that the fetch or the parse failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<GridItem> items) {
			progressBar.setVisibility(View.GONE);
			if (items == null) {
				Toast.makeText(GridViewActivity.this, R.string.frames_error, Toast.LENGTH_SHORT).show();
			} else {
				// addAll notifies the grid, so all cells appear together once the feed has loaded.
				adapter.addAll(items);
			}
		}
	}
}
