/*
 * Serializable pair of start and end dates. The constructor stores both as given, with no check of
 * their order or of null.
 */
package kr.co.mz.sevendays.data;

import java.io.Serializable;
import java.util.Date;

public class PeriodV implements Serializable {

	private static final long serialVersionUID = -8865625079473140076L;

	Date mStartDate;

	Date mEndDate;

	public PeriodV(Date startDate, Date endDate) {
		this.mStartDate = startDate;
		this.mEndDate = endDate;
	}

	public Date getStartDate() {
		return this.mStartDate;
	}

	public Date getEndDate() {
		return this.mEndDate;
	}
}
