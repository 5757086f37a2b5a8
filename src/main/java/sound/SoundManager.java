/*
 * Makes Sounds from sound data: WAV (or any format javax.sound.sampled reads) decoded into 16-bit
 * OpenAL buffers. Effect files are decoded once and their buffers shared.
 */
package sound;

import com.fs.util.ResourceLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

public class SoundManager {
	private static final SoundManager instance = new SoundManager();

	private final Map<String, IntBuffer> cache = new HashMap<String, IntBuffer>();

	public static SoundManager getInstance() {
		return instance;
	}

	/**
	 * Music packed in one archive: a zip whose entries are the named files, played in the order
	 * given.
	 */
	public Sound createMusic(String id, InputStream archive, List<String> files) throws IOException {
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(archive)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				entries.put(entry.getName(), zip.readAllBytes());
			}
		}
		List<StreamedSound.StreamSource> sources = new ArrayList<StreamedSound.StreamSource>();
		for (String file : files) {
			final byte[] data = entries.get(file);
			if (data == null) throw new IOException("No [" + file + "] in the music archive of [" + id + "]");
			sources.add(() -> new ByteArrayInputStream(data));
		}
		return createSound(id, sources);
	}

	/** The sources decoded in order into one sound. */
	public Sound createSound(String id, List<StreamedSound.StreamSource> sources) throws IOException {
		return new StreamedSound(id, sources);
	}

	synchronized IntBuffer getBuffer(String file) {
		IntBuffer buffer = cache.get(file);
		if (buffer == null) {
			try (InputStream in = ResourceLoader.getInstance().openStream(file)) {
				buffer = BufferUtils.createIntBuffer(1).put(0, decode(in));
			} catch (IOException e) {
				throw new RuntimeException("Could not load sound [" + file + "]", e);
			}
			cache.put(file, buffer);
		}
		return buffer;
	}

	/** Decodes the data into a new OpenAL buffer, as 16-bit samples. */
	static int decode(InputStream in) throws IOException {
		try (AudioInputStream encoded = AudioSystem.getAudioInputStream(new BufferedInputStream(in))) {
			AudioFormat format = encoded.getFormat();
			AudioFormat pcm = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
			byte[] samples = AudioSystem.getAudioInputStream(pcm, encoded).readAllBytes();
			ByteBuffer data = BufferUtils.createByteBuffer(samples.length);
			data.put(samples).flip();
			int buffer = AL10.alGenBuffers();
			AL10.alBufferData(buffer, format.getChannels() == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16, data, (int) format.getSampleRate());
			return buffer;
		} catch (UnsupportedAudioFileException e) {
			throw new IOException(e);
		}
	}
}
