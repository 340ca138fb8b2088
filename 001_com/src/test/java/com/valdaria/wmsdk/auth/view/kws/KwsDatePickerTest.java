package com.valdaria.wmsdk.auth.view.kws;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.NumberPicker;

import com.lanririo.engine.EngineHost;
import com.valdaria.wmsdk.auth.R;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KwsDatePickerTest {

    /**
     * Moving the year to this year pulls a later month back to this month, and the days to today (the
     * range once came from the month before it was pulled back; in December no month lies past today's).
     */
    @Test
    public void theDayRangeFollowsTheMonthAsClampedToToday() throws Exception {
        Activity activity = EngineHost.start();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        KwsDatePickerView view = new KwsDatePickerView(activity);
        view.bind(new KwsDatePickerPresenter(String.format(Locale.US, "31 / 12 / %04d", year - 1),
                event -> Unit.INSTANCE, () -> Unit.INSTANCE));

        NumberPicker years = view.findViewById(R.id.kws_date_picker_year);
        NumberPicker months = view.findViewById(R.id.kws_date_picker_month);
        NumberPicker days = view.findViewById(R.id.kws_date_picker_day);
        years.setValue(year);
        Shadows.shadowOf(years).getOnValueChangeListener().onValueChange(years, year - 1, year);

        assertEquals(today.get(Calendar.MONTH) + 1, months.getValue());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), days.getMaxValue());
    }
}
