package kr.co.evmevik.ecipseSftp.util;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for formatting, parsing and shifting dates; parse and arithmetic results come
 * back as java.sql.Date, while strings are formatted in the Korean locale.
 */
public class DateUtil {
	
	/**
	 * 간략히 쓰이는 패턴에 대해 Format 객체를 HashMap에 유지한다.
	 */
	public static String YYYY_MM_DD = "yyyyMMdd";
	//날짜표현 패턴
    public static String YYYY__MM__DD     = "yyyy-MM-dd";
    public static String YYYY__MM__DD__   = "yyyy/MM/dd";
    public static String YY_MM_DD     = "yyMMdd";
    public static String YY__MM__DD       = "yy-MM-dd";
    public static String E            = "E";
    public static String YYYY__MM__DD_E   = "yyyy-MM-dd(E)";
    public static String YY__MM__DD_E     = "yy-MM-dd(E)";

    //시간표현 패턴
    public static String YYYY_MM_DD_HH_MM_SS = "yyyyMMddHHmmss";
    public static String YYYY__MM__DD__HH__MM__SS = "yyyy-MM-dd HH:mm:ss";    
    public static String YY_MM_DD_HH_MM_SS = "yyMMddHHmmss";
    public static String YY__MM__DD__HH__MM__SS = "yy-MM-dd HH:mm:ss";

    public static String YYYY__MM__DD__A__HH___MM__SS = "yyyy-MM-dd a hh:mm:ss";
    public static String YYYY__MM__DD__A__HH___MM = "yyyy/MM/dd a hh:mm";
    public static String YYYY_MM_DD_HH_MM_SS_SS = "yyyyMMddHHmmssSS";
    
    public static String YYYY__MM__DD__HH__MM = "yyyy-MM-dd HH:mm";
    public static String YYYY__MM__DD__HH_MM = "yyyy/MM/dd HH:mm";
    public static String YYYY___MM___DD = "yyyy/MM/dd";
    public static String YY__MM__DD__ = "yy/MM/dd";
    
	public static String YYYY = "yyyy";
	public static String YYYY_MM = "yyyyMM";
    public static String YYYY__MM = "yyyy-MM";

    public static String HH_MM_SS = "HHmmss";
    public static String HH__MM__SS = "HH:mm:ss";
    public static String HH_MM = "HHmm";
    public static String HH__MM = "HH:mm";
    public static String HH = "HH";
    public static String MM = "mm";
    public static String DD = "dd";
    public static String MM_DD = "MM/dd";
    public static String MM__DD__A__HH___MM = "MM/dd a hh:mm";
    
    /**
     * Keyed by the pattern string itself, so a lookup only hits when the caller passes the exact
     * same pattern text. The cached SimpleDateFormat objects are shared by every caller and keep
     * mutable state, so a cached format is only used while holding its lock, or as a copy.
     */
    private static HashMap<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>(16);

    //Static Initializer - 간략한 패턴 옵션에 대한 formatMap 초기화
    static {
        formatMap.put(YYYY_MM_DD, new SimpleDateFormat(YYYY_MM_DD, Locale.KOREA));
        formatMap.put(YYYY__MM__DD, new SimpleDateFormat(YYYY__MM__DD, Locale.KOREA));
        formatMap.put(YYYY__MM__DD__, new SimpleDateFormat(YYYY__MM__DD__, Locale.KOREA));
        formatMap.put(YY_MM_DD, new SimpleDateFormat(YY_MM_DD, Locale.KOREA));
        formatMap.put(YY__MM__DD, new SimpleDateFormat(YY__MM__DD, Locale.KOREA));
        // Unlike the other entries, this format uses the default locale, so day names follow the
        // JVM setting rather than Korean.
        formatMap.put(E, new SimpleDateFormat(E));
        formatMap.put(YYYY__MM__DD_E, new SimpleDateFormat(YYYY__MM__DD_E, Locale.KOREA));
        formatMap.put(YY__MM__DD_E, new SimpleDateFormat(YY__MM__DD_E, Locale.KOREA));
        formatMap.put(YYYY_MM_DD_HH_MM_SS, new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.KOREA));
        formatMap.put(YYYY__MM__DD__HH__MM__SS, new SimpleDateFormat(YYYY__MM__DD__HH__MM__SS, Locale.KOREA));
        formatMap.put(YY_MM_DD_HH_MM_SS, new SimpleDateFormat(YY_MM_DD_HH_MM_SS, Locale.KOREA));
        formatMap.put(YY__MM__DD__HH__MM__SS, new SimpleDateFormat(YY__MM__DD__HH__MM__SS, Locale.KOREA));
        formatMap.put(YYYY_MM_DD_HH_MM_SS_SS, new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SS, Locale.KOREA));
        formatMap.put(YYYY__MM__DD__A__HH___MM__SS, new SimpleDateFormat(YYYY__MM__DD__A__HH___MM__SS, Locale.KOREA));
        formatMap.put(YYYY__MM__DD__HH__MM, new SimpleDateFormat(YYYY__MM__DD__HH__MM, Locale.KOREA));
        formatMap.put(YYYY, new SimpleDateFormat(YYYY, Locale.KOREA));
        formatMap.put(YYYY_MM, new SimpleDateFormat(YYYY_MM, Locale.KOREA));
        formatMap.put(YYYY__MM, new SimpleDateFormat(YYYY__MM, Locale.KOREA));
        formatMap.put(HH_MM_SS, new SimpleDateFormat(HH_MM_SS, Locale.KOREA));
        formatMap.put(HH__MM__SS, new SimpleDateFormat(HH__MM__SS, Locale.KOREA));
        formatMap.put(HH_MM, new SimpleDateFormat(HH_MM, Locale.KOREA));
        formatMap.put(HH__MM, new SimpleDateFormat(HH__MM, Locale.KOREA));
        formatMap.put(MM, new SimpleDateFormat(MM, Locale.KOREA));
        formatMap.put(YYYY__MM__DD__A__HH___MM, new SimpleDateFormat(YYYY__MM__DD__A__HH___MM, Locale.KOREA));
        formatMap.put(YYYY__MM__DD__HH_MM, new SimpleDateFormat(YYYY__MM__DD__HH_MM, Locale.KOREA));
        formatMap.put(YY__MM__DD__, new SimpleDateFormat(YY__MM__DD__, Locale.KOREA));
        formatMap.put(MM_DD, new SimpleDateFormat(MM_DD, Locale.KOREA));
        formatMap.put(MM__DD__A__HH___MM, new SimpleDateFormat(MM__DD__A__HH___MM, Locale.KOREA));
        formatMap.put(HH, new SimpleDateFormat(HH, Locale.KOREA));
    }

	/**
	 * 두 날짜를 비교
	 * @param smallDate
	 * @param bigDate
	 * @param pattern
	 * @return date1.compareTo(date2)
	 */
	public static int getDiffTime(String smallDate, String bigDate, String pattern){
				
		// Either parse can return null, and compareTo then throws NullPointerException. The result
		// is only the sign of the comparison, not a time difference.
		Date date1 = DateUtil.getDate(smallDate, pattern);
		Date date2 = DateUtil.getDate(bigDate, pattern);
		
		return date1.compareTo(date2);
	}

	/**
     * 지정된 패턴을 인자로 받아, 시스템의 현재 시간을 지정된 패턴 형식의 문자열로 반환한다.
     * 예) YYYY__MM__DD : 2004-01-19
     * @param pattern
     * @return String
     */
    public static String getDateString(String pattern) {
        return getDateString(getDate(), pattern);
    }

    /**
     * Date 타입의 날짜를 현재 날짜로 얻어와 Date 타입으로 반환
     * @return Date
     */
    public static Date getDate() {
        return new Date((new java.util.Date()).getTime());
    }

    /**
     * Date 타입의 날짜를 인자로 받아 java.sql.Date 타입으로 반환
     * @param date
     * @return
     */
    public static Date getDate(java.util.Date date) {
        return new Date(date.getTime());
    }
    
    /**
     * Date 타입의 날짜를 인자로 받아 지정한 패턴의 날짜 문자열로 반환
     * @param date
     * @param pattern
     * @return String
     */
    public static String getDateString(java.util.Date date, String pattern) {
        String result = "";
        if (date != null) {
            // Patterns not in formatMap get a fresh Korean-locale format on each call.
            SimpleDateFormat format = formatMap.get(pattern);
            if (format == null)
                format = new SimpleDateFormat(pattern, Locale.KOREA);
            synchronized (format) {
                result = format.format(date);
            }
        }
        return result;
    }
    

    public static String getDateString(String date, String fromPattern, String toPattern) {
        Date d = getDate(date, fromPattern);
        // An unparseable input gives null here, while a null Date passed to the two-argument
        // overload gives "".
        if (d == null)
            return null;
        
        return getDateString(d, toPattern);
    }
    
    
    /**
     * 주어진 날짜 문자열과 패턴에 대해 적합한 날짜인지 여부를 다시 점검하기 위해 
     * Date 타입으로 변환하고 그 결과를 반환
     * @param date
     * @param pattern
     * @return boolean
     */
    public static boolean isValidDate(String date, String pattern) {
        Date d = getDate(date, pattern);
        if (d == null)
            return false;
        return true;
    }
    
    /**
     * 주어진 날짜 문자열과 지정된 패턴을 인자로 받아, 적합한 날짜 문자열인 경우 
     * Date 타입으로 변환하여 반환하고, 그렇지 않은 경우엔 예외상황이므로 null을 return시킨다.
     * @param date
     * @param pattern
     * @return Date
     */
    public static Date getDate(String date, String pattern) {

        // A copy parses strictly, so "20240230" with yyyyMMdd fails instead of rolling over to
        // March 1, and isValidDate rejects it.
        SimpleDateFormat format = formatMap.get(pattern);
        
        if (format == null)
            format = new SimpleDateFormat(pattern, Locale.KOREA);
        synchronized (format) {
            format = (SimpleDateFormat) format.clone();
        }
        format.setLenient(false);
        
        try {
            // Only ParseException is caught. A null date string or an invalid pattern still
            // throws.
            return getDate(format.parse(date));
        } catch (ParseException e) {
            return null;
        } 
    }

    /**
     * 연도 더하기
     * @param date
     * @param year
     * @return 
     */
    public static Date addYear(java.util.Date date, int year) {
        return addDate(date, Calendar.YEAR, year);
    }
    
    /**
     * 달 더하기
     * @param date
     * @param month
     * @return 
     */
    public static Date addMonth(java.util.Date date, int month) {
        return addDate(date, Calendar.MONTH, month);
    }
    
    /**
     * 일 더하기
     * @param date
     * @param day
     * @return 
     */
    public static Date addDay(java.util.Date date, int day) {
        return addDate(date, Calendar.DATE, day);
    }

	public static Date addYear(String date, String pattern, int year) {
	    return addDate(getDate(date, pattern), Calendar.YEAR, year);
	}
    
    public static Date addMonth(String date, String pattern, int month) {
        return addDate(getDate(date, pattern), Calendar.MONTH, month);
    }

    public static Date addWeek(String date, String pattern, int week) {
		// Adding WEEK_OF_MONTH moves the date by 7 days per unit, the same as adding weeks.
		return addDate(getDate(date, pattern), Calendar.WEEK_OF_MONTH, week);
	}
    
    public static Date addDay(String date, String pattern, int day) {
        return addDate(getDate(date, pattern), Calendar.DATE, day);
    }

    public static Date addDate(java.util.Date date, int field, int day) {
        // Null input, such as an unparseable string passed through the String overloads, gives
        // null rather than an exception.
        if (date == null)
            return null;
        
        Calendar cal = Calendar.getInstance(Locale.KOREA);
        cal.setTime(date);
        cal.add(field, day);
        return getDate(cal.getTime());
    }
    
    /**
     * 두 날짜간의 날짜별 차이를 계산한다.
     * @param sDate
     * @param eDate
     * @param pattern
     * @return int
     */
    public static int getDuration(String sDate, String eDate, String pattern) {
        return getDuration(getDate(sDate, pattern), getDate(eDate, pattern));
    }

/**
 * [date CLASS 2개에 대해 날짜 차이 계산]
 * @param sDate
 * @param eDate
 * @return int
 *
 */
    public static int getDuration(java.util.Date sDate, java.util.Date eDate)  {
        // This counts whole local days since the epoch: each time is moved by the default zone's
        // offset at that time before the division. Null dates throw.
        int s = (int) Math.floorDiv(sDate.getTime() + TimeZone.getDefault().getOffset(sDate.getTime()), 1000L*60*60*24);
    		int e = (int) Math.floorDiv(eDate.getTime() + TimeZone.getDefault().getOffset(eDate.getTime()), 1000L*60*60*24);
    		return e-s;
    }
    
    /**
     * 오늘 날짜(yyyyMMdd 정수)와 종료일의 차이를 계산
     * @param eDate 종료일
     * @return 날짜차
     */
    public static int getDurationCommunity(int eDate){
    	//날짜포멧 설정 (년월일)
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");		
		//현재 시간
		java.util.Date currentTime = new java.util.Date();
		//시간값 String 값으로 출력
		String currentDate = formatter.format(currentTime);      
		//현재 시간을 Int형으로 저장
		int sDate = Integer.parseInt(currentDate);
		    
    	// Both values are yyyyMMdd integers: they are read as dates and the days between counted.
    	return getDuration(getDate(String.valueOf(eDate), YYYY_MM_DD), getDate(String.valueOf(sDate), YYYY_MM_DD));
    }

    /**
     * 올해의 주를 얻어온다.
     * @return int
     */
    public static int getWeekOfYear() {
        return getWeekOfYear(getDate());
    }

    public static int getWeekOfYear(String date, String pattern) {
        return getWeekOfYear(getDate(date, pattern));
    }
    
    public static int getWeekOfYear(java.util.Date date) {
        Calendar cal = Calendar.getInstance(Locale.KOREA);
        cal.setTime(date);
        int weeks = cal.get(Calendar.WEEK_OF_YEAR);
        // The MONTH value can never exceed DECEMBER, so this only fires for late-December days
        // that Calendar already counts as week 1 of the next year. Going back 7 days and adding 1
        // gives week 53 or similar instead of 1.
        if (weeks == 1 && cal.get(Calendar.MONTH) >= Calendar.DECEMBER) {
                Calendar cal1 = (Calendar) cal.clone();
                cal1.add(Calendar.DATE, -7);
                return cal1.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        return weeks;
    }


    /**
     * 이번달의 주를 얻어온다.
     * @return int
     */
    public static int getWeekOfMonth() {
        return getWeekOfMonth(getDate());
    }

    /**
     * 현재 달을 얻어온다. (0부터 시작)
     * @return int
     */
    public static int getMonthOfYear() {
    	
    	//한국 설정
    	Calendar cal = Calendar.getInstance(Locale.KOREA);
        
        // Months are zero-based, so January is 0.
        return cal.get(Calendar.MONTH);
    }
    
    public static int getWeekOfMonth(String date, String pattern){
    		return getWeekOfMonth(getDate(date, pattern));
    }

    public static int getWeekOfMonth(java.util.Date date){
    
    	//한국 설정
    	Calendar cal = Calendar.getInstance(Locale.KOREA);
    
        cal.setTime(date);
    
        return cal.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * 오늘날 기준으로 n Month 에 대해 패턴형식 문자열 배열로 반환
     * @param n
     * @param pattern
     * @return String[]
     */
    public static String[] getMonth(int n, String pattern) 
    {
   	// A negative n makes the array constructor throw. The exception is printed and null is
   	// returned, while n = 0 returns an empty array.
   	String[] strMonth = null; 
    	try {			
   			strMonth = new String[n];
   			for(int i=0; i<strMonth.length; i++){
   				// Entry i is the month i months before today, so index 0 is the current month.
   				strMonth[i] = getDateString(addMonth(new java.util.Date(), -i), pattern);
   			}
    	}catch(Exception e){
    		System.out.println("DateUtil.getMonth(int, String) Exception : ("+ n+", "+  pattern+")"+e);
    	} 
    	
    	return strMonth;
    		
    }
 
	/**
	 * 날짜1과 날짜2를 비교해서 날짜1이 날짜2보다 크면 1, 같으면 0, 작으면 -1을 리턴한다.
	 * 
	 * @param date1 (날짜1)
	 * @param date2 (날짜2)
	 * @param pattern (날짜 패턴)
	 * @return result
	 * 
	 */
	public static int compareDate(String date1, String date2, String pattern) {
		int result = 0;
		// This does not use formatMap and uses the default locale. A parse failure is printed and
		// reported as 0, the same as equal dates.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			java.util.Date day1 = format.parse(date1);
			java.util.Date day2 = format.parse(date2);
			//날짜1이 날짜2 크다면
			if(day1.compareTo(day2) > 0) {
				result = 1;
			//날짜1과 날짜2가 같다면
			} else if(day1.compareTo(day2) == 0) {
				result = 0;
			//날짜1이 날짜2보다 작다면
			} else {
				result = -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 주어진 날짜를 타임스템프 형식으로 전환 (초단위로 계산)
	 * @param date
	 * @param pattern
	 * @return timestamp
	 */
	public static long timestamp(String date, String pattern) {
		SimpleDateFormat sd = new SimpleDateFormat(pattern);
		// A null date throws NullPointerException from parse.
		long timestamp = 0;
		try {
			sd.parse(date);
			// The parse result is discarded, and the time is read from the formatter's internal
			// calendar after parsing. On failure the method returns 0.
			Calendar cal = sd.getCalendar();
			// The value is in seconds. For example, 1700000000123 ms becomes 1700000000.
			timestamp = cal.getTimeInMillis()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}
	
	/**
	 * 타임스템프(밀리초)를 날짜형식으로 전환
	 * @param timestamp, pattern
	 * @return date
	 */	
	public static String timestampToString(String timestamp, String pattern) {
		SimpleDateFormat sdfCurrent = new SimpleDateFormat(pattern);
		// The input must be epoch milliseconds as decimal text, or NumberFormatException is
		// thrown.
		Timestamp currentTime = new Timestamp(Long.parseLong(timestamp));
		String time = sdfCurrent.format(currentTime);
		return time;

	}
}
