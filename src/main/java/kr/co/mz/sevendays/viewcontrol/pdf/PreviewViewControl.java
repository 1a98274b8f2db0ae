/*
 * Builds the preview page data for a PDF export of the articles in a date period. The four area
 * setters and setPageView copy each laid-out view's bounds, padding and text metrics into
 * TextDrawInfo objects held by the PreviewPageMaker, so they must run after layout and before a
 * preview starts. beginPreviewWorkAsync then runs PdfPreviewTask, which reads the period from the
 * activity intent, loads the period's articles, turns them into PdfArticleV2 items with cloned
 * draw infos, and has the maker expand each into preview items. The result is kept in
 * mExportPdfItems for getPdfItems, and the listener hears each status change on the main thread.
 */
package kr.co.mz.sevendays.viewcontrol.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.PeriodV;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewcontrol.pdf.data.PdfArticleV2;
import kr.co.mz.sevendays.viewcontrol.pdf.data.TextDrawInfo;

public class PreviewViewControl extends ObjectModel {

	PreviewPageMaker maker;
	private PdfPreviewTask mPreviewTask;
	private IWorkStatusChangedListener mPreviewWorkListener;
	/**
	 * Result of the last finished task; null until a task completes or getPdfItems creates an
	 * empty list, and onPostExecute may set it back to null.
	 */
	ArrayList<PdfArticleV2> mExportPdfItems = null;

	public PreviewViewControl(Context context) {
		super(context);
		maker = new PreviewPageMaker(context);
	}

	/**
	 * Captures the date view's position, padding and text metrics; a null view leaves the maker's
	 * date info as it was. The outline color is opaque green in ARGB.
	 */
	public void setDateView(TextView dateView) {
		if (dateView != null) {
			Rect displayRect = getViewRect(dateView);
			Rect paddingRect = getPaddingRect(dateView);
			TextPaint paint = dateView.getPaint();
			float lineHeight = dateView.getLineHeight();
			float lineSpacingExtra = dateView.getLineSpacingExtra();
			float lineSpacingMultiplier = dateView.getLineSpacingMultiplier();
			TextDrawInfo drawInfo = new TextDrawInfo(paint, displayRect,
					paddingRect, lineHeight, lineSpacingExtra,
					lineSpacingMultiplier);
			drawInfo.setRectColor(0xFF00FF00);

			maker.setDateDrawInfo(drawInfo);
		}

	}

	/**
	 * Same capture as for the date, for the title area, with an opaque red outline.
	 */
	public void setTitleView(TextView titleView) {

		if (titleView != null) {
			Rect displayRect = getViewRect(titleView);
			Rect paddingRect = getPaddingRect(titleView);
			TextPaint paint = titleView.getPaint();
			float lineHeight = titleView.getLineHeight();
			float lineSpacingExtra = titleView.getLineSpacingExtra();
			float lineSpacingMultiplier = titleView.getLineSpacingMultiplier();
			TextDrawInfo drawInfo = new TextDrawInfo(paint, displayRect,
					paddingRect, lineHeight, lineSpacingExtra,
					lineSpacingMultiplier);
			drawInfo.setRectColor(0xFFFF0000);
			maker.setTitleDrawInfo(drawInfo);
		}
	}

	/**
	 * Same capture for the explanation text area, with an opaque blue outline.
	 */
	public void setContentView(TextView contentView) {
		if (contentView != null) {
			Rect displayRect = getViewRect(contentView);
			Rect paddingRect = getPaddingRect(contentView);
			TextPaint paint = contentView.getPaint();
			float lineHeight = contentView.getLineHeight();
			float lineSpacingExtra = contentView.getLineSpacingExtra();
			float lineSpacingMultiplier = contentView
					.getLineSpacingMultiplier();
			TextDrawInfo drawInfo = new TextDrawInfo(paint, displayRect,
					paddingRect, lineHeight, lineSpacingExtra,
					lineSpacingMultiplier);
			drawInfo.setRectColor(0xFF0000FF);
			maker.setExplanationDrawInfo(drawInfo);
		}

	}

	/**
	 * The image area has no text, so the paint is null and the line metrics are NaN; the outline
	 * is opaque yellow.
	 */
	public void setImageRectView(RelativeLayout imageRect) {
		if (imageRect != null) {
			Rect displayRect = getViewRect(imageRect);
			Rect paddingRect = getPaddingRect(imageRect);
			TextPaint paint = null;
			float lineHeight = Float.NaN;
			float lineSpacingExtra = Float.NaN;
			float lineSpacingMultiplier = Float.NaN;
			TextDrawInfo drawInfo = new TextDrawInfo(paint, displayRect,
					paddingRect, lineHeight, lineSpacingExtra,
					lineSpacingMultiplier);
			drawInfo.setRectColor(0xFFFFFF00);

			maker.setImageDrawInfo(drawInfo);
		}
	}

	/**
	 * Unlike the other setters there is no null check here. The page geometry is stored first
	 * because calRealDrawingRect is called on the maker right after it.
	 */
	public void setPageView(View pageView) {

		Rect displayRect = getViewRect(pageView);
		Rect paddingRect = getPaddingRect(pageView);
		TextDrawInfo drawInfo = new TextDrawInfo(null, displayRect,
				paddingRect, Float.NaN, Float.NaN, Float.NaN);

		maker.setPageViewDrawInfo(drawInfo);
		maker.calRealDrawingRect();
	}

	public void setOnPreviewWorkListener(IWorkStatusChangedListener listener) {
		mPreviewWorkListener = listener;
	}

	/**
	 * Returns one item whose date, title and explanation are single spaces, with no draw infos or
	 * image list set.
	 */
	public ArrayList<PdfArticleV2> getDummyPdfItems() {
		PdfArticleV2 contentItem = new PdfArticleV2();
		contentItem.setDate(" ");
		contentItem.setTitle(" ");
		contentItem.setExplanation(" ");

		ArrayList<PdfArticleV2> items = new ArrayList<PdfArticleV2>();
		items.add(contentItem);
		return items;
	}

	/**
	 * Creates an empty list on first call so callers get a list before any preview has run; after
	 * a task ends this returns that task's result, which can be null.
	 */
	public ArrayList<PdfArticleV2> getPdfItems() {
		if (mExportPdfItems == null)
			mExportPdfItems = new ArrayList<PdfArticleV2>();
		return mExportPdfItems;
	}

	/**
	 * Returns silently while a task is running; otherwise a new task is made, because an AsyncTask
	 * instance can be executed only once.
	 */
	public void beginPreviewWorkAsync() throws Exception {
		if (mPreviewTask != null && mPreviewTask.getStatus() == AsyncTask.Status.RUNNING)
			return;

		mPreviewTask = new PdfPreviewTask();
		mPreviewTask.execute();
	}

	/**
	 * After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the listener
	 * gets CANCELED and mExportPdfItems keeps its earlier value.
	 */
	public void cancelPreviewWork() {
		if (mPreviewTask != null && mPreviewTask.getStatus() == AsyncTask.Status.RUNNING)
			mPreviewTask.cancel(true);
	}

	/**
	 * Left, top, right and bottom are relative to the parent and stay zero until the view has been
	 * laid out.
	 */
	private Rect getViewRect(View v) {
		return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	private Rect getPaddingRect(View v) {
		return new Rect(v.getPaddingLeft(), v.getPaddingTop(),
				v.getPaddingRight(), v.getPaddingBottom());
	}

	/**
	 * Reads the PeriodV passed as the PERIOD intent extra; the context must be an Activity or the
	 * cast throws, and a missing extra gives null.
	 */
	private PeriodV getPeriod() {
		PeriodV period = null;

		Activity act = (Activity) getContext();
		if (act != null) {
			Intent intent = act.getIntent();
			if (intent != null)
				period = (PeriodV) intent.getSerializableExtra("PERIOD");
		}

		return period;
	}

	/**
	 * Returns null, not an empty list, for a null or empty input.
	 */
	private ArrayList<PdfArticleV2> convertPdfArticle(
			ArrayList<ArticleModel> items) {
		ArrayList<PdfArticleV2> ret = null;

		if (items != null && items.size() > 0) {
			ret = new ArrayList<PdfArticleV2>(items.size());

			for (ArticleModel iter : items) {
				// Skip articles that have nothing besides a date
				if (StringUtility.IsNullOrEmpty(iter.getSource().getTitle())
						&& StringUtility.IsNullOrEmpty(iter.getSource()
								.getExplanation()) && !iter.hasImageMedia())
					continue;

				// Only media of kind Image are kept for the article.
				ArrayList<MediaModel> imageList = new ArrayList<MediaModel>();
				if (iter.getMediaList() != null
						&& iter.getMediaList().size() > 0) {
					for (MediaModel medi : iter.getMediaList().list()) {
						if (medi.getMediaType() == MediaBaseVO.MediaKinds.Image)
							imageList.add(medi);
					}
				}

				// The stored date string is parsed and reformatted in the system date format; a
				// null or empty date stays an empty string.
				String date = "";
				if (!StringUtility.IsNullOrEmpty(iter.getSource().getDate())) {
					Date tmp = DateUtility.convertStringToDate(iter.getSource()
							.getDate());
					date = DateUtility.convertDateToSystemFormat(tmp,
							getContext());
				}

				PdfArticleV2 article = new PdfArticleV2();
				article.setDate(date);
				article.setTitle(iter.getSource().getTitle());
				article.setExplanation(iter.getSource().getExplanation());
				article.setImageList(imageList);

				// Each article gets fresh copies of the maker's draw infos, set earlier by the
				// area setters, so edits to one article's rects reach neither the maker nor other
				// articles; the paint objects stay shared.
				article.setDateDrawInfo(maker.getDateDrawInfo().clone());
				article.setTitleDrawInfo(maker.getTitleDrawInfo().clone());
				article.setExplanationDrawInfo(maker.getExplanationDrawInfo()
						.clone());
				article.setImageDrawInfo(maker.getImageDrawInfo().clone());

				ret.add(article);
			}
		}

		return ret;
	}

	/**
	 * Throws IllegalArgumentException on a null period; both dates are turned into strings before
	 * the data manager query.
	 */
	private ArrayList<ArticleModel> getExportArticles(PeriodV period) {
		if (period == null)
			throw new IllegalArgumentException("Argument-period is null.");

		String sDate = DateUtility.convertDateToString(period.getStartDate());
		String eDate = DateUtility.convertDateToString(period.getEndDate());
		return getService().getDataManager()
				.getArticleModelItemsByPeriod(sDate, eDate);
	}

	/**
	 * Runs the build off the main thread; hasError is set in doInBackground and read in
	 * onPostExecute.
	 */
	class PdfPreviewTask extends
			AsyncTask<Void, Integer, ArrayList<PdfArticleV2>> {
		boolean hasError = false;

		@Override
		protected ArrayList<PdfArticleV2> doInBackground(Void... arg0) {
			ArrayList<PdfArticleV2> mPdfItems = null;

			// Any exception is swallowed here and later reported as FAIL through hasError.
			try {
				mPdfItems = makePreviewPdfData();
			} catch (Exception e) {
				this.hasError = true;
			}

			return mPdfItems;
		}

		/**
		 * A missing period or a null query result yields null, which onPostExecute reports as
		 * CANCELED. Otherwise results are flattened in article order: if makePreviewData returns
		 * two items for one article, both are added in turn before the next article's items.
		 */
		private ArrayList<PdfArticleV2> makePreviewPdfData() {
			ArrayList<PdfArticleV2> mPdfItems = null;
			PeriodV period = getPeriod();
			if (period != null) {
				ArrayList<ArticleModel> items = getExportArticles(period);
				if (items == null)
					return null;

				ArrayList<PdfArticleV2> previewList = new ArrayList<PdfArticleV2>();
				mPdfItems = convertPdfArticle(items);

				for (PdfArticleV2 iter : mPdfItems) {
					ArrayList<PdfArticleV2> amsList = maker.makePreviewData(
							iter);
					for (PdfArticleV2 sub : amsList) {
						previewList.add(sub);
					}
				}
				mPdfItems = previewList;
			}

			return mPdfItems;
		}

		@Override
		protected void onPostExecute(ArrayList<PdfArticleV2> result) {
			// Stored before notifying, so a listener can read getPdfItems when it gets FINISHED.
			mExportPdfItems = result;

			if (mPreviewWorkListener != null) {
				// An error wins over the result check, so a failed run reports FAIL even though
				// its result is null.
				if (hasError)
					mPreviewWorkListener
							.onWorkChanged(IWorkStatusChangedListener.WorkStatus.FAIL);
				else
					mPreviewWorkListener
							.onWorkChanged((result != null) ? IWorkStatusChangedListener.WorkStatus.FINISHED
									: IWorkStatusChangedListener.WorkStatus.CANCELED);
			}
		}

		@Override
		protected void onCancelled() {
			if (mPreviewWorkListener != null)
				mPreviewWorkListener
						.onWorkChanged(IWorkStatusChangedListener.WorkStatus.CANCELED);
		}

		@Override
		protected void onPreExecute() {
			if (mPreviewWorkListener != null)
				mPreviewWorkListener
						.onWorkChanged(IWorkStatusChangedListener.WorkStatus.PROCESS);
		}

		/**
		 * Only the first progress value is passed on.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (mPreviewWorkListener != null && progress != null
					&& progress.length > 0)
				mPreviewWorkListener.progress(progress[0]);
		}

	}
}
