package tcp.seoul.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DateUtil {

	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	// 오늘 (yyyyMMdd)
	public static String getToday() {
		return LocalDate.now().format(YMD);
	}

	// yyyyMMdd 에 년, 월, 일을 더한다.
	public static String addYearMonthDay(String ymd, int years, int months, int days) {
		return LocalDate.parse(ymd, YMD).plusYears(years).plusMonths(months).plusDays(days).format(YMD);
	}

	// 같은 형식의 두 날짜: to 가 from 보다 뒤면 양수, 같으면 0, 앞이면 음수
	public static int compairDate(String from, String to) {
		return to.compareTo(from);
	}
}
