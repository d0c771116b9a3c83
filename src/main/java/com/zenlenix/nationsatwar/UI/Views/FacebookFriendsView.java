/*
 * Builds a vertical grid of invite boxes from CoreConstants.FACEBOOK_FRIENDS, then fetches each
 * box's picture on a background thread and applies it on the thread that created the view. Box
 * creation fills imageViews, which the loader thread reads, so rows must be built before
 * loadImages starts. The loader stores each picture in drawables and queues its URL in loadedURLs,
 * both under the view's own lock. It then posts displayUI, which takes one URL from the queue and
 * applies that picture to every box registered for it.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.FriendInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FacebookFriendsView extends LinearLayout {

    /**
     * Loader started by loadImages; it goes once through the keys of imageViews and then ends.
     */
    Thread imageThread;

    /**
     * Created while the view is constructed, so it is bound to the constructing thread's Looper
     * and displayUI runs there.
     */
    private final Handler imageHandler = new Handler();

    /**
     * Shared by both loops in addFriendRows and never reset, so it walks the friend list exactly
     * once per instance.
     */
    private int friendIndex = 0;

    /**
     * The same Runnable is posted once per successfully loaded URL, and each run consumes one
     * queue entry, so posts and queued URLs stay in step.
     */
    final Runnable displayUI = new Runnable() {
        public void run() {
            displayImage();
        }

    };

    /**
     * Uses the same keys as imageViews; written by the loader thread while it holds the view's
     * monitor.
     */
    private HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();

    /**
     * Keyed by "" + image URL, so a null URL becomes the key "null". Two friends with the same URL
     * share one entry; the later box's image view keeps the earlier one in its tag.
     */
    private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();

    /**
     * Queue of URLs whose picture is ready: the loader appends at the end and displayImage removes
     * from the front, both under the same monitor.
     */
    private List<String> loadedURLs = new ArrayList<String>();
    /**
     * If the friend list is null, the view stays empty and no loader thread is started.
     */
    public FacebookFriendsView(Context context) throws Throwable {
        super(context);
        setOrientation(VERTICAL);
        if (CoreConstants.FACEBOOK_FRIENDS != null) {
            List<FriendInfo> facebookFriendsList = CoreConstants.FACEBOOK_FRIENDS;
            addFriendRows(context, facebookFriendsList);
            loadImages();
        }
    }

    private void addFriendRows(Context context, List<FriendInfo> facebookFriendsList) throws ClassNotFoundException, Resources.NotFoundException {
        
        // 110 dp matches one box's footprint: 93 dp wide plus 9 dp margins on each side is 111 dp.
        int dpValue=Settings.dpToPx(110, context);
        // Boxes per row is screen width divided by the converted 110. For example, a width of 480
        // and a converted value of 160 give 3 per row. If the width is below the converted value
        // this is raised from 0 to 1, since it is a divisor below.
        int boxesPerRow = Math.max(1, Settings.ScreenSize.WIDTH/dpValue);

        LayoutParams friendsRowParams;

        // full rows first, then one row with the remaining boxes
        for (int noOfRow = 0; noOfRow < facebookFriendsList.size() / boxesPerRow; noOfRow++) {
            LinearLayout friendsRow = new LinearLayout(context);

            for (int rowIndex = 0; rowIndex < boxesPerRow; rowIndex++) {
                FriendInfo friInfo = facebookFriendsList.get(friendIndex);
                try {

                    RelativeLayout friendBox = createfacebookFriendBox(context, friInfo);
                    LayoutParams friendBoxParams = new LayoutParams(Settings.dpToPx(93, context), Settings.dpToPx(162, context));

                    friendBoxParams.setMargins(Settings.dpToPx(9, context), 0, Settings.dpToPx(9, context), 0);

                    friendsRow.addView(friendBox, friendBoxParams);
                } catch (Throwable e1) {
                }
                // Advanced even when building the box threw, so that friend is dropped from the
                // grid and the later friends keep their own data.
                friendIndex++;
            }

            friendsRowParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            // These row margins are raw pixels, while the box sizes go through dpToPx.
            friendsRowParams.setMargins(10, 5, 0, 10);
            addView(friendsRow, friendsRowParams);
        }

        // Handles the remainder. For example, 7 friends at 3 per row give two full rows above and
        // here one row holding the seventh friend.
        if (facebookFriendsList.size() % boxesPerRow > 0) {
            LinearLayout friendsRow = new LinearLayout(context);

            for (int noOfBoxes = 0; noOfBoxes < (facebookFriendsList.size() % boxesPerRow); noOfBoxes++) {
                FriendInfo friInfo = facebookFriendsList.get(friendIndex);
                try {
                   
                    RelativeLayout friendBox = createfacebookFriendBox(context, friInfo);

                    LayoutParams friendBoxParams = new LayoutParams(Settings.dpToPx(93, context), Settings.dpToPx(162, context));

                    friendBoxParams.setMargins(Settings.dpToPx(9, context), 0, Settings.dpToPx(9, context), 0);

                    friendsRow.addView(friendBox, friendBoxParams);

                } catch (Throwable e1) {
                }
                friendIndex++;
            }

            friendsRowParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            friendsRowParams.setMargins(10, 5, 0, 10);
            addView(friendsRow, friendsRowParams);
        }
    }

    private RelativeLayout createfacebookFriendBox(Context context, FriendInfo facebookFriend) throws Throwable {
        RelativeLayout facebookFriendBox = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.facebook_friends_box_layout, null);

        ImageView imgFriend = (ImageView) facebookFriendBox.findViewById(R.id.imgfriend);
        // put returns the image view previously stored under this URL, or null. Storing that in
        // the tag links all boxes with the same URL into a chain whose newest view is in the map,
        // and displayImage follows this chain.
        imgFriend.setTag(imageViews.put("" + facebookFriend.getImageUrl(), imgFriend));

        TextView txtfacebookFriendName = (TextView) facebookFriendBox.findViewById(R.id.txtFriendName);
        txtfacebookFriendName.setText(facebookFriend.getName());


        Button btnInvite = (Button) facebookFriendBox.findViewById(R.id.btninvite);

        // Only friends who are neither members nor already asked become clickable; the other two
        // states just show green status text.
        if (facebookFriend.getIsAlreadyGangMember()) {
            btnInvite.setText("Already Gang Member");
            btnInvite.setTextColor(Color.parseColor("#228b22"));
        } else if (facebookFriend.isRequestSent()) {
            btnInvite.setText("Request Sent");
            btnInvite.setTextColor(Color.parseColor("#228b22"));
        } else {
            btnInvite.setText("Invite");
            // The id is the friend id cast to int plus 1000. For example, friend 42 gets id 1042.
            // The tag carries the FriendInfo to the click handler.
            facebookFriendBox.setId((int) facebookFriend.getFriendId() + 1000);
            facebookFriendBox.setTag(facebookFriend);
            // The context must implement OnClickListener. Otherwise this cast throws,
            // addFriendRows swallows the error, and the box is left out.
            facebookFriendBox.setOnClickListener((OnClickListener) context);
        }

        return facebookFriendBox;
    }


    private void loadImages() {

        imageThread = new Thread() {
            public void run() {
                // Each distinct URL is loaded once even when several boxes share it. A load that
                // throws gets no post, so its boxes keep the layout's image.
                for (String url : imageViews.keySet()) {
                    try {

                        Drawable d = ImageLoader.load(url);
                        // This is the same lock that the synchronized displayImage holds, so the
                        // queue and the map are never changed while it reads them.
                        synchronized (FacebookFriendsView.this) {
                            drawables.put(url, d);
                            loadedURLs.add(url);
                        }
                        imageHandler.post(displayUI);
                    } catch (Exception ex) {

                    }
                }
            }
        };
        imageThread.start();
    }

    private synchronized void displayImage() {
        // With an empty queue the URL stays "" and nothing is drawn.
        String url = "";
        if (loadedURLs.size() > 0) {
            url = loadedURLs.get(0);
            loadedURLs.remove(0);
        }
        if (url != null && !url.equals("")) {
            ImageView img = imageViews.get(url);
            Drawable d = drawables.get(url);
            // Walks the chain built in createfacebookFriendBox and applies the one drawable to
            // each view. It stops when a view's tag is null, which is true of the first box
            // registered for that URL.
            while (d != null && img != null) {
                try {
                    img.setBackgroundDrawable(d);
                } catch (Exception ex) {
                    Log.w(getClass().getSimpleName(), ex.getMessage());
                }
                img.forceLayout();
                // postInvalidate is called on the whole grid rather than on the single image.
                postInvalidate();
                refreshDrawableState();
                img = (ImageView) img.getTag();
            }
        }

    }

}
