package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.time.Time;

/**
 * An object that can have Start Compound or End Compound object
 */
public interface Compoundable_XYZ {
    /**
     * Each compoundable object carries a string id, read here and replaced by setID; start and end
     * compound links are held as object references rather than ids.
     */
    public String getID();
    
    /**
     * Implementations decide whether a null or duplicate id is accepted.
     */
    public void setID(String id);
    
    /**
     * End Compound object exist
     */
    public boolean isEndCompound();
    
    /**
     * Start Compound object exist
     */
    public boolean isStartCompound();
    
    /**
     * Getter for EndCompound object
     */
    public Compoundable_XYZ getEndCompound();
    
    /**
     * Getter for StartCompound object
     */
    public Compoundable_XYZ getStartCompound();
    
    /**
     * Set end compound
     * @param endCompound Compoundable object 
     */
    public void setEndCompound(Compoundable_XYZ endCompound);
    
    /**
     * Set start compound
     * @param startCompound Compoundable object 
     */
    public void setStartCompound(Compoundable_XYZ startCompound);
    
    /**
     * Returns startCoord/startTime of this object
     */
    public double getStartTimeCoordinate();
    
    /**
     * Returns endCoord/endTime of this object
     */
    public double getEndTimeCoordinate();
    
    /**
     * Returns startTime/startCoord of this object
     */
    public Time getStartTimeInfo();
    
    /**
     * Returns endtTime/endCoord of this object
     */
    public Time getEndTimeInfo();
    
    /**
     * Get String Representaion of this object
     */
    public String getText(boolean omitComma);
}
