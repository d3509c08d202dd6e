// Replacement for the ru.photoeditor effects library, which no registry serves: a grey relief
// in which each pixel is its intensity less its upper-left neighbour's, plus 128, keeping alpha.
package ru.photoeditor.filtres;

public class EmbossFilter {

	public int[] filter(int[] argb, int width, int height) {
		int[] out = new int[argb.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int neighbour = x > 0 && y > 0 ? argb[i - width - 1] : argb[i];
				int grey = Math.max(0, Math.min(255, intensity(argb[i]) - intensity(neighbour) + 128));
				out[i] = (argb[i] & 0xFF000000) | grey << 16 | grey << 8 | grey;
			}
		}
		return out;
	}

	private static int intensity(int pixel) {
		return (((pixel >> 16) & 0xFF) + ((pixel >> 8) & 0xFF) + (pixel & 0xFF)) / 3;
	}
}
