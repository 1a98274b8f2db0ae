/*
 * Runs the backup and restore actions of a settings screen. Export asks for a folder name in a
 * dialog, then runs a background backup. Import first searches external storage for files ending
 * in .days, lists them in a dialog, and restores the chosen file on a background task.
 * isBusyStatus is set when either flow starts and is cleared by the callback that ends it, so
 * repeated clicks are ignored meanwhile. The backup and restore tasks share WorkTask, which
 * reports PROCESS before the work and FINISHED or FAIL after it; per-action listeners turn these
 * statuses into a progress dialog and a toast.
 */
package kr.co.mz.sevendays.viewcontrol.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.data.migration.DataBackup;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.dialog.DataExportDialog;
import kr.co.mz.sevendays.view.dialog.DataImportDialog;

public class DataBackupSettingsControl extends ObjectModel {

	/**
	 * Progress dialog that the export or restore listener opens on PROCESS and dismisses on any
	 * later status. The search task keeps its own separate dialog.
	 */
	ProgressDialog pd = null;
	/**
	 * The caller's listener for the current import, or null. The no-file alert, the cancelled
	 * import dialog and the restore listener all forward statuses to it.
	 */
	IWorkStatusChangedListener mImportWorkListener;

	/**
	 * Cleared only from the callbacks that end a flow, not when a click method returns.
	 */
	boolean isBusyStatus = false;

	public DataBackupSettingsControl(Context context) {
		super(context);
	}

	public boolean isBusy() {
		return isBusyStatus ;
	}

	/**
	 * The backup task is created only in the dialog's dismiss listener, so the flag stays set
	 * while the folder dialog is open.
	 */
	public void onExportButtonClick() {
		if (isBusyStatus)
			return;

		isBusyStatus = true;
		IWorkStatusChangedListener listener = new IWorkStatusChangedListener()
		{
			@Override public void progress(int progress) { }
			@Override
			public void onWorkChanged(WorkStatus status) {

				if (status == WorkStatus.PROCESS)
				{
					String title = getContext().getResources().getString(R.string.data_export_dialog_title);
					String message = getContext().getResources().getString(R.string.msg_during_export);
					boolean indeterminate = true;
					boolean cancelable = false;

					pd = ProgressDialog.show(getContext(), title, message, indeterminate, cancelable);
				}
				else if (status == WorkStatus.FINISHED)
				{
					if (pd != null)
						pd.dismiss();
					isBusyStatus = false;
					Toast.makeText(getContext(), R.string.msg_data_file_backup_completed, Toast.LENGTH_SHORT).show();
				}
				else {
					if (pd != null)
						pd.dismiss();
					isBusyStatus = false;
				}
			}
		};

		DataExportDialog dialog = new DataExportDialog(getContext());
		dialog.setTitle(getContext().getResources().getString(R.string.data_export_dialog_title));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				DataExportDialog dialog1 = (DataExportDialog) dialog;

				// A result of 0 is treated as confirmation. Any other result ends the export here
				// and releases the busy flag.
				if (dialog1 != null && dialog1.getResult() == 0)
				{
					String backupDirName = dialog1.getBackupFolderName();

					// perform backup task
					BackupTask task = new BackupTask();
					task.setListener(listener);
					task.execute(backupDirName);
				}
				else {
					isBusyStatus = false;
				}
			}
		});
		dialog.show();

	}

	public void onImportButtonClick() {
		// The shorter overloads pass null for the message and the listener; both may be null
		// throughout the import flow.
		onImportButtonClick(null);
	}

	public void onImportButtonClick(IWorkStatusChangedListener importWorkListener) {
		onImportButtonClick(null, importWorkListener);
	}
	
	public void onImportButtonClick(String message, IWorkStatusChangedListener importWorkListener) {
		if (isBusyStatus)
			return;
		
		isBusyStatus = true;
		// This is replaced on every accepted click, including with null, so only the latest caller
		// hears about an import.
		mImportWorkListener = importWorkListener;
		// Search all backup data files on a background.
		BackupFileSearchTask task = new BackupFileSearchTask();
		task.setCustomMessage(message);
		task.execute();
	}
	

	/**
	 * With an empty list this shows an alert and frees the flag at once, without waiting for OK.
	 * Otherwise the flag stays set until the import dialog is cancelled or the restore reports
	 * back.
	 */
	private void openImportDialog(ArrayList<File> findList, String message)
	{
		int count = findList.size();
		if (count == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getContext().getResources().getString(R.string.data_import_dialog_title))
			.setMessage(getContext().getResources().getString(R.string.msg_no_impot_files))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// The caller's listener hears that the import ended without a file.
					if (mImportWorkListener != null)
						mImportWorkListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.CANCELED);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
			isBusyStatus = false;
		}
		else {
			// show import files list dialog
			DataImportDialog ImportDialog = new DataImportDialog(getContext(), findList);
			ImportDialog.setTitle(getContext().getResources().getString(R.string.data_import_dialog_title));
			ImportDialog.setCustomMessage(message);
			ImportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DataImportDialog dialog1 = (DataImportDialog) dialog;

					if (dialog1 != null && dialog1.getResult() == 0)
					{
						restoreProcess(dialog1.getImportFile());
					}
					else {
						isBusyStatus = false;
						if (mImportWorkListener != null)
							mImportWorkListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.CANCELED);
					}
				}
			});
			ImportDialog.show();
			
		}		
	}

	
	/**
	 * Mirrors the export listener. It also marks week and month view data as imported on every
	 * status other than PROCESS, success or failure. It then forwards each status, PROCESS
	 * included, to the caller's listener.
	 */
	private void restoreProcess(File restoreZipFile)
	{
		IWorkStatusChangedListener listener = new IWorkStatusChangedListener()
		{
			@Override public void progress(int progress) { }
			@Override
			public void onWorkChanged(WorkStatus status) {

				if (status == WorkStatus.PROCESS)
				{
					String title = getContext().getResources().getString(R.string.data_import_dialog_title);
					String message = getContext().getResources().getString(R.string.msg_during_import);
					boolean indeterminate = true;
					boolean cancelable = false;

					pd = ProgressDialog.show(getContext(), title, message, indeterminate, cancelable);
				}
				else if (status == WorkStatus.FINISHED)
				{
					if (pd != null)
						pd.dismiss();
					isBusyStatus = false;
					Toast.makeText(getContext(), R.string.msg_data_file_restore_completed, Toast.LENGTH_SHORT).show();
					
					DataManager.setHasImportWeekViewData(true);
					DataManager.setHasImportMonthViewData(true);
				}
				else {
					if (pd != null)
						pd.dismiss();
					isBusyStatus = false;
					
					DataManager.setHasImportWeekViewData(true);
					DataManager.setHasImportMonthViewData(true);
				}
				
				if (mImportWorkListener != null) {
					mImportWorkListener.onWorkChanged(status);
				}
			}
		};

		// If the chosen file is gone or is not a regular file, no task starts and the busy flag
		// is released.
		if (restoreZipFile.exists() && restoreZipFile.isFile())
		{
			String backupFilePath = restoreZipFile.getAbsolutePath();

			RestoreTask task = new RestoreTask();
			task.setListener(listener);
			task.execute(backupFilePath);

		}
		else {
			isBusyStatus = false;
		}
	}
	
	
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, so listeners may show and dismiss
	 * dialogs there. The Boolean from doInBackground maps true to FINISHED and false to FAIL; a
	 * null listener gets nothing.
	 */
	abstract class WorkTask extends AsyncTask<String, Void, Boolean>
	{
		IWorkStatusChangedListener mWorkListener;
		public void setListener(IWorkStatusChangedListener listener) {
			mWorkListener = listener;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (mWorkListener != null)
				mWorkListener.onWorkChanged((result ? IWorkStatusChangedListener.WorkStatus.FINISHED : IWorkStatusChangedListener.WorkStatus.FAIL));
		}

		@Override
		protected void onPreExecute() {
			if (mWorkListener != null)
				mWorkListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.PROCESS);
		}
	}


	class RestoreTask extends WorkTask
	{
		@Override
		protected Boolean doInBackground(String... params) {
			String backupFilePath = null;
			if (params != null && params.length > 0)
			{
				backupFilePath = params[0];
			}

			boolean bResult = false;
			if (!StringUtility.IsNullOrEmpty(backupFilePath)) {
				DataBackup worker = new DataBackup(getContext());
				bResult = worker.restore(backupFilePath);
			}

			return  bResult ;
		}
	}


	class BackupTask extends WorkTask
	{
		@Override
		protected Boolean doInBackground(String... params) {
			String backupDirName = null;
			if (params != null && params.length > 0)
			{
				backupDirName = params[0];
			}

			DataBackup worker = new DataBackup(getContext());
			boolean bResult = worker.backup(backupDirName);

			return  bResult ;
		}
	}


	/**
	 * Walks the external storage root recursively on a background thread and collects names ending
	 * in .days, sorted with the default locale's Collator.
	 */
	class BackupFileSearchTask extends AsyncTask<String, String, ArrayList<File>> {

		ProgressDialog pd = null;
		String cusMessage = null;

		private final Comparator<File> fileComparator = new Comparator<File>() {
			// The Collator orders names by locale rules rather than raw character codes.
			private final Collator collator = Collator.getInstance();
			@Override
			public int compare(File f1, File f2) {
				return collator.compare(f1.getName(), f2.getName());
			}
		};

		/**
		 * The filter uses a case-sensitive endsWith, so backup.DAYS would not be found.
		 */
		String extension = String.format(".%s", "days");
		FilenameFilter mFileFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				boolean isAccept = filename.endsWith(extension);
				return isAccept;
			}
		};

		@Override
		protected ArrayList<File> doInBackground(String... params) {
			File root = Environment.getExternalStorageDirectory();

			ArrayList<File> FindList = new ArrayList<File>();
			findBackupFile(root, FindList);
			Collections.sort(FindList, fileComparator);

			return FindList;
		}

		public void setCustomMessage(String message) {
			cusMessage = message;
		}

		@Override
		protected void onPreExecute() {
			String title = getContext().getResources().getString(R.string.data_import_dialog_title);
			String message = getContext().getResources().getString(R.string.msg_search_import_file);
			boolean indeterminate = true;

			// Held in this task's own pd field, which shadows the outer class's, so it never
			// interferes with the export or restore dialog.
			pd = ProgressDialog.show(getContext(), title, message, indeterminate);
		}

		@Override
		protected void onPostExecute(ArrayList<File> FindList) {
			if (pd != null)
				pd.dismiss();

			openImportDialog(FindList, cusMessage);
		}

		private void findBackupFile(File searchDir, ArrayList<File> outAddList)
		{
			// The unfiltered listing drives recursion and the filtered one supplies matches at
			// this level; a null listing is skipped. Matches are added before descending. For
			// root/a.days and root/sub/b.days the list is [a.days, b.days] before sorting. A
			// directory whose name ends with .days is both added and searched.
			File [] files = searchDir.listFiles();
			File[] findList = searchDir.listFiles(mFileFilter);

			if (findList != null && findList.length > 0)
			{
				for(File file: findList)
				{
					outAddList.add(file);
				}
			}

			if (files != null && files.length > 0)
			{
				for(File file: files)
				{
					if (file.exists())
					{
						if (file.isDirectory())
						{
							findBackupFile(file, outAddList);
						}
					}
				}
			}
		}


	}


}
