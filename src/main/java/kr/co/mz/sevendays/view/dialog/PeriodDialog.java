/*
 * Lets the user choose a date range with two DatePickers and hands it back as a PeriodV. The
 * caller bounds both pickers with setDatePicker. OK accepts only when the start day is not after
 * the end day, and otherwise keeps the dialog open and shows a toast. getSelectedPeriod then reads
 * the pickers into dates set to midnight.
 */
package kr.co.mz.sevendays.view.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.data.PeriodV;

public class PeriodDialog extends DialogBase {

    private Button mBtnOK = null;
    private Button mBtnCancel = null;
    private DatePicker mBeginDatePicker = null;
    private DatePicker mEndDatePicker = null;

    private View mSeparatorView_1 = null;
    private View mSeparatorView_2 = null;
    Context mContext;

    /**
     * The layout and views are set up in the constructor rather than in onCreate, so setDatePicker
     * can be called before the dialog is shown.
     */
    public PeriodDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_pdf_export_dialog_view);

        mContext = context;
        mBtnOK = (Button) findViewById(R.id.btn_Ok);
        mBtnCancel = (Button) findViewById(R.id.btn_Cancel);
        mBeginDatePicker = (DatePicker) findViewById(R.id.datePicker_begin);
        mEndDatePicker = (DatePicker) findViewById(R.id.datePicker_end);

        mSeparatorView_1 = findViewById(R.id.view_separator_1);
        mSeparatorView_2 = findViewById(R.id.view_separator_2);

        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        //	안드로이드 버전에 따른 DatePicker Divider 처리
        setAndroidVersionVisible();
    }

    //	안드로이드 버전에 따른 DatePicker Divider 처리
    private void setAndroidVersionVisible() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mSeparatorView_1.setVisibility(View.INVISIBLE);
            mSeparatorView_2.setVisibility(View.INVISIBLE);
        } else {
            mSeparatorView_1.setVisibility(View.VISIBLE);
            mSeparatorView_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnOK) {
            if( isValidDate() ) {
                setResult(0);
                dismiss();
            } else {
                Toast.makeText( mContext, mContext.getResources().getString(R.string.msg_date_occurs), Toast.LENGTH_LONG).show();
            }
        } else if (view == mBtnCancel) {
            setResult(1);
            cancel();
        }
    }

    public void setDatePicker( final Date beginDate, final Date endDate ){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime( beginDate );

        // Both pickers share one window, with the begin date as minimum and the end date as
        // maximum. The start picker shows the first day and the end picker shows the last.
        mBeginDatePicker.setMinDate( calendar.getTimeInMillis() );
        mBeginDatePicker.updateDate( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );

        mEndDatePicker.setMinDate( calendar.getTimeInMillis() );

        // The calendar is reused, so both minimums must be set before it is switched to endDate.
        calendar.setTime( endDate );
        mBeginDatePicker.setMaxDate( calendar.getTimeInMillis() );

        mEndDatePicker.setMaxDate( calendar.getTimeInMillis() );
        mEndDatePicker.updateDate( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );

    }

    public PeriodV getSelectedPeriod( ){

        Date    beginDate = new Date();
        Date    endDate = new Date();
        Calendar    calendar = Calendar.getInstance();

        int     year  = mBeginDatePicker.getYear();
        int     month = mBeginDatePicker.getMonth();
        int     day   = mBeginDatePicker.getDayOfMonth();

        // DatePicker and Calendar both use zero-based months, so month passes through unchanged.
        // This call sets hour and minute to zero but keeps the seconds and milliseconds from
        // getInstance; both dates share them because one Calendar is used.
        calendar.set( year, month, day, 0, 0 );
        beginDate = calendar.getTime();

        year  = mEndDatePicker.getYear();
        month = mEndDatePicker.getMonth();
        day   = mEndDatePicker.getDayOfMonth();

        calendar.set( year, month, day, 0, 0 );
        endDate   = calendar.getTime();

        PeriodV period = new PeriodV( beginDate, endDate );
        return period;
    }

    private boolean isValidDate( )
    {
        PeriodV period = getSelectedPeriod();

        // Equal days count as valid, so a one-day range passes: a start and end on the same day
        // compare equal and OK closes the dialog.
        return period.getStartDate().getTime() <= period.getEndDate().getTime();
    }
}
