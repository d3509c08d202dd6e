// Replacement for the ru.photoeditor effects library, which no registry serves: solarize
// inverts each colour channel above the middle, keeping alpha.
package ru.photoeditor.filtres;

public class SolarizeFilter {

	public int[] filter(int[] argb, int width, int height) {
		int[] out = new int[argb.length];
		for (int i = 0; i < argb.length; i++) {
			int pixel = argb[i] & 0xFF000000;
			for (int shift = 0; shift < 24; shift += 8) {
				int c = (argb[i] >> shift) & 0xFF;
				pixel |= (c > 127 ? 255 - c : c) << shift;
			}
			out[i] = pixel;
		}
		return out;
	}
}
