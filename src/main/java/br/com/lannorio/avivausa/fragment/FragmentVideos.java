/*
 * Builds a tabbed video screen on a ViewPager linked to a TabLayout. It always adds a list page
 * and a favorites page. A playlist page goes between them only when the loaded config's playlist
 * flag is Boolean.TRUE. The page count is tracked in the tabs field so the offscreen limit can
 * cover every page.
 */
package br.com.lannorio.avivausa.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.SplashActivity;
import br.com.lannorio.avivausa.adapters.PagerAdapter;

public class FragmentVideos extends Fragment {

    private ViewPager viewPager;
    /**
     * Starts at 2 for the list and favorites pages, and onViewCreated adds one when the playlist
     * page is included.
     */
    private int tabs = 2;

    public static FragmentVideos newInstance() {
        return new FragmentVideos();
    }

    public FragmentVideos() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Uses the child fragment manager because the pages are nested inside this fragment.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        adapter.addFragment(FragmentVideosList.newInstance(), getResources().getString(R.string.videos));

        // getPlaylist() returns a Boolean; a value left out of the config counts as false.
        if(Boolean.TRUE.equals(SplashActivity.appData.getVideos().getPlaylist())) {
            adapter.addFragment(FragmentPlaylist.newInstance(), getResources().getString(R.string.playlist));
            tabs = tabs+1;
        }

        // Added last, so favorites sits at index 1 without the playlist page and at index 2 with
        // it.
        adapter.addFragment(FragmentFavorite.newInstance(getActivity()), getResources().getString(R.string.fav));

        viewPager = view.findViewById(R.id.videoViewPager);
        // With the limit equal to the page count (2 or 3), every page is kept alive instead of
        // being rebuilt while swiping.
        viewPager.setOffscreenPageLimit(tabs);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Moves the pager to the position of whichever tab is selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
