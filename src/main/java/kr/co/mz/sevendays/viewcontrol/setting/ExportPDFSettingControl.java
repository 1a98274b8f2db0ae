/*
 * Offers a PDF export of written articles. A choice dialog lets the user export the whole written
 * period, pick a range in a PeriodDialog, or cancel. Either export path opens ExportPDFActivity
 * with the period in the PERIOD extra. The busy flag blocks a second choice dialog and is cleared
 * by each button; on API 17 and later a dismiss listener also clears it. The period of all written
 * articles comes from the service's data manager, and hasActicle treats a null period as having no
 * articles.
 */
package kr.co.mz.sevendays.viewcontrol.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.data.PeriodV;
import kr.co.mz.sevendays.view.activity.ExportPDFActivity;
import kr.co.mz.sevendays.view.dialog.PeriodDialog;

public class ExportPDFSettingControl extends ObjectModel {

	
	boolean isBusyStatus = false;
	
	public ExportPDFSettingControl(Context context) {
		super(context);
	}


	public boolean isBusy() {
		return isBusyStatus ;
	}
	
	public boolean hasActicle() {
		// Queried on each call rather than cached.
		PeriodV period = getService().getDataManager().getWrittenTotalActiclesPeriods();
		
		return period != null;
	}
		
	
	public void showExportPDFDialog() {
		if (isBusyStatus)
			return;

		isBusyStatus = true;
		
		String title = getContext().getResources().getString(R.string.title_selection_periods);
		String msg = getContext().getResources().getString(R.string.msg_selection_periods);
		String btnNameAll = getContext().getResources().getString(R.string.btn_exportpdf_all);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnNameAll, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The whole written period is looked up at click time, not when the dialog was
				// built.
				PeriodV period = getService().getDataManager().getWrittenTotalActiclesPeriods();
				runExportPDF(period);
				
				isBusyStatus = false;
			}});
		// The neutral button reuses the period-selection title as its label. The flag is released
		// right after the range dialog opens, so that dialog is not guarded by it.
		builder.setNeutralButton(title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showSelectPeriodDialog();
				isBusyStatus = false;
			}});

		builder.setNegativeButton(
				getContext().getResources().getString(R.string.mnu_cancel), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
							isBusyStatus = false;
					}});
		
		// AlertDialog.Builder.setOnDismissListener exists only from API 17, so older devices rely
		// on the three button handlers to clear the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{	
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isBusyStatus = false;
				}
			});
		}
		
		AlertDialog dialog = builder.create();
		dialog.show();		
	}
	
	
	/**
	 * When no period exists this shows a toast instead of the dialog. Otherwise the picker is
	 * bounded by the first and last written dates, and a result of 0 on dismiss exports the
	 * selected period.
	 */
	private void showSelectPeriodDialog()
	{
		PeriodV period = getService().getDataManager().getWrittenTotalActiclesPeriods();
		
		PeriodDialog dialog = new PeriodDialog(getContext());
		String title = getContext().getResources().getString(R.string.title_selection_periods);
		dialog.setTitle(title);
		if (period == null)
		{
			String msg = getContext().getResources().getString(R.string.msg_empty_month_list);
			Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();			
		}
		else {
			dialog.setDatePicker(period.getStartDate(), period.getEndDate());
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PeriodDialog resultDialog = (PeriodDialog) dialog;
					
					if (resultDialog != null && resultDialog.getResult() == 0)
					{		
						runExportPDF(resultDialog.getSelectedPeriod());
					}	
				}
			});
			dialog.show();
		}
	
	}

	/**
	 * Throws IllegalArgumentException on null. The preview switch is fixed to true, so the
	 * activity is started on every call.
	 */
	private void runExportPDF(PeriodV period) {
		if (period == null)
			throw new IllegalArgumentException("'period' argument value is null.");
		
		
		boolean isUsedPreview = true;
		if (isUsedPreview)
		{
			// Show preview
			Intent intent = new Intent(getContext().getApplicationContext(), ExportPDFActivity.class);
			intent.putExtra("PERIOD", period);
			getContext().startActivity(intent);
			
		}
				
	}	
	
	
}
