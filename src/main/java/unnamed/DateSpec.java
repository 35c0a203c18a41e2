/*
 * Holds a date specification either as an offset counted back from now in one unit, or as absolute
 * year, month, day, hour and minute fields. parseDate consumes the date part of text and leaves
 * the time part for parseTime, so parseDate must run first. Parse failures do not throw; they
 * store a message in errorMessage, and a later failure replaces an earlier one. toMillis turns the
 * fields into epoch milliseconds and toSpec turns them back into text.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

final class DateSpec {

	String text;

	int year;

	int month;

	int day;

	int hour;

	int minute;

	int offset;

	char unit;

	private Calendar calendar;

	public String errorMessage;

	public String note;

	/**
	 * Year, month, day and offset start at -1 to mark them unset, while hour and minute stay 0 and
	 * the unit is a space. The calendar is lenient, so out-of-range fields roll over.
	 */
	DateSpec() {
		this.offset = -1;
		this.year = -1;
		this.month = -1;
		this.day = -1;
		this.unit = 32;
		this.calendar = new GregorianCalendar(Locale.ENGLISH);
		this.calendar.setLenient(true);
		this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
		this.calendar.setMinimalDaysInFirstWeek(4);
	}

	/**
	 * E.g. "23.5.14 10:30" gives year 2023 (years below 100 get 2000 added), month 5 and day 14,
	 * and leaves "10:30" in text. Without a dot, substring(0) keeps the whole text. With only one
	 * dot, the part before the space that precedes any colon becomes the month.
	 */
	final void parseDate() {
		int dotpos;
		if ((dotpos = this.text.indexOf('.')) > 0) {
			try {
				this.year = Integer.parseInt(this.text.substring(0, dotpos)
						.trim());
				if (this.year < 100) {
					this.year += 2000;
				}
			} catch (Exception e) {
				this.errorMessage = Messages.getMessage(261);
			}
		}
		this.text = this.text.substring(dotpos + 1);
		int endpos;
		if ((endpos = this.text.indexOf('.')) == -1) {
			if (this.text.length() > 0) {
				String s;
				int timepos;
				if ((timepos = (s = this.text).indexOf(':')) != -1) {
					int nextDot;
					if ((nextDot = s.lastIndexOf(' ', timepos)) == -1) {
						s = "";
					} else {
						s = s.substring(0, nextDot).trim();
						this.text = this.text.substring(nextDot);
					}
				}
				if (s.length() > 0) {
					try {
						this.month = Integer.parseInt(s);
						return;
					} catch (Exception e) {
						this.errorMessage = Messages.getMessage(260);
						return;
					}
				}
			}
			return;
		}
		String monthstr = this.text.substring(0, endpos).trim();
		if ((endpos > 0) && (monthstr.length() > 0)) {
			try {
				this.month = Integer.parseInt(monthstr);
			} catch (Exception e) {
				this.errorMessage = Messages.getMessage(260);
			}
		}
		this.text = this.text.substring(endpos + 1);
		if (this.text.length() > 0) {
			String s;
			int timepos;
			if ((timepos = (s = this.text).indexOf(':')) != -1) {
				int nextDot;
				if ((nextDot = s.lastIndexOf(' ', timepos)) != -1) {
					timepos = nextDot;
				}
				s = s.substring(0, timepos);
				this.text = this.text.substring(timepos).trim();
			}
			if ((s = s.trim()).length() > 0) {
				try {
					this.day = Integer.parseInt(s);
					return;
				} catch (Exception e) {
					this.errorMessage = Messages.getMessage(259);
					return;
				}
			}
		}
	}

	/**
	 * Without a colon the whole text is read as the minute, and an empty remainder leaves minute
	 * unchanged.
	 */
	final void parseTime() {
		int endpos;
		if ((endpos = this.text.indexOf(':')) > 0) {
			try {
				this.hour = Integer.parseInt(this.text.substring(0, endpos)
						.trim());
			} catch (Exception e) {
				this.errorMessage = Messages.getMessage(258);
			}
		}
		this.text = this.text.substring(endpos + 1).trim();
		if (this.text.length() > 0) {
			try {
				this.minute = Integer.parseInt(this.text);
			} catch (Exception e) {
				this.errorMessage = Messages.getMessage(257);
			}
		}
	}

	/**
	 * Starts from now. An offset goes back that many units, e.g. 2 with unit w is 14 days.
	 * Otherwise each non-negative field is set, and the 1-based month becomes Calendar's 0-based
	 * one. Seconds and milliseconds are then cleared.
	 */
	public final long toMillis() {
		this.calendar.setTimeInMillis(System.currentTimeMillis());
		if (this.offset >= 0) {
			switch (this.unit) {

			case 'M':
				this.calendar.add(Calendar.MONTH, -this.offset);
				break;
			case 'd':
				this.calendar.add(Calendar.DAY_OF_MONTH, -this.offset);
				break;
			case 'h':
				this.calendar.add(Calendar.HOUR, -this.offset);
				break;
			case 'w':
				this.calendar.add(Calendar.DAY_OF_MONTH, -7 * this.offset);
				break;
			case 'y':
				this.calendar.add(Calendar.YEAR, -this.offset);
				break;
			case 'm':
				this.calendar.add(Calendar.MINUTE, -this.offset);
				break;
			}

		} else {
			if (this.year >= 0) {
				this.calendar.set(Calendar.YEAR, this.year);
			}
			if (this.month >= 0) {
				this.calendar.set(Calendar.MONTH, this.month - 1);
			}
			if (this.day >= 0) {
				this.calendar.set(Calendar.DAY_OF_MONTH, this.day);
			}
			if (this.hour >= 0) {
				this.calendar.set(Calendar.HOUR_OF_DAY, this.hour);
			}
			if (this.minute >= 0) {
				this.calendar.set(Calendar.MINUTE, this.minute);
			}
		}
		this.calendar.set(Calendar.SECOND, 0);
		this.calendar.set(Calendar.MILLISECOND, 0);
		return this.calendar.getTimeInMillis();
	}

	/**
	 * E.g. year 2023, month 5, no day, hour 10 and minute 30 give "2023.5. 10:30". An offset gives
	 * the count and unit, like "3d".
	 */
	public final String toSpec() {
		StringBuilder sb = new StringBuilder();
		if (this.offset >= 0) {
			return sb.append(this.offset).append(this.unit).toString();
		}
		if ((this.year >= 0) || (this.month >= 0) || (this.day >= 0)) {
			if (this.year >= 0) {
				sb.append(this.year);
			}
			sb.append('.');
			if (this.month >= 0) {
				sb.append(this.month);
			}
			sb.append('.');
			if (this.day >= 0) {
				sb.append(this.day);
			}
		}
		if ((this.hour >= 0) || (this.minute >= 0)) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			if (this.hour >= 0) {
				sb.append(this.hour);
			}
			sb.append(':');
			if (this.minute >= 0) {
				sb.append(this.minute);
			}
		}
		return sb.toString();
	}
}
