/*
 * Pages a list of CommunityListFragment instances in a ViewPager and can swap that list while
 * refreshing the fragments already created. instantiateItem and destroyItem keep fragmentTags in
 * step with the pages that exist, using the tag format FragmentPagerAdapter gives its fragments.
 * setFragments uses those tags to find live fragments in the FragmentManager and call refresh,
 * then calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that
 * notification makes the pager rebuild every page.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.community.CommunityListFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
         {
    private List<CommunityListFragment> fragments;
    private FragmentManager fragmentManager;
    //记录已实例化页面的Fragment tag，用于刷新已存在的Fragment
    private List<String> fragmentTags=new ArrayList<>();



    public TabPagerAdapter(FragmentManager fm, List<CommunityListFragment> fragments) {
        super(fm);
        this.fragmentManager=fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.size() > 0 ? fragments.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        //数据变化时重新创建所有页面
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentTags.remove(switcherTag(container.getId(),getItemId(position)));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemId defaults to the position, so page 0 in a container with id 42 gets the tag
        // "android:switcher:42:0".
        fragmentTags.add(switcherTag(container.getId(),getItemId(position)));
        return super.instantiateItem(container, position);
    }

    /**
     * The new fragments are copied into the adapter's list. The i-th recorded tag is paired with
     * index i, and only fragments the FragmentManager still holds are refreshed.
     */
    public void setFragments(List<CommunityListFragment> fragments){
        this.fragments.clear();
        this.fragments.addAll(fragments);
        if(this.fragments.size()>0 && fragmentTags.size()>0){
            for(int i=0;i<this.fragments.size() && i<fragmentTags.size();i++){
                String tag=fragmentTags.get(i);
                CommunityListFragment f=(CommunityListFragment) fragmentManager.findFragmentByTag(tag);
                if(f!=null){
                    f.refresh();
                }
            }
        }

        notifyDataSetChanged();
    }


             private static String switcherTag(int viewId, long id) {
                 return "android:switcher:" + viewId + ":" + id;
             }
}
