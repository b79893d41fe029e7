/*
 * Holds four on/off switches for which views of a segment are shown: nonmanual, custom (the
 * collapsed representation), sign and speech. Each flag has its own getter and setter that read or
 * overwrite the field directly, with no checks and no links between flags. A new instance shows
 * every view except speech.
 */
package edu.bu.signstream.grepresentation.view;

/**
 * SS3 view options.
 */
public class SegmentViewOptions 
{
    /**
     * Whether nonmanual view is showing.
     */
    private boolean nonmanViewShowing = true;

    /**
     * Whether customview, i.e. collapsed representation, is showing.
     */
    private boolean customViewShowing = true;

    /**
     * Whether sign view is showing.
     */
    private boolean signViewShowing = true;

    /**
     * Whether speech view is showing.
     */
    private boolean speechViewShowing = false;

    ///////////////////////////////////////////////////////////////////////

    public boolean isNonmanViewShowing() 
    {
        return nonmanViewShowing;
    }

    /**
     * Setting a flag changes nothing else.
     */
    public void setNonmanViewShowing(boolean nonmanViewShowing) 
    {
        this.nonmanViewShowing = nonmanViewShowing;
    }

    public boolean isCustomViewShowing() 
    {
        return customViewShowing;
    }

    public void setCustomViewShowing(boolean customViewShowing) 
    {
        this.customViewShowing = customViewShowing;
    }

    public boolean isSignViewShowing() 
    {
        return signViewShowing;
    }

    public void setSignViewShowing(boolean signViewShowing) 
    {
        this.signViewShowing = signViewShowing;
    }

    /**
     * Speech is the only flag that starts false, so it stays hidden until this setter turns it on.
     */
    public boolean isSpeechViewShowing() 
    {
        return speechViewShowing;
    }

    public void setSpeechViewShowing(boolean speechViewShowing) 
    {
        this.speechViewShowing = speechViewShowing;
    }
}
