/*
 * Shows a list of articles as swipeable pages. onStart asks the view control to load data
 * asynchronously, and onDestroyView asks it to stop. UpdateUI takes the loaded list and builds a
 * new SectionsPagerAdapter over it. It binds that adapter to the cached ViewPager, jumps to the
 * page of the article named in the "OPEN_ID" argument, and then refreshes the host activity's
 * action bar and floating button. Each page is an ArticleReadSectionFragment built by the adapter
 * for its position.
 */
package kr.co.mz.sevendays.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewcontrol.ArticleReaderViewControl;

public class ArticlesReaderFragment extends SevenDaysBaseFragment
{
	public ArticleReaderViewControl mArticleReaderControl = null;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	/**
	 * Creates the control on first use, bound to the host activity and this fragment, and logs
	 * when it had to do so; later calls return the same instance. A constructor never yields null,
	 * so the null checks in the callers below always pass.
	 */
	public ArticleReaderViewControl getViewControl()
	{
		if (mArticleReaderControl == null)
		{
			mArticleReaderControl = new ArticleReaderViewControl(getActivity(), this);
			Log.error(getClass(), "ArticleReader is null.");
		}
		return mArticleReaderControl;
	}

	@Override
	public void onStart()
	{
		// The load is started before the base class's onStart runs.
		if (getViewControl() != null)
			getViewControl().loadDataAsync();
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only inflates the pager layout; the ViewPager inside it is looked up later, in UpdateUI.
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Loading is stopped before the base class tears the view down.
		if (getViewControl() != null)
			getViewControl().stopLoaddataAsync();

		super.onDestroyView();
	}

	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment
	 * representing an object in the collection.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Null until setArticleItems is called; getCount reports zero pages while it is null.
		 */
		ArrayList<ArticleModel>	mArticles	= null;

		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Builds a new page for position i, with the article passed directly and the page index
		 * and last index passed as arguments. For example, with 5 articles and i = 2,
		 * section_number is 2 and section_last_number is 4. A position at or past the list size
		 * throws IndexOutOfBoundsException.
		 */
		@Override
		public Fragment getItem(int i)
		{
			Bundle args = new Bundle();
			args.putInt("section_number", i);
			args.putInt("section_last_number", mArticles.size() - 1);
			if (mArticles == null)
			{
				throw new NullPointerException("mArticles is null.");
			}
			else if (mArticles.size() <= i)
			{
				throw new IndexOutOfBoundsException(String.format("error : mArticles.size() : %d, position : %d",
						mArticles.size(), i));
			}

			ArticleModel article = mArticles.get(i);
			Fragment fragment;
			fragment = new ArticleReadSectionFragment();
			((ArticleReadSectionFragment) fragment).setArticleData(article);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount()
		{
			int cnt = 0;

			if (mArticles != null)
				cnt = mArticles.size();

			return cnt;
		}

		/**
		 * Uses the article source's date as the tab title. A null list, a bad position or a
		 * missing source is caught and logged, and an empty date also falls through, so the title
		 * is "" in each of those cases.
		 */
		@Override
		public CharSequence getPageTitle(int position)
		{
			String recDate = "";
			ArticleModel article;
			try
			{
				article = mArticles.get(position);
				String dateString = StringUtility.checkEmptyString(article.getSource()
						.getDate());

				if (!StringUtility.IsNullOrEmpty(dateString))
				{
					recDate = dateString;
				}
			}
			catch (Exception e)
			{
				Log.error(getClass(), e.getMessage());
			}

			return recDate;
		}

		/**
		 * Keeps the caller's list reference itself; it does not copy the list.
		 */
		public void setArticleItems(ArrayList<ArticleModel> articleItems)
		{
			mArticles = articleItems;
		}
	}

	public ViewPager getViewPager()
	{
		return mViewPager;
	}

	/**
	 * Precondition: the fragment has arguments, because getArguments() is dereferenced directly.
	 * The control maps the "OPEN_ID" article id to a page index within the given list.
	 */
	public void UpdateUI(View view, ArrayList<ArticleModel> mArticles)
	{
		String articleId = this.getArguments().getString("OPEN_ID");
		int iPageIndex = getViewControl().getPageIndex(mArticles, articleId);

		// A new adapter on every load: a reused one keeps its pages and their saved state, so a
		// reload for another day or article (e.g. from the horizontal view) showed the old one.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		
		mSectionsPagerAdapter.setArticleItems(mArticles);

		// The pager is looked up only once and then reused on later loads.
		if (mViewPager == null)
			mViewPager = (ViewPager) view.findViewById(R.id.fragment_view_viewpager);

		if (mViewPager != null)
		{
			mViewPager.setAdapter(mSectionsPagerAdapter);

			// A fresh adapter already starts on page 0, so only a positive index needs a jump.
			if (iPageIndex > 0)
				mViewPager.setCurrentItem(iPageIndex);
		}

		// The cast requires the host to be an ArticlesViewActivity; after a detach, getActivity()
		// is null and this step is skipped.
		ArticlesViewActivity activity = (ArticlesViewActivity)getActivity() ;
		if( activity != null )
		{
			activity.loadActionBarMenu(activity.mCurrentViewMode);
			activity.setFloatingActionButton( activity.mCurrentViewMode );
		}
	}
}
