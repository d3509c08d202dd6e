// Replacement for the ru.photoeditor effects library, which no registry serves: a 3x3
// convolution over a bitmap's colour channels, with only the members the editor calls.
package ru.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
	public double[][] Matrix;
	public double Factor = 1;
	public double Offset = 0;

	public ConvolutionMatrix(int size) {
		Matrix = new double[size][size];
	}

	public void applyConfig(double[][] config) {
		for (int i = 0; i < Matrix.length; i++) {
			Matrix[i] = config[i].clone();
		}
	}

	/**
	 * Each channel becomes the kernel-weighted sum of its 3x3 neighbourhood, divided by Factor,
	 * plus Offset, clamped to 0..255; alpha is the centre pixel's. Edge pixels keep their colour.
	 */
	public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = new int[width * height];
		src.getPixels(in, 0, width, 0, 0, width, height);
		int[] out = in.clone();
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				double r = 0, g = 0, b = 0;
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						int pixel = in[(y + i - 1) * width + x + j - 1];
						double k = matrix.Matrix[i][j];
						r += k * Color.red(pixel);
						g += k * Color.green(pixel);
						b += k * Color.blue(pixel);
					}
				}
				out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
						channel(r, matrix), channel(g, matrix), channel(b, matrix));
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
		result.setPixels(out, 0, width, 0, 0, width, height);
		return result;
	}

	private static int channel(double sum, ConvolutionMatrix matrix) {
		return (int) Math.max(0, Math.min(255, sum / matrix.Factor + matrix.Offset));
	}
}
