/*
 * Callback that delivers an hour, a time string and a list of WeekDayModel items together.
 */
package app.ads;

import com.sg.brarevex.datawraper.model.WeekDayModel;

import java.util.List;

public interface WeekSelectionListener {
   public void onWeekDaysLoaded(int hour, String time, List<WeekDayModel> weekDays);
}
