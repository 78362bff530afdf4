package com.zennoza.ftl.util;

import java.io.Serializable;

/**
 * CLASS SUMMARY. A class used to manage a length of time.  This class accepts time values of milliseconds (mSeconds).
 */
public class TimeLength implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constants.
	 */

	public static final long MILLI_SECONDS_PER_SECOND = 1000;
	public static final long MILLI_SECONDS_PER_MINUTE = MILLI_SECONDS_PER_SECOND * 60;
	public static final long MILLI_SECONDS_PER_HOUR = MILLI_SECONDS_PER_MINUTE * 60;
	public static final long MILLI_SECONDS_PER_DAY = MILLI_SECONDS_PER_HOUR * 24;
	
	private long mMilliSeconds = 0;

	
	
	
	/**
	 * Constructor.
	 */
	public TimeLength(long aMilliSeconds)
	{
		mMilliSeconds = aMilliSeconds;
	}

	/**
	 * Constructor.
	 */
	public TimeLength(int aDays, int aHours, int aMinutes, int aSeconds)
	{
		this(aDays, aHours, aMinutes, aSeconds, 0);
	}
	
	/**
	 * Constructor.
	 */
	public TimeLength(int aDays, int aHours, int aMinutes, int aSeconds, int aMilliSeconds)
	{
		setTimeLength(aDays, aHours, aMinutes, aSeconds, aMilliSeconds);
	}
	

	/**
	 * Constructor.
	 */
	public TimeLength(CategorizedTimeLength aCategorizedTime)
	{
		mMilliSeconds = aCategorizedTime.getTotalTimeInMilliSeconds();
	}

	
	/**
	 * Retrieves the number of milliseconds.
	 * @return long - number of milliseconds.
	 */
	public long getMilliSeconds()
	{
		return mMilliSeconds;
	}


	/**
	 * Sets the number of milliseconds.
	 * @param aMSeconds 
	 */
	public void setMilliSeconds(long aMSeconds)
	{
		this.mMilliSeconds = aMSeconds;
	}

	/**
	 * Sets the number of milliseconds from days, hours, minutes, seconds and milliseconds.
	 */
	public void setTimeLength(int aDays, int aHours, int aMinutes, int aSeconds, int aMilliSeconds)
	{
		this.mMilliSeconds = aMilliSeconds;
		this.mMilliSeconds += (aSeconds * MILLI_SECONDS_PER_SECOND);
		this.mMilliSeconds += (aMinutes * MILLI_SECONDS_PER_MINUTE);
		this.mMilliSeconds += (aHours * MILLI_SECONDS_PER_HOUR);
		this.mMilliSeconds += (aDays * MILLI_SECONDS_PER_DAY);
	}
	
	
	/**
	 * Retrieves an instance of a CategorizedTimeLength from the values stored in this TimeLength instance.
	 * @return CategorizedTimeLength
	 */
	public CategorizedTimeLength getCategorizedTime()
	{
		return new CategorizedTimeLength(this.getMilliSeconds());
	}

	/**
	 * Retrieves an instance of a CategorizedTimeLength for a supplies time value.  This method is just an alias for <code>new CategorizedTimeLength(aMilliSeconds)</code>.
	 * @param aMilliSeconds
	 * @return CategorizedTimeLength
	 */
	public static CategorizedTimeLength getCategorizedTime( long aMilliSeconds )
	{
		return new CategorizedTimeLength(aMilliSeconds);
	}	

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object anObject)
	{
    	if(this == anObject)
    		return true;
    	
    	if (!(anObject instanceof TimeLength))
    		return false;

    	TimeLength timeLength = (TimeLength)anObject;
    	
    	if(mMilliSeconds != timeLength.mMilliSeconds)
    		return false;

		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
	        return (int) (mMilliSeconds ^ (mMilliSeconds >>> 32));
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return Long.toString(this.getMilliSeconds());
	}
	/**
	 * CLASS SUMMARY. Class used to store (in a categorized form) the value of a timelength.
	 */
	public static class CategorizedTimeLength implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		private int mDays = 0;
		private int mHours = 0;
		private int mMinutes = 0;
		private int mSeconds = 0;
		private int mMilliSeconds = 0;

		CategorizedTimeLength(int aDays, int aHours, int aMinutes, int aSeconds)
		{
			this(aDays, aHours, aMinutes, aSeconds, 0);
		}
		
		CategorizedTimeLength(int aDays, int aHours, int aMinutes, int aSeconds, int aMilliSeconds)
		{
			mDays = aDays;
			mHours =  aHours;
			mMinutes = aMinutes;
			mSeconds = aSeconds;
			mMilliSeconds = aMilliSeconds;
		}

		CategorizedTimeLength(long aTotalTimeInMilliSeconds)
		{
			// separate time into milliseconds, minutes,hours days
			long milliSeconds = aTotalTimeInMilliSeconds;

			if (milliSeconds >= TimeLength.MILLI_SECONDS_PER_DAY)
			{
				mDays = (int) (milliSeconds / TimeLength.MILLI_SECONDS_PER_DAY);
				milliSeconds -= (mDays * TimeLength.MILLI_SECONDS_PER_DAY);
			}

			if (milliSeconds >= TimeLength.MILLI_SECONDS_PER_HOUR)
			{
				mHours = (int) (milliSeconds / TimeLength.MILLI_SECONDS_PER_HOUR);
				milliSeconds -= (mHours * TimeLength.MILLI_SECONDS_PER_HOUR);
			}

			if (milliSeconds >= TimeLength.MILLI_SECONDS_PER_MINUTE)
			{
				mMinutes = (int) (milliSeconds / TimeLength.MILLI_SECONDS_PER_MINUTE);
				milliSeconds -= (mMinutes * TimeLength.MILLI_SECONDS_PER_MINUTE);
			}

			if (milliSeconds >= TimeLength.MILLI_SECONDS_PER_SECOND)
			{
				mSeconds = (int) (milliSeconds / TimeLength.MILLI_SECONDS_PER_SECOND);
				milliSeconds -= (mSeconds * TimeLength.MILLI_SECONDS_PER_SECOND);
			}

			mMilliSeconds = (int) milliSeconds;
		}

		
		
		/**
		 * @return Returns the days.
		 */
		public int getDays()
		{
			return mDays;
		}
		/**
		 * @return Returns the hours.
		 */
		public int getHours()
		{
			return mHours;
		}
		/**
		 * @return Returns the minutes.
		 */
		public int getMinutes()
		{
			return mMinutes;
		}
		/**
		 * @return Returns the seconds.
		 */
		public int getSeconds()
		{
			return mSeconds;
		}
		/**
		 * @return Returns the remaining mSeconds.
		 */
		public int getMilliSeconds()
		{
			return mMilliSeconds;
		}
		
		/**
		 * Retrieves the total time length in milliseconds.
		 * @return long
		 */
		public long getTotalTimeInMilliSeconds()
		{
			long milliSeconds = getMilliSeconds();
			milliSeconds += getSeconds() * TimeLength.MILLI_SECONDS_PER_SECOND;
			milliSeconds += getMinutes() * TimeLength.MILLI_SECONDS_PER_MINUTE;
			milliSeconds += getHours() * TimeLength.MILLI_SECONDS_PER_HOUR;
			milliSeconds += getDays() * TimeLength.MILLI_SECONDS_PER_DAY;	
			return milliSeconds;
		}
	
		@Override
		public String toString()
		{
			StringBuffer retVal = new StringBuffer(64);
			retVal.append(mDays);
			retVal.append("d, ");
			retVal.append(mHours);
			retVal.append("h, ");
			retVal.append(mMinutes);
			retVal.append("m, ");
			retVal.append(mSeconds);
			retVal.append("s, ");
			retVal.append(mMilliSeconds);
			retVal.append("ms");
			return retVal.toString();	
		}
		

		public String getAsPrettyString()
		{
			StringBuffer niceTime = new StringBuffer(32);
			
			if (this.getDays() > 0)
				niceTime.append(this.getDays() + " days, ");
			
			if (this.getHours() > 0)
				niceTime.append(this.getHours() + " hours, ");
			
			niceTime.append(this.getMinutes() + " minutes, ");
			niceTime.append(this.getSeconds() + " seconds");		
			return niceTime.toString();
		}
	}	
}
