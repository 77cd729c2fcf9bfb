/*
 * Converts epoch milliseconds to display strings in several fixed patterns and parses such strings
 * back, creating a new SimpleDateFormat on each call. Most methods catch errors and return "" or
 * 0. formatDateTime and formatUtcTime use UTC, while the rest use the device's default zone and
 * locale. scheduleFromText also saves its result in AppPref.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import com.sg.brarevex.datawraper.storage.AppPref
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeFormatter {

    /**
     * Gives 24-hour hours and minutes in the device's zone.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatTime(timeStamp: Long):String{
        try {
            val parser = SimpleDateFormat("HH:mm", Locale.getDefault())
            return parser.format(Date(timeStamp))
        } catch (e:Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Uses UTC, so the same timestamp shows the same text on every device, whatever its zone.
     */
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun formatDateTime(timeStamp: Long):String{
        try {
            val parser = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
            parser.timeZone = TimeZone.getTimeZone("UTC")
            return parser.format(Date(timeStamp))
        } catch (e:Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * For example, 3,600,000 ms gives "01:00" on any device.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatUtcTime(timeStamp: Long):String{
        try {
            val parser = SimpleDateFormat("HH:mm", Locale.getDefault())
            parser.timeZone = TimeZone.getTimeZone("UTC")
            return parser.format(Date(timeStamp))
        } catch (e:Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * A null timestamp gives ""; the month is the locale's short name.
     */
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun formatShortDate(timeStamp: Long?):String{
        try {
            if (timeStamp!=null) {
                val parser = SimpleDateFormat("dd MMM yy", Locale.getDefault())
                return parser.format(Date(timeStamp))
            }else{
                return ""
            }
        } catch (e:Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Uses the full month name; parseLongDate reads this pattern back.
     */
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun formatLongDate(timeStamp: Long):String{
        try {
            val parser = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
            return parser.format(Date(timeStamp))
        } catch (e:Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Returns midnight of that day in the device's zone. Null input gives 0, and so does text that
     * does not parse, including month names from another locale.
     */
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun parseLongDate(date:String?):Long{
        val format = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        return try {
            val parsedDate = format.parse(date)
            parsedDate.time
        } catch (e:Exception){
            e.printStackTrace()
            return 0
        }
    }
  /**
   * Uses the Date(String) constructor with no catch, so input it cannot parse throws to the
   * caller.
   */
  @JvmStatic
  fun formatUpdateDate(updateDate:String?):String {
    val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    return sdf.format(Date(updateDate))
  }
    /**
     * Expects the date as dd MMMM yyyy and the time as HH:mm, joined by ", ". Strict parsing
     * rejects out-of-range fields such as minute 75, which returns 0 and stores nothing; on
     * success the millis are saved under scheduleDateTime before returning.
     */
    fun scheduleFromText(date:String,time:String, context:Context?):Long {
        val input = "$date, $time"
        val sdf = SimpleDateFormat("dd MMMM yyyy, HH:mm")
        sdf.isLenient = false
        val pref = AppPref.getInstance(context)
        return try {
            val parsedDate = sdf.parse(input)
            pref.setValue("scheduleDateTime",parsedDate?.time ?: 0L)
            parsedDate?.time?: 0
        } catch (e:ParseException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Returns today's midnight in the device's zone, as a fresh Calendar.
     */
    fun getStartOfDay(): Calendar{
        val dateTime = Calendar.getInstance()
        dateTime.set(Calendar.MINUTE,0)
        dateTime.set(Calendar.SECOND,0)
        dateTime.set(Calendar.MILLISECOND,0)
        dateTime.set(Calendar.HOUR_OF_DAY,0)

        val hour = dateTime.get(Calendar.HOUR_OF_DAY)
        val minute = dateTime.get(Calendar.MINUTE)
        val second = dateTime.get(Calendar.SECOND)

        return dateTime
    }
}
