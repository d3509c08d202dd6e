/*
 * The feed task fills it and the grid adapter reads it; image stays null until set.
 */
package com.ixlemex.familyframes;

/** One online frame: the URL of its image. */
public class GridItem {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
