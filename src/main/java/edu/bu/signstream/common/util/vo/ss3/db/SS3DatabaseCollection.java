package edu.bu.signstream.common.util.vo.ss3.db;

import edu.bu.signstream.common.util.vo.Excerpt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The macro units of the open collection, in the order they were added, by excerpt id.
 */
public class SS3DatabaseCollection {

    /**
     * Insertion order is kept. A second unit with an id already present replaces the first but
     * keeps the first's position.
     */
    private final LinkedHashMap<String, SS3Database> databases = new LinkedHashMap<String, SS3Database>();

    public SS3DatabaseCollection() {
    }

    /** Adds a macro unit under the id of its excerpt (a database without one gets an excerpt). */
    public void addDatabase(SS3Database database) {
        Excerpt excerpt = database.getExcerptObj();
        if (excerpt == null) {
            // The new excerpt is stored back on the unit so later lookups by that same object find
            // it.
            excerpt = new Excerpt(database.getNumber(), database.getExcerpt());
            database.setExcerptObj(excerpt);
        }
        databases.put(excerpt.getID(), database);
    }

    /** The macro unit of this excerpt (the same object, else the same id), or null. */
    public SS3Database getSS3Database(Excerpt excerpt) {
        if (excerpt == null) {
            return null;
        }
        // Object identity is tried before the id, so an excerpt whose id changed after adding
        // still finds its unit. The cost is linear in the number of units.
        for (SS3Database db : databases.values()) {
            if (db.getExcerptObj() == excerpt) {
                return db;
            }
        }
        return databases.get(excerpt.getID());
    }

    /** The macro units by excerpt id; the first value is the first one added. */
    public Map<String, SS3Database> getDatabases() {
        // This is the live map, so changes made through it change the collection.
        return databases;
    }

    public void removeAll() {
        databases.clear();
    }
}
