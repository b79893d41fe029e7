package edu.bu.signstream.common.graph;

import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.net.URI;

/**
 * A graph file of a macro unit: measurements over time, one per line as four comma-separated
 * <tt>key: value</tt> columns (time in milliseconds, field id, field name, value). It is matched to
 * a participant by its name (the participant's graph file id) and has its own time range, named
 * after the graph, that places its times on the absolute timeline.
 */
public class Graph {

    private final String name;
    private final URI uri;
    private final TimeRange range;

    /**
     * @param name  the graph file id
     * @param uri   where the graph file is
     * @param range the graph's time range, as saved with the macro unit
     */
    public Graph(String name, URI uri, TimeRange range) {
        // The range is stored as given, not copied, so the caller and this graph share one object.
        this.name = name;
        this.uri = uri;
        this.range = range;
    }

    /**
     * A graph whose range starts at the absolute zero and is empty until the rows of the file
     * stretch it; its step is one millisecond.
     *
     * @param name the graph file id
     * @param uri  where the graph file is
     */
    public Graph(String name, URI uri) {
        // A zero-length subrange at absolute zero, counted in nanoseconds. Its step of 1,000,000
        // ns is one millisecond, the unit of the file's time column.
        this(name, uri, TimeRange.ABSOLUTE.subrange(name, TimeUnit.NANOSECOND,
                Duration.ZERO, Duration.ZERO, 1_000_000L));
    }

    /**
     * @return the graph file id
     */
    public String name() {
        return name;
    }

    /**
     * @return the graph's time range; always the same object, so changes to it are kept
     */
    public TimeRange range() {
        return range;
    }

    /**
     * @return where the graph file is
     */
    public URI uri() {
        return uri;
    }

}
