/*
 * Holds a float width and height, with two accessor styles (plain overloads and get_/set_ names)
 * that read or write the same two fields; int arguments are widened to float.
 */
package project.util;

public class SizeF {
	public float m_width;
	public float m_height;
	
	public SizeF() {
		this.m_width = 0;
		this.m_height = 0;
	}

	/**
	 * An int converts to float exactly only up to 2^24 in magnitude; larger values are rounded.
	 */
	public SizeF(int width, int height) {
		this.m_width = width;
		this.m_height = height;
	}

	public SizeF(float width, float height) {
		this.m_width = width;
		this.m_height = height;
	}

	public float Width() {
		return m_width;
	}

	public float get_Width() {
		return Width();
	}

	public void Width(int width) {
		Width((float) width);
	}
	public void set_Width(int width) {
		Width((float) width);
	}
	public void Width(float width) {
		this.m_width = width;
	}
	public void set_Width(float width) {
		Width(width);
	}

	public float Height() {
		return m_height;
	}

	public float get_Height() {
		return m_height;
	}

	public void Height(int height) {
		Height((float) height);
	}	
	public void set_Height(int height) {
		Height((float) height);
	}	
	public void Height(float height) {
		this.m_height = height;
	}
	public void set_Height(float height) {
		Height(height);
	}

}
