/*
 * Lays out army icons as a vertical stack of rows, each with up to six fixed-size ImageViews, then
 * loads their images on a background thread. For each image loaded, the thread stores the drawable
 * and queues its URL under the view's lock, then posts displayUI to a Handler. Each displayImage
 * call takes one queued URL and sets its drawable as the background of every ImageView chained
 * under that URL. Each icon sends clicks to the Context, which must implement OnClickListener, and
 * carries its army as the view tag.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.zenlenix.nationsatwar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnderWorldArmiesView extends LinearLayout
{
	/**
	 * Created in a field initializer, so it posts to the looper of the thread that constructs the
	 * view, which is where displayImage runs.
	 */
	private final Handler imageHandler = new Handler();
	final Runnable displayUI = new Runnable()
	{
		public void run()
		{
			displayImage();
		}
	};
	/**
	 * Keys are "" + image URL, so armies sharing a URL share one entry holding the later
	 * ImageView, which keeps the earlier one as its R.id.Army_List tag (the plain tag holds the
	 * army). A null URL becomes the key "null".
	 */
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	private HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	private List<String> loadedURLs = new ArrayList<String>();

	public UnderWorldArmiesView(Context context, List<UnderWorldArmy> armiesList)
	{

		super(context);

		this.setOrientation(VERTICAL);
		// All views are created and registered in imageViews before loading starts, so the loader
		// thread sees every key.
		ParentView(context, armiesList);
		loadImages();
	}

	private void ParentView(Context context, List<UnderWorldArmy> itemsList)
	{
		LinearLayout itemRow;
		ImageView itemLayout;
		int index = 0;

		// Full rows come first: 14 armies give 14 / 6 = 2 rows of six, then one row of 14 % 6 = 2,
		// and index carries over so each army is placed once, in list order.
		for (int i = 0; i < itemsList.size() / 6; i++)
		{
			itemRow = new LinearLayout(context);
			for (int j = 0; j < 6; j++)
			{

				itemLayout = createItemLayout(context, itemsList.get(index));

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(75, 85);

				itemRow.addView(itemLayout, params1);
				index++;
			}
			LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params11.setMargins(10, 2, 0, 0);
			addView(itemRow, params11);
		}
		if (itemsList.size() % 6 > 0)
		{
			itemRow = new LinearLayout(context);
			for (int j = 1; j <= itemsList.size() % 6; j++)
			{

				itemLayout = createItemLayout(context, itemsList.get(index));

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(75, 85);

				itemRow.addView(itemLayout, params1);
				index++;
			}
			LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params11.setMargins(10, 2, 0, 0);
			addView(itemRow, params11);
		}

	}

	private ImageView createItemLayout(Context context, UnderWorldArmy Item)
	{

		ImageView itemLayout = new ImageView(context);
		// put returns the view already stored under the same key, or null, so this tag links each
		// view to the earlier one for the same URL.
		itemLayout.setTag(R.id.Army_List, imageViews.put("" + Item.getImageUrl(), itemLayout));
		// add id
		itemLayout.setId(Item.getArmyId());
		// add on item click
		itemLayout.setTag(Item);
		itemLayout.setContentDescription(Item.getArmyName());
		itemLayout.setOnClickListener((OnClickListener) context);

		return itemLayout;
	}

	private void loadImages()
	{
		Thread t = new Thread()
		{

			public void run()
			{
				// Each distinct key is loaded once, however many armies share it; a failed load is
				// skipped and that key's views get no image.
				Iterator<String> itarator = imageViews.keySet().iterator();

				while (itarator.hasNext())
				{
					String url = itarator.next();
					try
					{
						Drawable d = ImageLoader.load(url);
						synchronized (UnderWorldArmiesView.this)
						{
							drawables.put(url, d);
							loadedURLs.add(url);
						}
						// One post per loaded URL matches the one queue entry that each
						// displayImage call removes.
						imageHandler.post(displayUI);
					}
					catch (Exception e)
					{
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Synchronized on the view, which is the same lock the loader thread takes, so the queue and
	 * drawable map are read consistently.
	 */
	private synchronized void displayImage()
	{
		String url = "";
		if (loadedURLs.size() > 0)
		{
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}
		if (!url.equals(""))
		{
			ImageView img = imageViews.get(url);
			Drawable d = drawables.get(url);
			// Walks the chain from the last view stored for the URL back through the
			// R.id.Army_List tags until it reaches null, so every army that shares the image gets
			// it.
			while (d != null && img != null)
			{
				try
				{
					img.setBackgroundDrawable(d);
				}
				catch (Exception e)
				{
					Log.w(this.getClass().getSimpleName(), e.getMessage());
				}
				img.forceLayout();
				this.postInvalidate();
				this.refreshDrawableState();
				img = (ImageView) img.getTag(R.id.Army_List);
			}
		}
	}
}
