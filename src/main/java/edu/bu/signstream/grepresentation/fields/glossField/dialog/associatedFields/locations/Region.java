package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations;

/**
 * A place on or near the body where a sign is made. The id is what annotated items store; the
 * name is shown in lists and tooltips, the abbreviation on the location track. {@link #NONE}
 * stands for "no location given" and has the empty id.
 */
public class Region {

	/** No location: stored as the empty id, never drawn on the track. */
	public static final Region NONE = new Region("", "none", "");

	private final String id;
	private final String name;
	private final String abbreviation;

	public Region(String id, String name, String abbreviation) {
		// A null id becomes the empty id, so equals and hashCode never meet null, and such a
		// region equals NONE.
		this.id = (id == null) ? "" : id;
		// name and abbreviation may be null; toString then returns null.
		this.name = name;
		this.abbreviation = abbreviation;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the short text drawn on the location track; the name when no abbreviation is set
	 */
	public String getAbbreviation() {
		return (abbreviation == null || abbreviation.isEmpty()) ? name : abbreviation;
	}

	/**
	 * Regions are equal when their ids are, so a region read back from a file equals the one
	 * offered by the location configuration.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Region))
			return false;
		// Name and abbreviation are ignored, so regions with one id but different texts are equal.
		return id.equals(((Region) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * @return the name, as lists and combo boxes show it
	 */
	@Override
	public String toString() {
		return name;
	}
}
