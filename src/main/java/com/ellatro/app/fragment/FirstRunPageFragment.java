/*
 * Supplies one page of the first-run screens. newInstance stores the page number in the argument
 * bundle, and onCreateView reads it back to choose one of three layouts.
 */
package com.ellatro.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.app.R;

public class FirstRunPageFragment extends Fragment {

    View pageView;

    /**
     * The page number goes through setArguments rather than a field, so it is still available when
     * the framework recreates the fragment.
     */
    public static FirstRunPageFragment newInstance(int pageNum) {
        FirstRunPageFragment f = new FirstRunPageFragment();
        Bundle b = new Bundle(1);
        b.putInt("page", pageNum);
        f.setArguments(b);
        return f;
    }


    // Inflates the layout of the first-run page stored in the arguments
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Only pages 1 to 3 have a layout. For any other number, pageView stays null on a new
        // fragment, so no view is shown.
        switch (getArguments().getInt("page")) {
            case 1:
                // attachToRoot is false because the fragment framework adds the returned view to
                // container itself.
                pageView = layoutInflater.inflate(
                        R.layout.fragment_first_run_1, container,
                        false
                );
                break;

            case 2:
                pageView = layoutInflater.inflate(
                        R.layout.fragment_first_run_2, container,
                        false
                );


                break;

            case 3:
                pageView = layoutInflater.inflate(
                        R.layout.fragment_first_run_3, container,
                        false
                );

                break;

        }

        return pageView;
    }
}
