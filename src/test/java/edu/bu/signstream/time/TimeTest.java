package edu.bu.signstream.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules of the time package: conversion, re-expression in ranges, arithmetic, intervals. */
class TimeTest {

    /**
     * 30000/1001 is about 29.97 fps.
     */
    private static final TimeUnit NTSC = new TimeUnit("video", "FRAMES", TimeUnit.Type.FRAME, 30000 / 1001d);
    private static final TimeUnit PAL = new TimeUnit("video", "FRAMES", TimeUnit.Type.FRAME, 25);
    /**
     * Nanoseconds per second.
     */
    private static final long S = 1_000_000_000L;

    /** A 25 fps range of 100 frames whose zero lies 2 s after the absolute zero. */
    private final TimeRange video = TimeRange.ABSOLUTE.subrange("Video", PAL,
            new Duration(2 * S, TimeUnit.NANOSECOND), new Duration(100, PAL), 1);

    @AfterEach
    void resetUnits() {
        // The units are shared and some tests change their rates. Setting them back after each
        // test keeps test order from mattering.
        TimeUnit.TIMESTAMP.rate(30000);
        TimeUnit.COORDINATE.rate(30000 / 1001d);
    }

    @Test
    void conversionRoundsOnlyRealFractions() {
        // 3 NTSC frames are exactly 100.1 ms; floating point must not make FLOOR lose a nanosecond
        assertEquals(100_100_000L, new Duration(3, NTSC).as(TimeUnit.NANOSECOND, Rounding.FLOOR));
        // ... nor make FLOOR lose a frame on the way back from nanoseconds (67 * 1001 / 30 ms)
        TimeRange ntsc = TimeRange.ABSOLUTE.subrange("NTSC", NTSC, Duration.ZERO, new Duration(99, NTSC), 1);
        // 67 × 1001 / 30 ms lies on the frame; FLOOR must read 67, not 66.
        assertEquals(67, ntsc.time(67, NTSC).absolute().in(ntsc, Rounding.FLOOR).value());
        // 1.5 s at 25 fps is 37.5 frames
        assertEquals(37, Duration.ms(1500).as(PAL, Rounding.FLOOR));
        assertEquals(38, Duration.ms(1500).as(PAL, Rounding.NEAREST));
        // the legacy tick: one NTSC frame is 1001 ticks of 1/30000 s
        assertEquals(1001.0, new Duration(1, NTSC).as(TimeUnit.TIMESTAMP), 1e-9);
    }

    @Test
    void inReexpressesTheInstantRelativeToTheRangeZero() {
        Time t = TimeRange.ABSOLUTE.time(2_500_000_000L, TimeUnit.NANOSECOND); // 0.5 s into video
        assertEquals(12, t.in(video, Rounding.FLOOR).value());  // 12.5 frames
        // With no rounding given, 12.5 frames read as 13.
        assertEquals(13, t.in(video).value());
        assertSame(PAL, t.in(video).unit());
        // 30000 ticks of 1/30000 s are 1 s, or 25 frames.
        assertEquals(25, video.time(30000, TimeUnit.TIMESTAMP).in(video).value()); // 1 s of ticks
        // moving the range moves its times: at offset 1.5 s the same instant is frame 25
        Time frame12 = t.in(video, Rounding.FLOOR);
        video.offset(Duration.ms(1500));
        // 2.5 s less the new 1.5 s zero is 1 s, or 25 frames.
        assertEquals(25, t.in(video).value());
        // A time made in the range moves with it: 1.5 s + 12 × 40 ms = 1.98 s.
        assertEquals(1_980_000_000L, frame12.absolute().value());
    }

    @Test
    void inKeepsTheTimeWithinTheRange() {
        // Absolute zero lies 2 s before the video starts, so it is clamped to the start.
        assertEquals(video.start(), TimeRange.ABSOLUTE.zero().in(video));
        // The video ends near 2 s + 100 × 40 ms = 6 s, so 60 s is clamped to its end.
        assertEquals(video.end(), TimeRange.ABSOLUTE.time(60 * S, TimeUnit.NANOSECOND).in(video));
        assertEquals(video.end(), video.end().add(Duration.ms(1000)).in(video));
    }

    @Test
    void pixelsAreReadAtTheCurrentZoom() {
        TimeUnit.COORDINATE.rate(100); // 100 px per second
        Time t = TimeRange.ABSOLUTE.time(259, TimeUnit.COORDINATE); // 2.59 s
        TimeUnit.COORDINATE.rate(50);  // zooming out does not move a time already made
        assertEquals(2_590_000_000L, t.value());
        assertEquals(14, t.in(video, Rounding.FLOOR).value()); // 0.59 s = 14.75 frames
        assertEquals(130, t.as(TimeUnit.COORDINATE, Rounding.NEAREST)); // 129.5 px at 50 px/s
    }

    @Test
    void absoluteAndLegacyMovieTime() {
        Time frame10 = video.time(10, PAL);
        // 2 s + 10 × 40 ms = 2.4 s.
        assertEquals(2_400_000_000L, frame10.absolute().value());
        assertEquals(2.4, frame10.as(TimeUnit.SECOND), 1e-12);
        // 2.4 s × 30000 ticks per second = 72000.
        assertEquals(72000.0, frame10.doubleValue());      // ticks of 1/30000 s from absolute zero
        TimeUnit.TIMESTAMP.rate(25);                        // a PAL video was prerolled
        // 2.4 s × 25 = 60 ticks.
        assertEquals(60.0, frame10.doubleValue());
        // At 25 ticks per second one tick is one PAL frame.
        assertEquals(frame10.add(new Duration(1, PAL)), frame10.add(Duration.ts(1)));
        // the absolute range's ends are shared instances; its end is without bound
        assertSame(TimeRange.ABSOLUTE.zero(), TimeRange.ABSOLUTE.start());
        assertSame(TimeRange.ABSOLUTE.end(), TimeRange.ABSOLUTE.end());
        assertEquals(Long.MAX_VALUE, TimeRange.ABSOLUTE.end().value());
        assertTrue(frame10.lessThan(TimeRange.ABSOLUTE.end()));
    }

    @Test
    void timesCompareByInstantAcrossRangesAndUnits() {
        Time frame10 = video.time(10, PAL);
        assertEquals(frame10, TimeRange.ABSOLUTE.time(2_400_000_000L, TimeUnit.NANOSECOND));
        // 3 NTSC frames (100.1 ms) equal 3003 ticks, though neither is a whole nanosecond count
        TimeRange ntsc = TimeRange.ABSOLUTE.subrange("NTSC", NTSC, Duration.ZERO, new Duration(9, NTSC), 1);
        Set<Time> set = new HashSet<>();
        set.add(ntsc.time(3, NTSC));
        // 3003 ticks at 30000 per second are 100.1 ms. Equal times must also hash alike.
        assertTrue(set.contains(TimeRange.ABSOLUTE.time(3003, TimeUnit.TIMESTAMP)));
        assertTrue(frame10.greaterThan(TimeRange.ABSOLUTE.time(2_390_000_000L, TimeUnit.NANOSECOND)));
        // Frame 10 lies between zero and the end, so max and min hand back the same instance.
        assertSame(frame10, frame10.max(video.zero()).min(video.end()));
    }

    @Test
    void timeArithmeticKeepsFractionsUntilRead() {
        Time start = video.time(100, PAL);
        Time end = video.time(200, PAL);
        // 100 frames divided by 4 is 25 frames.
        Duration quarter = end.distance(start).divide(4.0);
        assertEquals(video.time(125, PAL), start.add(quarter));
        assertEquals(end.distance(start), start.distance(end));
        // subtract keeps the sign, while distance gives the same value either way round.
        assertEquals(-100, start.subtract(end).as(PAL, Rounding.NEAREST));
        // the midpoint of a one-frame event lies strictly inside it
        Interval oneFrame = start.to(start.add(new Duration(1, PAL)));
        Time mid = oneFrame.t0.add(oneFrame.duration().divide(2.0));
        assertTrue(mid.greaterThan(oneFrame.t0) && mid.lessThan(oneFrame.t1));
    }

    @Test
    void durationRules() {
        // dividing by zero events must not throw
        assertTrue(Double.isInfinite(new Duration(5, PAL).divide(0).as(PAL)));
        // 2.5 s over 10 s.
        assertEquals(0.25, Duration.ms(2500).divide(new Duration(10, TimeUnit.SECOND)), 1e-12);
        Duration sum = new Duration(10, PAL).add(Duration.ms(20)); // stays in frames: 10.5
        assertEquals(420_000_000L, sum.absolute());
        // The larger of 0.5 s and 1 s, read in nanoseconds.
        assertEquals(Duration.ms(1000), Duration.ms(500).max(new Duration(1, TimeUnit.SECOND)).convert(TimeUnit.NANOSECOND));
        // equal seconds at different rates (or units) are different durations
        Duration tenSeconds = new Duration(10, TimeUnit.SECOND);
        TimeUnit cd = new TimeUnit("temp", "SAMPLES", TimeUnit.Type.FRAME, 44100);
        TimeUnit dat = new TimeUnit("temp", "SAMPLES", TimeUnit.Type.FRAME, 48000);
        // 10 s is 441000 samples at 44.1 kHz but 480000 at 48 kHz.
        assertNotEquals(tenSeconds.convert(cd), tenSeconds.convert(dat));
        assertNotEquals(tenSeconds, tenSeconds.convert(TimeUnit.NANOSECOND));
        assertNotEquals(new Duration(441000, cd), new Duration(441000, dat));
        // a probed length converts to whole samples, equal to a stored one at the same rate
        Duration probed = new Duration(10_000_010_000L, TimeUnit.NANOSECOND);
        // 10_000_010_000 ns × 44100/s = 441000.441, read as 441000. The two units differ only in
        // their first name.
        assertEquals(probed.convert(cd), new Duration(441000, new TimeUnit("audio", "SAMPLES", TimeUnit.Type.FRAME, 44100)));
    }

    @Test
    void intervalBounds() {
        Interval a = video.time(0, PAL).to(video.time(10, PAL));
        Interval touching = video.time(10, PAL).to(video.time(20, PAL));
        Interval point = video.time(5, PAL).to(video.time(5, PAL));
        // Intervals that share only frame 10 overlap only when bounds count.
        assertTrue(a.overlaps(touching, Bound.INCLUSIVE));
        assertFalse(a.overlaps(touching, Bound.EXCLUSIVE));
        // A point at frame 5 lies inside 0..10 even with bounds excluded.
        assertTrue(point.overlaps(a, Bound.EXCLUSIVE));
        assertFalse(point.overlaps(touching, Bound.INCLUSIVE));
    }
}
