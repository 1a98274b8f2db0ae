/*
 * Lists the backup files handed in by the caller, in reverse of the given order, and lets the user
 * pick one to restore. Tapping a row opens a confirmation alert. Only that alert's OK stores the
 * chosen File, passes 0 to setResult and dismisses this dialog, while the Cancel button passes 1
 * and cancels. Callers read the choice through getImportFile after the dialog closes, and it stays
 * null if nothing was confirmed.
 */
package kr.co.mz.sevendays.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.FileListViewAdapter;
import kr.co.mz.sevendays.util.Log;

public class DataImportDialog extends DialogBase {

    private Button mBtnCancel          = null;
    private ListView     mFileListView      = null;
    private Context      mContext           = null;
    ArrayList<File> mFindFileList      = null;
    String    extension          = String.format(".%s", "days");
    File      importFile         = null;
    String    customMessage      = null;
    public DataImportDialog(final Context context, ArrayList<File> findList) {
        super(context);
        mContext = context;
        // The list is kept by reference, so the reversal in onCreate also reorders the caller's
        // list, and row positions index this reversed list.
        mFindFileList = findList;
    }

    public void setCustomMessage( String msg ) {
        customMessage = msg;
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_backup_import_dialog_view);

        mBtnCancel = (Button) findViewById(R.id.btn_Cancel);
        mFileListView = (ListView) findViewById(R.id.lv_FileList);

        mBtnCancel.setOnClickListener(this);

        FileListViewAdapter fileAdapter = new FileListViewAdapter(mContext);
        mFileListView.setAdapter(fileAdapter);

        // A null or empty list leaves the adapter without data, so the view shows no rows.
        if (mFindFileList != null &&
            mFindFileList.size() > 0 &&
            mFileListView != null &&
            mFileListView.getAdapter() != null) {

            try {
                FileListViewAdapter adatper = (FileListViewAdapter) mFileListView.getAdapter();
                if (adatper != null) {
                    //	백업 파일 리스트를 역순으로 뒤집어서 보여줍니다.
                    Collections.reverse(mFindFileList);
                    adatper.notifyDataSetChanged(mFindFileList);
                }
            } catch (NullPointerException ex) {
                Log.error(getClass(), ex.getMessage());
            }
        }

        //	백업 파일 리스트의 높이를 조절합니다.
        ViewGroup.LayoutParams params = mFileListView.getLayoutParams();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        //	5개 이상의 백업 파일이 존재할때 ListView 의 크기를 225dp로 조절합니다.
        if (mFindFileList != null && mFindFileList.size() > 4) {
            // Five or more files cap the list at 225dp, converted to pixels by screen density,
            // e.g. 450 px at density 2.0. With four or fewer files the layout's own height is
            // kept.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225, dm);
        }

        mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                onCellClick( position );
            }
        });
    }

    @Override
    public void onClick(View view) {
        //	Cancel 버튼이 눌려 졌을때..
        if (view == mBtnCancel) {
            setResult(1);
            cancel();
        }
    }

    private void onCellClick( final int position )
    {
        final String folderName = mFindFileList.get(position).getParent();
        final String fileName   = mFindFileList.get(position).getName();
        final String title      = mContext.getResources().getString(R.string.data_import_dialog_title);
        // The confirm text comes from a format resource that takes the file name first and its
        // parent folder second.
        final String message    = String.format(mContext.getResources().getString(R.string.msg_data_import_confirm), fileName, folderName);

        //	데이타 복구시에 확인 창을 보여줍니다.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok,
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(0);
                    // The file is stored before dismiss, so it is in place by the time this dialog
                    // closes.
                    setImportFile(mFindFileList.get(position));
                    dismiss();
                }
            }).setNegativeButton(android.R.string.cancel,
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the alert closes only the alert, so the import dialog stays open
                    // and another file can be chosen.
                    dialog.cancel();
                }
            }).show();
    }

    public File getImportFile() {
        return importFile;
    }

    public void setImportFile(File importFile) {
        this.importFile = importFile;
    }
}
