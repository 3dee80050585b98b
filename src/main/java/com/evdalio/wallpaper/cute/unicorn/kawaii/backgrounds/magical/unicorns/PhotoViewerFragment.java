/*
 * Builds one viewer page from its arguments bundle: newInstance stores the path, title, caption
 * and caption flag, onCreateView reads them back, and setCaptionsVisible rewrites the flag, so the
 * bundle stays the page's single record of caption state. Fragments must come from newInstance,
 * since both other methods read that bundle.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One page of the viewer: the photo asset, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; onCreateView and setCaptionsVisible must read the same keys that newInstance
     * writes.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captions_shown";

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, SettingsStore settings) {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(PATH))).into(photo);
        // Long-pressing the photo opens the activity's context menu.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        // The panel starts in the stored state, so a page made after a toggle matches the pages
        // already shown.
        view.findViewById(R.id.caption_panel).setVisibility(args.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Kept in the arguments, so a view made later, or after recreation, starts in this state. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // The flag is stored before the view check, so the state is kept even when the page has no
        // view.
        getArguments().putBoolean(CAPTIONS_SHOWN, visible);
        // getView is null before onCreateView runs and after the page's view has been destroyed.
        if (getView() == null) {
            return;
        }
        View panel = getView().findViewById(R.id.caption_panel);
        if (animate) {
            // The fade only plays; the visibility set below is what stays.
            panel.startAnimation(AnimationUtils.loadAnimation(getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
