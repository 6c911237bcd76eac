/*
 * Loads voice clips into a one-stream SoundPool keyed by voice id, reads each clip's length from
 * its MP3 header, and plays lists of ids one after another by sleeping the calling thread for each
 * clip's length. init must run before loadVoices or any playback, because it creates the pool,
 * both maps and the audio manager. The static stopped flag is shared by all instances: the
 * constructor clears it, stop sets it, and both play loops check it before each clip. City voice
 * ids are looked up in a downloaded voice package, and a download starts when that clip is
 * missing.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.xml.sax.SAXException;

public class SoundManager {
	public Context context;
	public SoundPool soundPool;
	public HashMap<String, Integer> soundIds;
	public Vector<Integer> streamIds;
	public float volume = 1;
	public float volumeSetting = 0.8f;
	public int totalDuration = 0;
	public AudioManager audioManager;
	/**
	 * Shared by every instance, so constructing any SoundManager resets it to false; once true,
	 * both play loops return before their next clip.
	 */
	public static Boolean stopped = true;// 是否停止theradplay
	/**
	 * When true, playSounds marks playback stopped and broadcasts the stop-alarm action after its
	 * loop finishes.
	 */
	public static Boolean sendStopBroadcast = false;

	public float rate = 1f; // range from 0.5 to 2.0
	public VoiceMapUtil voiceMap;

	public SoundManager() {
		new Handler(Looper.getMainLooper());
		streamIds = new Vector<Integer>();
		voiceMap = VoiceMapUtil.getInstance();
		stopped = false;
	}

	public static Vector<Integer> getStreamIds(SoundManager manager) {
		return manager.streamIds;
	}

	public static SoundPool getSoundPool(SoundManager manager) {
		return manager.soundPool;
	}

	public void init(Context context) {
		this.context = context;

		// With only one stream, the play loops rely on their sleeps to keep one clip from cutting
		// off the one before it.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<String, Integer>();
		soundDurations = new HashMap<String, Integer>();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Resolves each id to a file name through voiceMap and finds that file under the voice
	 * directory. getVoiceFile may then swap in a city clip, and the file is loaded and its length
	 * added to totalDuration. A failure on one clip is printed and skipped, so the remaining clips
	 * still load.
	 */
	public void loadVoices(String[] voiceIds, int resourceId)
			throws SAXException, IOException, ParserConfigurationException {

		Map<String, String> voices = voiceMap.getVoiceFiles(voiceIds);

		for (String voiceId : voices.keySet()) {
			File voiceFile;
			String path = voices.get(voiceId);
			String voicePath = "";
			if (resourceId != 0) {
				// With resourceId 12 the search folder is getVoicePath() + "/12"; with 0 it is the
				// voice root itself.
				voicePath = FileHelp.getVoicePath() + "/" + resourceId;
			} else {
				voicePath = FileHelp.getVoicePath();
			}
			voiceFile = FileHelp.getFile(path, voicePath);

			voiceFile = getVoiceFile(resourceId, voiceId, voiceFile);
			if (voiceFile != null) {
				try {
					String voiceSDPath = voiceFile.getPath();

					if (voiceSDPath != null) {
						// 获取加载到pool中的音频信息
						loadSound(voiceId, voiceSDPath);

						// 获取音频播放时间
						int duration = (int) getPathDuration(voiceSDPath);
						// The stored value can be 0 for a missing file or -1 for an unreadable
						// header; playSounds treats any value not above zero as an unknown length.
						soundDurations.put(voiceId, duration);

						// 总的时间
						totalDuration += duration;

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Only ids containing "city_" are changed. For "city_beijing" it looks for beijing.mp3 in the
	 * city folder for the package's speaker sex. If the package is known but the clip is absent,
	 * it starts a download and returns null, so loadVoices skips the clip this time. Other ids get
	 * the passed file back unchanged.
	 */
	public File getVoiceFile(int resourceId, String voiceId, File voiceFile) {
		// 如果为城市语音则进行获取
		if (voiceId.contains("city_")) {
			VoiceInfo soundInfo = DownVoiceManager.loadVoice("" + resourceId); // 根据voiceid加载本地文件
			if (soundInfo != null) {
				String voicePath = FileHelp.getVoicePath() + "/city/"
						+ soundInfo.getSex();
				String name = voiceId.replace("city_", "");
				voiceFile = FileHelp.findFile(name + ".mp3", voicePath); // 根据本地资源加载文件
				if (voiceFile == null) { // 无语音包
					VoiceCityDownload voiceCityDownload = new VoiceCityDownload(
							context);
					voiceCityDownload.prepareDownload(soundInfo);
				}
			}
		}
		return voiceFile;
	}

	public final long getPathDuration(String path) {
		long duration = 0;
		File file = new File(path);
		if (file.exists()) {
			duration = getFileDuration(file);
		}
		return duration;
	}

	public void loadSound(String id, String filepath) {
		// SoundPool.load returns a sample id at once and decodes the file asynchronously; play
		// needs this sample id, not the path.
		soundIds.put(id, soundPool.load(filepath, 1));
	}

	/**
	 * Only playSounds uses this value; playMultiSounds plays at the volume field.
	 */
	public void setVolume(float volume) {
		this.volumeSetting = volume;
	}

	/**
	 * Ids that were never loaded are skipped. A clip with a length of zero or less gets no wait,
	 * so the next clip starts immediately. Each stream id is appended for the stop tasks.
	 */
	public void playMultiSounds(String[] ids) throws InterruptedException {
		float streamVolumeCurrent = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		for (String id : ids) {
			if (stopped)
				return;
			Log.d("playMutilSounds", id);
			if (soundIds.containsKey(id)) {
				int streamId = soundPool.play(soundIds.get(id), this.volume,
						this.volume, 0, 0, this.rate);
				// Ids loaded through loadVoices always have an entry here, because both maps are
				// filled together.
				int duration = soundDurations.get(id);
				if (duration > 0) {
					Thread.sleep(duration);
				}
				streamIds.add(streamId);
			}
		}
	}

	public void playSounds(String[] ids) throws InterruptedException {
		float streamVolumeCurrent = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		for (String id : ids) {
			if (stopped)
				return;
			if (soundIds.containsKey(id)) {
				int streamId = soundPool.play(soundIds.get(id),
						this.volumeSetting, this.volumeSetting, 0, 0, this.rate);
				int duration = soundDurations.get(id);
				if (duration > 0) {
					// The wait is capped: an 8200 ms clip waits 6000 ms, while a 2500 ms clip
					// waits its full length.
					if (duration > 6000)
						Thread.sleep(6000);
					else
						Thread.sleep(duration);
				} else {
					// 时长未知时等待6秒
					Thread.sleep(6000);

				}
				streamIds.add(streamId);
			}
		}
		// This runs only when the loop ends without being stopped midway.
		if (sendStopBroadcast) {
			stopped = true;
			Intent stopIntent = new Intent("com.ralrazo.action.STOP_ALARM");
			context.sendBroadcast(stopIntent);
		}
	}

	public void stop() {
		stopped = true;
		release();
	}

	/**
	 * The NullPointerException catch means a call before init, or a second call after the pool is
	 * nulled, only prints a trace.
	 */
	public void release() {

		try {
			soundPool.release();
			soundPool = null;
			soundIds.clear();
			audioManager.unloadSoundEffects();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public HashMap<String, Integer> soundDurations;

	/**
	 * Takes the header's precise length in seconds times 1000, so 2.35 s becomes 2350 ms. Any
	 * failure, including a file that is not MP3, returns -1.
	 */
	public static int getFileDuration(File file) {
		try {
			MP3File f = (MP3File) AudioFileIO.read(file);
			MP3AudioHeader audioHeader = (MP3AudioHeader) f.getAudioHeader();
			return (int) (audioHeader.getPreciseTrackLength() * 1000);
		} catch (Exception e) {

		}
		return -1;
	}

	/**
	 * The caller must set manager before run. It stops the first stream id recorded, leaving the
	 * vector unchanged; the two tasks below have identical bodies.
	 */
	public static class StopEarliestStreamTask
		implements Runnable
	{
		public SoundManager manager;

		@Override
		public void run()
		{
			if (!SoundManager.getStreamIds(this.manager).isEmpty())
				SoundManager.getSoundPool(this.manager).stop(SoundManager.getStreamIds(this.manager).firstElement().intValue());
		}
	}

	public static class StopFirstStreamTask
		implements Runnable
	{
		public SoundManager manager;

		@Override
		public void run()
		{
			if (!SoundManager.getStreamIds(this.manager).isEmpty())
				SoundManager.getSoundPool(this.manager).stop(SoundManager.getStreamIds(this.manager).firstElement().intValue());
		}
	}

	public static class StopOldestStreamTask
		implements Runnable
	{
		public SoundManager manager;

		@Override
		public void run()
		{
			if (!SoundManager.getStreamIds(this.manager).isEmpty())
				SoundManager.getSoundPool(this.manager).stop(SoundManager.getStreamIds(this.manager).firstElement().intValue());
		}
	}
}
