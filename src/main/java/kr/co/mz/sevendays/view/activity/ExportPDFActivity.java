package kr.co.mz.sevendays.view.activity;

import android.os.Bundle;

import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;
import kr.co.mz.sevendays.viewcontrol.pdf.view.ExportPDFFragment;

/**
 * PDF 내보내기 미리보기 화면.
 * Started with the extra "PERIOD" (a PeriodV), which the preview control reads from this
 * activity's intent. ExportPDFFragment must be the first fragment of the support fragment manager,
 * because the view controls take getFragments().get(0); the preview pages are added to its child
 * fragment manager.
 */
public class ExportPDFActivity extends SevenDaysBaseFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores ExportPDFFragment itself. Adding it again
		// would leave two fragments in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExportPDFFragment()).commit();
		}
	}
}
