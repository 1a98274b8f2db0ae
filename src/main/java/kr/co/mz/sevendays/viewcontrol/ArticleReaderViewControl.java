/*
 * Loads the articles for one date in the background and keeps them as the list behind the reader
 * fragment's ViewPager, then reports which article is on screen and deletes it. loadDataAsync
 * reads OPEN_DATE from the fragment's arguments and starts a DataLoadTask, which fetches the day's
 * articles off the main thread and, in onPostExecute, stores them in mArticles and passes them to
 * the fragment's UpdateUI. The lookups map the pager's current item index into mArticles, so they
 * yield an empty id or null until a load has completed. The fragment is held only softly;
 * loadDataAsync, the lookups, deleteCurrentActicle and onPostExecute throw NullPointerException
 * once it has been cleared.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.OneDayModel;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.dropbox.DropboxSender;
import kr.co.mz.sevendays.interfaces.IDataLoader;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.fragments.ArticlesReaderFragment;

public class ArticleReaderViewControl extends ObjectModel implements IDataLoader{

    /**
     * Null until the first load completes; the lookups treat list index i as pager page i.
     */
    ArrayList<ArticleModel> mArticles = null;

    /**
     * Replaced on each loadDataAsync call, so stopLoaddataAsync can reach only the latest task.
     */
    DataLoadTask mTask = null;

    /**
     * A soft reference can be cleared by the garbage collector, so every use calls get() and
     * checks for null.
     */
    SoftReference<ArticlesReaderFragment> smReadFragment = null;

    public ArticleReaderViewControl(Context context, ArticlesReaderFragment readFragment) {
        super(context);
        this.smReadFragment = new SoftReference<>(readFragment);
    }

    @Override
    public void loadDataAsync() {
        String openDate = null;

        ArticlesReaderFragment fragment = this.smReadFragment.get();
        if (fragment == null) throw new NullPointerException("fragment is null.");

        Bundle arg = fragment.getArguments();
        if (arg != null) {
            openDate = arg.getString("OPEN_DATE");
        }

        // With no arguments or an empty OPEN_DATE no task starts, and mArticles keeps whatever it
        // held before.
        if (StringUtility.IsNullOrEmpty(openDate) == false) {
            mTask = new DataLoadTask();
            mTask.execute(openDate);
        }
    }

    /**
     * 데이터 로드 코드를 중지한다.<br />
     */
    @Override
    public void stopLoaddataAsync() {
        if (mTask != null) {
            boolean isCancel = mTask.isCancelled();
            AsyncTask.Status status = mTask.getStatus();


            // Only a running task that is not already cancelled is cancelled; cancel(true) keeps
            // onPostExecute from running, so mArticles and the UI stay unchanged.
            if(isCancel == false && status == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
            }
        }
    }

    public String getViewingArticleId() {
        ArticlesReaderFragment fragment = this.smReadFragment.get();
        if (fragment == null) throw new NullPointerException("ReadFragment is null.");

        int index;
        String id = "";

        ViewPager mViewPager = fragment.getViewPager();
        if (mViewPager != null) {
            index = mViewPager.getCurrentItem();
            // The bounds check covers a pager ahead of the list, e.g. current item 3 with 3
            // articles, which leaves id as "".
            if (mArticles != null && mArticles.size() > index) {
                id = mArticles.get(index).getSource().getId();
            }
        }

        return id;
    }

    public ArticleModel getViewingArticle() {
        ArticlesReaderFragment fragment = this.smReadFragment.get();
        if (fragment == null) throw new NullPointerException("ReadFragment is null.");

        ArticleModel model = null;
        int index;

        ViewPager mViewPager = fragment.getViewPager();
        if (mViewPager != null) {
            index = mViewPager.getCurrentItem();
            if (mArticles != null && mArticles.size() > index) {
                model = mArticles.get(index);
            }
        }

        return model;
    }

    /**
     * 현재 선택된 일기를 삭제한다.<br />
     */
    public boolean deleteCurrentActicle() {
        ArticlesReaderFragment fragment = this.smReadFragment.get();
        if (fragment == null) throw new NullPointerException("ReadFragment is null.");

        boolean isSuccess = false;
        // Empty when nothing is loaded or the current page is past the list, and then nothing is
        // deleted.
        String id = getViewingArticleId();

        if (StringUtility.IsNullOrEmpty(id) == false) {
            ArticleModel deleteArticle = null;

            // Matches by id rather than reusing the page index and takes the first article with
            // that id.
            for (int i = 0; i < mArticles.size(); i++) {
                if(mArticles.get(i).getSource().getId().equals(id)) {
                    deleteArticle = mArticles.get(i);
                    break;
                }
            }

            if (deleteArticle != null) {
                // Only when delete() succeeds is the Dropbox delete sent, the article dropped from
                // mArticles and the adapter told, in that order, so the pager refreshes after the
                // item is gone.
                isSuccess = deleteArticle.delete();

                if (isSuccess) {
                    DropboxSender sender = new DropboxSender(getContext());
                    sender.deleteSync(deleteArticle);
                    mArticles.remove(deleteArticle);
                    fragment.getViewPager().getAdapter().notifyDataSetChanged();
                }
            }
        }

        if (isSuccess) {
            Context context = fragment.getActivity();
            String msg = fragment.getResources().getString(R.string.msg_success_removed);
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }

        // Runs after any delete attempt, successful or not, as long as the list still has items;
        // a successfully deleted article has already been removed from mArticles here.
        if (mArticles != null && mArticles.size() > 0) {
            this.initRepresentDiaryImageUrl();
        }


        return isSuccess;
    }

    /**
     * 모든 일기의 이미지 대표 설정을 해제하고 저장한다.<br />
     */
    private void initRepresentDiaryImageUrl() {
        ArrayList<MediaModel> medias;

        // Every remaining article is saved with saveOnlyDB, including those that have no images.
        for (ArticleModel article : mArticles) {
            medias = article.getMediaList().list();

            if (medias != null && medias.size() > 0) {
                for (MediaModel media : medias) {
                    if (media.getSource() instanceof ImageVO) {
                        ((ImageVO) media.getSource()).setMain(false);
                    }
                }
            }

            article.saveOnlyDB();
        }
    }

    /* -------------------------------
     * private methods
     --------------------------------- */
    private ArrayList<ArticleModel> getArticles(String date) {
        // Runs on DataLoadTask's background thread; the returned list becomes mArticles only in
        // onPostExecute.
        OneDayModel day = getService().getDataManager().getOneDayArticles(date);
        ArrayList<ArticleModel> articles = day.getItems();
        return articles;
    }

    /**
     * With an id, returns the position of the first article with that id; without one, the
     * position of the first starred article. If nothing matches the result equals articles.size():
     * for three articles with none starred it returns 3, and with only the second starred it
     * returns 1.
     */
    public int getPageIndex(ArrayList<ArticleModel> articles, String articleId) {
        int iPageIndex = 0;

        if (StringUtility.IsNullOrEmpty(articleId) == false) {
            for (ArticleModel article : articles) {
                if (article.getSource().getId().equals(articleId)) {
                    break;
                } else {
                    iPageIndex++;
                }
            }
        } else {
            boolean hasStarred = false;
            for (ArticleModel article : articles) {
                if (article.getSource().isStarDisplay()) {
                    hasStarred = true;
                    break;
                } else {
                    iPageIndex++;
                }
            }

            // The lookup is guarded because, with no starred article, iPageIndex equals the list
            // size and get would throw.
            if(hasStarred == true) {
                String id = articles.get(iPageIndex).getSource().getId();
                Log.debug(this.getClass(), "articleId : " + id);
            }
        }

        return iPageIndex;
    }

    // todo: 개선 필요 (active or not active check)
    class DataLoadTask extends AsyncTask<String, String, ArrayList<ArticleModel>> {

        /**
         * Returns null when no date is passed, which onPostExecute treats as nothing to show.
         */
        @Override
        protected ArrayList<ArticleModel> doInBackground(String... params) {
            ArrayList<ArticleModel> articleItems = null;

            if (params != null && params.length > 0) {
                String dateString = params[0];
                articleItems = ArticleReaderViewControl.this.getArticles(dateString);
            }

            return articleItems;
        }

        /**
         * Runs on the main thread; a null result leaves mArticles and the UI as they were.
         */
        @Override
        protected void onPostExecute(ArrayList<ArticleModel> result) {
            ArticlesReaderFragment fragment =  ArticleReaderViewControl.this.smReadFragment.get();
            if (fragment == null) throw new NullPointerException("ReadFragment is null.");

            if (result != null && fragment != null) {
                ArticleReaderViewControl.this.mArticles = result;
                fragment.UpdateUI(fragment.getView(), result);
            }
        }
    }
}
