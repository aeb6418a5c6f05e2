/*
 * Builds one guide page from its arguments and forwards a tap on its start button to whatever
 * activity it is attached to. The listener is taken in onAttach and dropped in onDetach, so taps
 * only reach an activity while the fragment is attached to it.
 */
package com.dradaza.ocrscanner.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

/**
 * One guide page: its label and a start button. The button reports its id to the hosting
 * activity, which must implement OnFragmentInteractionListener.
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys; newInstance writes them and onCreateView reads ARG_TEXT back.
     */
    private static final String ARG_INDEX = "index";
    private static final String ARG_TEXT = "text";

    private OnFragmentInteractionListener mListener;

    /**
     * index is the page number and text the label the page shows.
     */
    public static GuideFragment newInstance(int index, String text) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        // A fragment made without newInstance, such as one from the default constructor, has no
        // arguments and keeps the layout's own text.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.guide_page_text)).setText(getArguments().getString(ARG_TEXT));
        }
        view.findViewById(R.id.guide_btn_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement the interface, mListener stays null and taps are
        // silently ignored.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment never calls back into an activity it no longer belongs
        // to.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Only the start button has this listener, so the value passed on is
            // R.id.guide_btn_start, not the page index.
            mListener.onFragmentInteraction(v.getId());
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int fragmentId);
    }
}
