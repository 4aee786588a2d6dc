/*
 * Holds one day's weather reading and converts weather codes into display values. getIconType()
 * folds a wide set of raw codes into seven categories, from 1 sunny to 7 thunderstorm.
 * getWeatherName() turns a code from 0 to 7 into a Chinese or English name, chosen by the locale
 * country of the application context.
 */
package app.launcher;

import android.content.Context;

import java.util.Calendar;

public class WeatherInfo
{
	private static String[] weatherNamesCn = {
		"无", "晴", "阴", "多云", "雪", "雨", "雾", "雷暴"
	};
	
	private static String[] weatherNamesEn = {
		"None","Sunny","Overcast", "Cloudy", "Snowy", "Rainy", "Mist", "ThunderStorm"
	};
	
	/**
	 * The code indexes both eight-entry arrays directly, so it must be 0 to 7, where 0 is "None".
	 * Only the country "CN" selects Chinese; a Chinese-language locale with any other country gets
	 * English.
	 */
	public static String getWeatherName(int weatherCode)
	{				
		Context context = (Context) AppContext.contextHolder.getContext();
		
		if (context.getResources().getConfiguration().locale.getCountry().equals("CN"))
		{
			return weatherNamesCn[weatherCode];			
		}
		else
		{
			return weatherNamesEn[weatherCode];
		}
	}
	
	protected int year;
	protected int month;
	protected int day;
	
	protected String description;
	protected int weatherCode;
	
	protected int currentTemperature;
	protected int highTemperature;
	protected int lowTemperature;
	
	protected long updateTime;
	
	/**
	 * The date comes from the default Calendar, whose MONTH is zero-based, so January is stored as
	 * 0; the temperatures start at -274 and updateTime at 0.
	 */
	public WeatherInfo()
	{
		Calendar calendar = Calendar.getInstance();
		
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		this.day = calendar.get(Calendar.DATE);
		
		this.description = "";
		this.weatherCode = 0;
		this.currentTemperature = -274;
		this.highTemperature = -274;
		this.lowTemperature = -274;
		
		this.updateTime = 0;
	}
	
	/**
	 * Codes without a case, such as 48 or any negative code, fall through and return 0; for
	 * example, 26 returns 2 and 44 returns 3.
	 */
	public static int getIconType(int weatherCode)
	{
		// 天气类型 1:晴, 2:阴, 3:多云, 4:雪, 5:雨, 6:雾, 7:雷暴
		int ret = 0;
		
		switch(weatherCode)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 37:
		case 38:
		case 39:
		case 45:
		case 47:
			ret = 7;//7 雷暴
			break;
		case 5:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 41:
		case 42:
		case 43:
		case 46:
			ret = 4;//4 雪
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 35:
		case 40:
			ret = 5;//5 雨
			break;
		case 19:
		case 20:
		case 21:
		case 22:
			ret = 6;//6 雾 
			break;
		case 23:
		case 24:
		case 25:
		case 26:
			ret = 2;//2 阴 
			break;
		case 27:
		case 28:
		case 29:
		case 30:
		case 44:
			ret = 3;//3 多云 
			break;
		case 31:
		case 32:
		case 33:
		case 34:
		case 36:
			ret = 1;//1 晴天
			break;
		}
		
		return ret;
	}
}
