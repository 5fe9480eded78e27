/*
 * Checks DateUtil's formatting, parsing, validation and date arithmetic against fixed and current
 * dates, and whether one format-and-parse round trip gives the same day when four threads run it
 * at the same time. The first test covers results on good and bad input; the second only checks
 * that each round trip returns its input.
 */
package kr.co.evmevik.ecipseSftp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

public class DateUtilTest {

	@Test
	public void formatsParsesAndShiftsDates() {
		// With no input date, getDateString formats the current time, so only the shape of the
		// result can be checked, not its digits.
		assertTrue(DateUtil.getDateString("yyyyMMdd_HHmmss").matches("\\d{8}_\\d{6}"));
		assertTrue(DateUtil.getDateString(DateUtil.YYYY__MM__DD__HH__MM__SS).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// 2024 is a leap year, so 20240229 parses and is rewritten in the slashed pattern; text
		// that does not parse gives null rather than an exception.
		assertEquals("2024/02/29", DateUtil.getDateString("20240229", DateUtil.YYYY_MM_DD, DateUtil.YYYY__MM__DD__));
		assertNull(DateUtil.getDateString("not a date", DateUtil.YYYY_MM_DD, DateUtil.YYYY__MM__DD__));
		assertTrue(DateUtil.isValidDate("2024-02-29", DateUtil.YYYY__MM__DD));
		// A valid date in the wrong separator pattern is refused, and 20240230 is refused because
		// February 2024 has no 30th.
		assertFalse(DateUtil.isValidDate("2024/02/29", DateUtil.YYYY__MM__DD));
		assertFalse(DateUtil.isValidDate("20240230", DateUtil.YYYY_MM_DD));

		// Adding a year to 29 February lands on 28 February 2025, because that year has no 29th;
		// one month back from it gives 29 January.
		assertEquals("20250228", DateUtil.getDateString(DateUtil.addYear("20240229", "yyyyMMdd", 1), "yyyyMMdd"));
		assertEquals("20240129", DateUtil.getDateString(DateUtil.addMonth("20240229", "yyyyMMdd", -1), "yyyyMMdd"));
		assertEquals("20240307", DateUtil.getDateString(DateUtil.addWeek("20240229", "yyyyMMdd", 1), "yyyyMMdd"));
		assertEquals("20240301", DateUtil.getDateString(DateUtil.addDay("20240229", "yyyyMMdd", 1), "yyyyMMdd"));
		// Input that does not parse gives null, here as with getDateString.
		assertNull(DateUtil.addDay("bad", "yyyyMMdd", 1));

		// From 28 February to 1 March 2024 is two days, because the leap day lies between them.
		assertEquals(2, DateUtil.getDuration("20240228", "20240301", "yyyyMMdd"));
		int fortyDaysAgo = Integer.parseInt(LocalDate.now().minusDays(40).format(DateTimeFormatter.BASIC_ISO_DATE));
		// getDurationCommunity takes the date as a yyyyMMdd number and counts the days up to
		// today, so a day forty days ago gives 40.
		assertEquals(40, DateUtil.getDurationCommunity(fortyDaysAgo));
		assertEquals(-1, DateUtil.compareDate("2024-01-01", "2024-01-02", DateUtil.YYYY__MM__DD));
		assertEquals(1, DateUtil.compareDate("2024-01-03", "2024-01-02", DateUtil.YYYY__MM__DD));
		// Only the sign is fixed: the earlier date first gives a negative difference.
		assertTrue(DateUtil.getDiffTime("20240101", "20240102", "yyyyMMdd") < 0);
	}

	@Test
	public void formatsAndParsesFromSeveralThreadsAtOnce() throws Exception {
		// Four threads each parse and format their own day, 20240101 to 20240104, 2000 times; one
		// wrong round trip makes that thread's future return false.
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> results = new ArrayList<>();
		for (int t = 0; t < 4; t++) {
			final String day = "2024010" + (t + 1);
			results.add(threads.submit(() -> {
				for (int i = 0; i < 2000; i++) {
					if (!day.equals(DateUtil.getDateString(DateUtil.getDate(day, DateUtil.YYYY_MM_DD), DateUtil.YYYY_MM_DD))) {
						return false;
					}
				}
				return true;
			}));
		}
		for (Future<Boolean> result : results) {
			assertTrue(result.get());
		}
		threads.shutdown();
	}
}
