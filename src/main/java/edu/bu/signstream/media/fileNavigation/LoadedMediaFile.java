package edu.bu.signstream.media.fileNavigation;

import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;

/**
 * A media file of a macro unit as its edit dialog handles it: the stored file, and whether it is
 * shown in a window, loaded into the player and found on disk.
 */
public class LoadedMediaFile {
	/**
	 * Null until setMediaFile is called; setAudio needs it set first.
	 */
	private SS3MediaFile mediaFile;
	/**
	 * The three flags are independent and all start false. A file can be located but not loaded,
	 * or loaded with its window closed.
	 */
	private boolean display = false;
	private boolean loaded = false;
	private boolean located = false;

	public SS3MediaFile getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(SS3MediaFile mediaFile) {
		this.mediaFile = mediaFile;
	}

	/**
	 * Marks the media file as an audio file (files are videos otherwise).
	 */
	public void setAudio() {
		mediaFile.setIsAudio(true);
	}

	/**
	 * Whether the media's window is to be shown.
	 */
	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	/**
	 * Whether the media is in the player.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Whether the file was found on disk.
	 */
	public boolean isLocated() {
		return located;
	}

	public void setLocated(boolean located) {
		this.located = located;
	}
}
