package edu.bu.signstream.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * fit() changes the shared rate of TimeUnit.COORDINATE, as the as(COORDINATE) check below shows.
 * Each test therefore saves both rates and restores them, so other tests never see this zoom.
 */
class CoordinateTimeConverterTest {

    private double coordinateRate;
    private double timestampRate;
    private final CoordinateTimeConverter converter = new CoordinateTimeConverter();

    @BeforeEach
    void keepRates() {
        coordinateRate = TimeUnit.COORDINATE.rate();
        timestampRate = TimeUnit.TIMESTAMP.rate();
        // All the worked numbers below assume 30000 timestamp ticks per second.
        TimeUnit.TIMESTAMP.rate(30000);
    }

    @AfterEach
    void restoreRates() {
        TimeUnit.COORDINATE.rate(coordinateRate);
        TimeUnit.TIMESTAMP.rate(timestampRate);
    }

    /** Fitting a clip maps its length onto the width, from the absolute zero, in both directions. */
    @Test
    void fitClipConvertsBothWays() {
        converter.fit(3000, 600);   // 0.2 pixels per tick = 6000 pixels per second

        Time oneSecond = TimeRange.ABSOLUTE.time(1_000_000_000L, TimeUnit.NANOSECOND);
        assertEquals(6000, converter.convertTimeInfoToCoordinate(oneSecond), 1e-9);
        assertEquals(6000, oneSecond.as(TimeUnit.COORDINATE), 1e-9);
        // 6000 pixels map back to 30000 ticks, which is one second.
        assertEquals(30000, converter.convertCoordinateToTime(6000), 1e-9);

        // 1234.6 ticks round to 1235
        Time t = converter.convertCoordinateToTimeInfo(1234.6 * 0.2);
        assertEquals(1235, t.doubleValue(), 1e-9);
        assertEquals(t, TimeRange.ABSOLUTE.time(1235, TimeUnit.TIMESTAMP));
    }

    /** The whole movie fills the visible width once its length is known; resizing keeps the zoom. */
    @Test
    void timeScaleFitsMovieIntoVisibleWidth() {
        Time movieEnd = TimeRange.ABSOLUTE.time(100100, TimeUnit.TIMESTAMP);
        // 100100 ticks fill 1000 pixels. After resize(500) the end still lies at 1000, so resizing
        // alone keeps the scale.
        converter.fit(100100, 1000);
        converter.resize(500);
        assertEquals(1000, converter.convertTimeInfoToCoordinate(movieEnd), 1e-9);

        // Once the movie length is known, setTimeScale fits all 100100 ticks into the 500-pixel
        // width set above.
        converter.setTimeScale(1001, 100100);
        assertEquals(1001, converter.getMovieFrameDuration(), 0);
        assertEquals(500, converter.convertTimeInfoToCoordinate(movieEnd), 1e-9);

        // fit with only a width refits the known movie length.
        converter.fit(800);
        assertEquals(800, converter.convertTimeInfoToCoordinate(movieEnd), 1e-9);

        // an empty clip leaves the zoom alone
        converter.fit(0, 300);
        assertEquals(800, converter.convertTimeInfoToCoordinate(movieEnd), 1e-9);
    }
}
