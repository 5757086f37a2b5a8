/*
 * A sound made of several files, decoded in order and queued on one source, so that they play
 * one after another (all of them again when looping).
 */
package sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.lwjgl.BufferUtils;

public class StreamedSound extends Sound {

	/** Opens one file's data each time it is called. */
	public interface StreamSource {
		InputStream openStream() throws IOException;
	}

	StreamedSound(String id, List<StreamSource> sources) throws IOException {
		super(id, BufferUtils.createIntBuffer(sources.size()));
		for (StreamSource source : sources) {
			try (InputStream in = source.openStream()) {
				buffers.put(SoundManager.decode(in));
			}
		}
		buffers.flip();
	}
}
