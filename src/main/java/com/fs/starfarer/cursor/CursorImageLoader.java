/*
 * Turns an image resource into pixel data for a 32x32 native cursor. loadCursorBuffer chains the
 * steps: read the resource bytes, decode them with the AWT toolkit, grab the top-left 32x32 ARGB
 * pixels, flip the rows and force alpha to 0 or fully opaque, then copy the result into a direct
 * native-order int buffer. Images larger than 32x32 are cropped to that corner.
 */
package com.fs.starfarer.cursor;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class CursorImageLoader
{

	public static IntBuffer loadCursorBuffer(String fileName) throws IOException
	{
		return toNativeBuffer(flipAndThreshold(grabPixels(loadImage(fileName)), 32, 32));
	}

	private static IntBuffer toNativeBuffer(int[] data)
	{
		// Four bytes per int, in native byte order, in a direct buffer that native code can read;
		// flip leaves position at 0 and limit at the pixel count.
		IntBuffer cursorBuffer = ByteBuffer.allocateDirect(4 * data.length).order(ByteOrder.nativeOrder()).asIntBuffer();
		cursorBuffer.put(data).flip();
		return cursorBuffer;
	}

	private static Image loadImage(String fileName) throws IOException
	{
		byte[] buf = readFileBytes(fileName);

		return Toolkit.getDefaultToolkit().createImage(buf, 0, buf.length);
	}

	private static byte[] readFileBytes(String name) throws IOException
	{
		byte[] result = null;
		InputStream is = LoadingUtils.openResource(name);
		try
		{
			result = readStream(is);
		}
		finally
		{
			is.close();
		}
		return result;
	}

	private static byte[] readStream(InputStream is) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int i;
		while ((i = is.read(buf)) != -1)
		{
			os.write(buf, 0, i);
		}
		return os.toByteArray();
	}

	private static int[] grabPixels(Image img)
	{
		if (img == null)
		{
			throw new RuntimeException("problem loading image (most likely cursor)");
		}
		int pv[] = null;
		int w = 32;
		int h = 32;
		if (img == null)
			System.out.println("ow");
		pv = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pv, 0, w);
		try
		{
			// grabPixels blocks until the pixels are delivered; if it throws, a message is printed
			// and null is returned instead of pixels.
			pg.grabPixels();
			return pv;
		}
		catch (Exception e)
		{
			System.out.println("像素抓取中断!");
		}
		return null;
	}

	// Flips the rows vertically; pixels with alpha below 150 become transparent, the rest fully opaque.
	private static int[] flipAndThreshold(int[] pv, int w, int h)
	{
		int[] flippedImageRGB = null;

		if (pv != null)
		{
			flippedImageRGB = new int[w * h];
			for (int y = 0; y < h; y++)
			{
				for (int x = 0; x < w; x++)
				{
					int pixel = pv[y * w + x];
					// Example: alpha 0x80 (128) is below 150, so the pixel becomes 0; alpha 0xC8
					// (200) is raised to 0xFF. Source row y lands in row h-1-y, so row 0 goes to
					// row 31.
					if ((pixel & 0xff000000) >>> 24 < 150)
						flippedImageRGB[(h - y - 1) * w + x] = 0;
					else
						flippedImageRGB[(h - y - 1) * w + x] = pixel | 0xff000000;
				}
			}
		}
		return flippedImageRGB;
	}

        
}
