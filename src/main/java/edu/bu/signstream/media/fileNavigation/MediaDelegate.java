package edu.bu.signstream.media.fileNavigation;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.Media;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.Video;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the media files of the macro unit loaded in a segment panel.
 */
public class MediaDelegate {

	/**
	 * One entry per video, then per audio, of the panel's database: located when its file
	 * exists, loaded when the player holds it, displayed when its window is open.
	 */
	public ArrayList<LoadedMediaFile> getLoadedMediaFiles(SignStreamSegmentPanel panel) {
		ArrayList<LoadedMediaFile> files = new ArrayList<LoadedMediaFile>();
		SS3Database db = panel.getSS3Database();
		// A panel without a database lists no media.
		if (db == null) {
			return files;
		}
		MediaPlayer player = SS3Singleton.getMediaPlayer();
		for (Video v : db.getVideos()) {
			// A new SS3MediaFile is built on every call, so the list is a snapshot of the current
			// state.
			SS3MediaFile mediaFile = new SS3MediaFile();
			mediaFile.setVideo(v);
			// Loaded means the player holds a video with the same URI.
			files.add(entry(mediaFile, v, player.video(v.uri()).isPresent()));
		}
		for (Audio a : db.getAudios()) {
			SS3MediaFile mediaFile = new SS3MediaFile();
			mediaFile.setAudio(a);
			LoadedMediaFile file = entry(mediaFile, a, player.audio(a.uri()).isPresent());
			// Marked as audio only after entry() has set the media file that setAudio changes.
			file.setAudio();
			files.add(file);
		}
		return files;
	}

	private LoadedMediaFile entry(SS3MediaFile mediaFile, Media m, boolean loaded) {
		// new File(URI) accepts only an absolute file: URI and throws IllegalArgumentException for
		// any other.
		File f = new File(m.uri());
		// The media's id is its URI text.
		mediaFile.setId(m.uri().toString());
		mediaFile.setFile(f);
		LoadedMediaFile file = new LoadedMediaFile();
		file.setMediaFile(mediaFile);
		file.setDisplay(m.displayed());
		file.setLoaded(loaded);
		file.setLocated(f.exists());
		return file;
	}
}
