/*
 * Records the microphone into an AAC file in an MPEG-4 container, named through
 * CommonLibUtil.numbered under the recording root; start must come before stop, which releases the
 * recorder either way.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import m.client.android.library.core.common.CommonLibHandler;

/** Stand-in for the host's core library: records the microphone into an .m4a file under the recording root. */
public class AudioRecorder {
	private final Context context;
	private final String path;
	private final String fileName;
	private final String overwrite;
	private MediaRecorder recorder;

	public AudioRecorder(Context context, String path, String fileName, String overwrite) {
		this.context = context;
		this.path = path;
		this.fileName = fileName;
		this.overwrite = overwrite;
	}

	/** Makes the folders and the file, starts recording into it and returns its path. */
	public String start() throws IOException {
		String target = CommonLibUtil.numbered(CommonLibHandler.getInstance().g_strRecForNative + path + "/" + fileName, ".m4a", overwrite);
		File file = new File(target);
		file.getParentFile().mkdirs();
		file.createNewFile();
		recorder = new MediaRecorder(context);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(target);
		recorder.prepare();
		recorder.start();
		return target;
	}

	public void stop() throws IOException {
		if (recorder == null) {
			throw new IOException("Not recording.");
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			throw new IOException(e);
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	public boolean isRecording() {
		return recorder != null;
	}
}
