/*
 * Builds the list of page-sized PdfArticle items for a preview screen on a background AsyncTask.
 * The set...View methods copy the bounds, padding, line height and paint of the title, date and
 * content TextViews into the maker, so they must run after layout and before
 * beginPreviewWorkAsync. The task reads a PeriodV from the hosting Activity's intent, loads the
 * articles for that date range from the data manager, and converts them to PdfArticle items with
 * resolved image files. It then passes each item to the maker and collects the returned items in
 * order. On completion the list is stored for getPdfItems and the listener gets onFinishWork.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.FontInfo;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.PdfArticle;
import kr.co.mz.sevendays.data.PeriodV;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.interfaces.listener.IWorkListener;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.TextMeasurer;

public class PdfPreviewControl extends ObjectModel
{
    /**
     * Holds at most one task; a new instance is made for each start because an AsyncTask can
     * execute only once.
     */
    private PdfPreviewTask mPreviewTask;
    private IWorkListener mPreviewWorkListener;
    /**
     * Receives layout data from the set...View methods on the UI thread and is then used from the
     * background thread in makePreviewPdfData.
     */
    PreviewDataMakerV2 maker = new PreviewDataMakerV2();
    /**
     * Stays null until setContentView receives a non-null view.
     */
    private FontInfo mFontInfo = null;

    public FontInfo getFontInfo()
    {
        return mFontInfo;
    }

    /**
     * A null view is ignored, so the maker keeps whatever rect it had. getLeft/getTop are
     * positions inside the parent and are zero before layout.
     */
    public void setTitleView(final TextView titleView)
    {
        if (titleView != null)
        {
            maker.setTitleTextViewRect(getTextViewRect(titleView));
        }
    }

    public void setDateView(final TextView dateView)
    {
        if (dateView != null)
        {
            maker.setDateTextViewRect(getTextViewRect(dateView));
        }
    }

    public void setContentView(final TextView contentView)
    {
        if (contentView != null)
        {
            // getTextSize is in pixels; a zero size falls back to 42 px and a missing typeface to
            // Typeface.DEFAULT.
            float fontSize = contentView.getTextSize();
            Typeface typeface = contentView.getTypeface();

            if (fontSize <= 0f) fontSize = 42;
            if (typeface == null) typeface = Typeface.DEFAULT;

            mFontInfo = new FontInfo(typeface, fontSize);
            maker.setTextMeasurer(new TextMeasurer(contentView.getPaint()));

            Rect contextRect = getTextViewRect(contentView);
            // Each field holds a padding amount on that side, not a coordinate.
            Rect peddingRect = new Rect(contentView.getPaddingLeft(),
                    contentView.getPaddingTop(),
                    contentView.getPaddingRight(),
                    contentView.getPaddingBottom());

            maker.setContextTextViewRect(contextRect);
            maker.setPeddingRect(peddingRect);
            maker.setOneLineHeight(contentView.getLineHeight());
        }
    }

    public void setOnPreviewWorkListener(final IWorkListener listener)
    {
        mPreviewWorkListener = listener;
    }

    /**
     * Null until getPdfItems creates it or a finished task assigns it; a task that found no period
     * assigns null again.
     */
    ArrayList<PdfArticle> mExportPdfItems = null;

    /**
     * One item with blank strings and no image list, for callers that need a placeholder page.
     */
    public ArrayList<PdfArticle> getDummyPdfItems()
    {
        PdfArticle dummy = new PdfArticle(" ", " ", " ", null);
        ArrayList<PdfArticle> dummyItems = new ArrayList<PdfArticle>();
        dummyItems.add(dummy);

        return dummyItems;
    }

    /**
     * Never returns null; callers receive the stored list itself, so changes they make show up in
     * later calls.
     */
    public ArrayList<PdfArticle> getPdfItems()
    {
        if (mExportPdfItems == null)
        {
            mExportPdfItems = new ArrayList<PdfArticle>();
        }

        return mExportPdfItems;
    }

    public PdfPreviewControl(final Context context)
    {
        super(context);
        maker.setContext(context);
    }

    /**
     * Does nothing while a task is RUNNING; a PENDING or FINISHED task is replaced. AsyncTask
     * requires execute to be called on the UI thread.
     */
    public void beginPreviewWorkAsync() throws Exception
    {
        if (mPreviewTask == null ||
                mPreviewTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            mPreviewTask = new PdfPreviewTask();
            mPreviewTask.execute();
        }
    }

    public void cancelPreviewWork()
    {
        // Cancelling does not clear mExportPdfItems. With cancel(true), onPostExecute is not
        // called; onCancelled gives the listener its onFinishWork instead.
        if (mPreviewTask != null &&
                mPreviewTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            mPreviewTask.cancel(true);
        }
    }

    private Rect getTextViewRect(final TextView textView)
    {
        return new Rect(textView.getLeft(),
                textView.getTop(),
                textView.getRight(),
                textView.getBottom());
    }

    /*****************************************************************************

     private Methods

     *****************************************************************************/

    private PeriodV getPeriod()
    {
        PeriodV period = null;
        // The cast requires the constructor's Context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity)getContext();

        if (activity != null)
        {
            Intent intent = activity.getIntent();
            if (intent != null)
            {
                // Null when the extra is absent, which makes doInBackground return null.
                period = (PeriodV)intent.getSerializableExtra("PERIOD");
            }
        }

        return period;
    }

    private ArrayList<PdfArticle> convertPdfArticle(ArrayList<ArticleModel> articles)
    {
        // Null or empty input yields null rather than an empty list; makePreviewPdfData turns that
        // into an empty result.
        ArrayList<PdfArticle> pdfArticles = null;
        if (articles != null && articles.size() > 0)
        {
            pdfArticles = new ArrayList<PdfArticle>(articles.size());
            for (ArticleModel article : articles)
            {
                // 기사의 제목/내용이 모두 없고,
                // 이미지미디어도 없을때는 건너뛴다(pdf에 추가되지 않음).
                if (StringUtility.IsNullOrEmpty(article.getSource().getTitle()) &&
                        StringUtility.IsNullOrEmpty(article.getSource().getExplanation()) &&
                        !article.hasImageMedia())
                {
                    continue;
                }

                // Always non-null, possibly empty, so a text-only article still carries an image
                // list.
                ArrayList<String> images = new ArrayList<String>();
                if (article.getMediaList() != null && article.getMediaList().size() > 0)
                {
                    for (MediaModel media : article.getMediaList().list())
                    {
                        if (media.getMediaType() == MediaBaseVO.MediaKinds.Image)
                        {
                            // Image media with no file on disk is dropped. An article that passed
                            // the check above may therefore end up with text but no images.
                            String imagePath = getImagePath(media);
                            if (StringUtility.IsNullOrEmpty(imagePath) == false)
                            {
                                images.add(imagePath);
                            }
                        }
                    }
                }

                PdfArticle pdfAricle = new PdfArticle(article.getSource().getDate(),
                        article.getSource().getTitle(),
                        article.getSource().getExplanation(), images);
                pdfArticles.add(pdfAricle);
            }
        }

        return pdfArticles;
    }

    /**
     * Tries the middle thumbnail, then the full file, then the small thumbnail; the first path
     * that exists wins, and null means none exist.
     */
    private String getImagePath(MediaModel media)
    {
        String filePath = media.getSource().getMiddleThumbnailPath();

        if (StringUtility.IsNullOrEmpty(filePath) || FileUtility.isExistFile(filePath) == false)
        {
            filePath = media.getSource().getFilePath();
        }

        if (StringUtility.IsNullOrEmpty(filePath) || FileUtility.isExistFile(filePath) == false)
        {
            filePath = media.getSource().getSmallThumbnailPath();
        }

        if (StringUtility.IsNullOrEmpty(filePath) || FileUtility.isExistFile(filePath) == false)
        {
            filePath = null;
        }

        return filePath;
    }

    /**
     * Both dates go through DateUtility.convertDateToString before the data manager query.
     */
    private ArrayList<ArticleModel> getExportArticles(final PeriodV period)
    {
        if (period == null)
        {
            throw new IllegalArgumentException("Argument-period is null.");
        }

        String startDate = DateUtility.convertDateToString(period.getStartDate());
        String endDate = DateUtility.convertDateToString(period.getEndDate());

        return (getService().getDataManager()).getArticleModelItemsByPeriod(startDate, endDate);
    }

    private ArrayList<PdfArticle> makePreviewPdfData(final ArrayList<ArticleModel> exportArticles)
    {
        // A null list is rejected. An empty list, or one whose articles are all skipped, gives an
        // empty result.
        if (exportArticles == null) throw new IllegalArgumentException();

        ArrayList<PdfArticle> previewPdfItems = new ArrayList<PdfArticle>();

        ArrayList<PdfArticle> pdfItems = convertPdfArticle(exportArticles);
        if (pdfItems == null)
        {
            return previewPdfItems;
        }

        for (PdfArticle data : pdfItems)
        {
            // One article can expand into several page items; appending them in turn keeps article
            // order and page order.
            ArrayList<PdfArticle> subItems = maker.makePreviewData(data);

            for (PdfArticle dataPerPage : subItems)
            {
                previewPdfItems.add(dataPerPage);
            }
        }

        return previewPdfItems;
    }

    class PdfPreviewTask extends AsyncTask<Void, String, ArrayList<PdfArticle>>
    {
        @Override
        protected ArrayList<PdfArticle> doInBackground(final Void... params)
        {
            // Stays null when no period is found, so onPostExecute stores null.
            ArrayList<PdfArticle> mPdfItems = null;
            PeriodV period = getPeriod();
            if (period != null)
            {
                mPdfItems = makePreviewPdfData(getExportArticles(period));
            }

            return mPdfItems;
        }

        @Override
        protected void onPostExecute(final ArrayList<PdfArticle> result)
        {
            // Runs on the UI thread and replaces any earlier result.
            mExportPdfItems = result;
            if (mPreviewWorkListener != null)
            {
                mPreviewWorkListener.onFinishWork();
            }
        }

        @Override
        protected void onCancelled()
        {
            if (mPreviewWorkListener != null)
            {
                mPreviewWorkListener.onFinishWork();
            }
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground starts.
            if (mPreviewWorkListener != null)
            {
                mPreviewWorkListener.onStartWork();
            }

        }

        @Override
        protected void onProgressUpdate(final String... values)
        {
            if (mPreviewWorkListener != null)
            {
                // Passes published progress strings to the listener unchanged.
                mPreviewWorkListener.progress(values);
            }
        }
    }
}
